/*
 * Runs a command-line check of the license library's static API. It reads options into static
 * settings, initializes the library and requests a license for the current user and host. A
 * background thread then confirms the license a set number of times before main releases it and
 * sets and reads back server ids. Each call's return code is printed with its text from
 * BclmError2String, and a failed init, request or confirm ends the process with status 1. The loop
 * count, interval and license id are static fields shared between main and the confirm thread,
 * which counts loops down while main only sleeps.
 */
import com.garrarix.bclm.BclmAppl;
import com.garrarix.bclm.LongRef;
import com.garrarix.bclm.StringRef;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class executes the following statements:
 * <UL>
 * <LI>BclmInit
 * <LI>BclmRequestLicense
 * <LI>BclmConfirmLicense
 * <LI>BclmReleaseLicense
 * <LI>BclmSetServerId
 * <LI>BclmGetServerId
 * </UL>
 * 
 */
public class bclmApplTest
{
	/**
	 * Number of confirm calls the background thread makes; the thread decrements this shared
	 * counter and main also reads it to size its wait.
	 */
	static int		loops			= 3;
	static int		sleep			= 3;
	/**
	 * Copy of the id returned by the request, kept in a static field so the confirm thread can
	 * read it.
	 */
	static String	licenseId		= "";
	static BclmAppl bclmAppl		= new BclmAppl();

	public static void main(String[] args) throws UnknownHostException
	{
		InetAddress	localHost		= InetAddress.getLocalHost();
		LongRef		confirmTimeRef	= new LongRef(1);
		LongRef		userTypeRef		= new LongRef(2);
		LongRef		daysLeftRef		= new LongRef(3);
		StringRef	licenseIdRef	= new StringRef("");
		int			retVal;
		long		productId		= 6072;

		// Unrecognized arguments are skipped without a message, and each value option consumes the
		// following argument.
		for (int i = 0; i < args.length; i++)
		{
			if (validArgValue(args, i, "-sleep"))
			{
				i++;
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which ends
				// main; the same holds for -loop and -product.
				sleep = Integer.parseInt(args[i], 10);
			}
			else if (validArgValue(args, i, "-loop"))
			{
				i++;
				loops = Integer.parseInt(args[i], 10);
			}
			else if (validArgValue(args, i, "-product"))
			{
				i++;
				productId = Integer.parseInt(args[i], 10);
			}
			else if (args[i].equals("-h") || (args[i].equals("-help")))
			{
				System.out.println(
					"Usage: bclmApplTest"
					+ " [-l|-loop <nrLoops>]"
					+ " [-p|-product <productId>]"
					+ " [-help|-h]"
					+ " [-s|-sleep <seconds>]");
				System.exit(1);
			}
		}

		System.out.println("\nBclmInit: ");
		retVal = BclmAppl.BclmInit("bclmApplTest", licenseIdRef);
		System.out.println("BclmInit returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");
		// On failure, licenseIdRef is printed as the error text rather than as an id.
		if (retVal != BclmAppl.BCLM_OKAY)
		{
			System.out.println("\tError: " + licenseIdRef.getValue());
			System.out.println("Bailing out");
			System.exit(1);
		}

		System.out.println("\nSetting debug variable");
		bclmAppl.setDebug(true);

		System.out.println("\nBclmRequestLicense:");
		System.out.println("\tproductId  : " + productId);
		System.out.println("\tuserName   : " + System.getProperty("user.name").toLowerCase());
		System.out.println("\tdesktopName: " + localHost.getHostName());
		retVal = BclmAppl.BclmRequestLicense(
						productId,
						System.getProperty("user.name").toLowerCase(),
						localHost.getHostName(),
						licenseIdRef,
						confirmTimeRef,
						userTypeRef,
						daysLeftRef);
		System.out.println("BclmRequestLicense returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");
		System.out.println("\tlicenseId  : " + licenseIdRef.getValue());
		System.out.println("\tconfirmTime: " + confirmTimeRef.getValue());
		System.out.println("\tuserType   : " + userTypeRef.getValue());
		System.out.println("\tdaysLeft   : " + daysLeftRef.getValue());

		if (retVal != BclmAppl.BCLM_OKAY)
		{
			System.out.println("Bailing out");
			System.exit(1);
		}

		licenseId = licenseIdRef.getValue();

		// Start a new thread to do the BclmConfirm calls
		Thread t = new Thread() {
			public void run()
			{
				LongRef daysLeftRef = new LongRef(1);

				// Each pass sleeps 999*sleep ms before confirming, so with the defaults (sleep 3,
				// loops 3) the calls fall near 2997, 5994 and 8991 ms after start.
				while (loops > 0)
				{
					// Wait a few seconds
					try { Thread.sleep(999 * sleep); } catch (InterruptedException e) {}

					System.out.println("\nBclmConfirmLicense: ");
					int retVal = BclmAppl.BclmConfirmLicense(licenseId, daysLeftRef);
					System.out.println("BclmConfirmLicense returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");
					System.out.println("\tdaysLeft   : " + daysLeftRef.getValue());
					if (retVal != BclmAppl.BCLM_OKAY)
					{
						System.out.println("Bailing out");
						System.exit(1);
					}
					--loops;
				}
			}
		};
		// main then waits 1000*sleep*(loops+1) ms, one interval more than the thread needs; with
		// the defaults that is 12000 ms.
		t.start();

		// Wait for the thread to finish its loops
		try { Thread.sleep(1000 * sleep * (loops + 1)); } catch (InterruptedException e) {}
		// Ends the confirm thread if it is still running, before the license is released.
		t.stop();

		System.out.println("\nBclmReleaseLicense: ");
		retVal = BclmAppl.BclmReleaseLicense(licenseIdRef.getValue());
		System.out.println("BclmReleaseLicense returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");

		System.out.println("\nBclmSetServerId: ");
		retVal = BclmAppl.BclmSetServerId(0, 290334L);
		System.out.println("BclmSetServerId returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");

		System.out.println("\nBclmSetServerId: ");
		retVal = BclmAppl.BclmSetServerId(34, 123456L);
		System.out.println("BclmSetServerId returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + ")");

		System.out.println("\nBclmGetServerId: ");
		// confirmTimeRef is reused as the holder for the value read back for 34, the one set just
		// before.
		retVal = BclmAppl.BclmGetServerId(34, confirmTimeRef);
		System.out.println("BclmGetServerId returns: " + retVal + " (" + BclmAppl.BclmError2String(retVal) + "), longRef contains " + confirmTimeRef.value);
	} // main

	public static boolean validArgValue(String args[], int index, String option)
	{
		boolean found = false;

		// main only passes indexes inside the array; any other index exits with status 1.
		if (index < 0 || index >= args.length)
		{
			System.out.println("Internal error while parsing argument " + option);
			System.exit(1);
		}

		// Matches the full option or anything starting with its first two characters, so -s, -sl
		// and -sleep all select -sleep; options are tested in the order sleep, loop, product.
		if ((args[index].equals(option)) || (args[index].startsWith(option.substring(0, 2))))
		{
			// A matching option in the last position exits with status 1 instead of reading past
			// the array.
			if ((index + 1) >= args.length)
			{
				System.out.println("Missing value for argument " + option);
				System.exit(1);
			}
			found = true;
		}
		return found;
	} // validArgValue

} // bclmApplTest
