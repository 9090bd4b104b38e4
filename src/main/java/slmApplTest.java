/*
 * Runs the same license test sequence against the SLM API. Options set the static loop, interval
 * and product values. The program then initializes, requests a license for the current user and
 * host, confirms it repeatedly in a background thread, releases it, sets two server ids and reads
 * one back. Every result goes through printResult with its text from SLM.Error2String, and a
 * failed init, request or confirm exits with status 1. main ends the confirm thread by zeroing the
 * shared loops counter after its wait.
 */
import com.garrarix.bclm.LongRef;
import com.garrarix.bclm.SLM;
import com.garrarix.bclm.StringRef;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class executes the following statements:
 * <UL>
 * <LI>SLM_Init
 * <LI>RequestLicense
 * <LI>ConfirmLicense
 * <LI>ReleaseLicense
 * <LI>SetServerId
 * <LI>GetServerId
 * </UL>
 *
 */
public class slmApplTest
{
	/**
	 * Shared countdown: the confirm thread decrements it, and main sets it to 0 after its wait so
	 * that the thread's while test fails.
	 */
	static int		loops			= 3;
	static int		sleep			= 3;
	/**
	 * Copy of the requested license id, held in a static field so the confirm thread can read it.
	 */
	static String	licenseId		= "";
	static SLM	slmAppl		= new SLM();

	public static void main(String[] args) throws UnknownHostException
	{
		InetAddress	localHost		= InetAddress.getLocalHost();
		LongRef		confirmTimeRef	= new LongRef(1);
		LongRef		userTypeRef		= new LongRef(2);
		LongRef		daysLeftRef		= new LongRef(3);
		StringRef	licenseIdRef	= new StringRef("");
		int			retVal;
		long		productId		= 6072;

		// Unknown arguments are ignored, and a value option consumes the following argument, whose
		// presence validArgValue checks first.
		for (int i = 0; i < args.length; i++)
		{
			if (validArgValue(args, i, "-sleep"))
			{
				i++;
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
					"Usage:"
					+ "\n\tslmApplTest"
					+ " [-l|-loop <nrLoops>]"
					+ " [-p|-product <productId>]"
					+ " [-help|-h]"
					+ " [-s|-sleep <seconds>]");
				System.exit(1);
			}
		}

		System.out.println("\nSLM_Init: ");
		retVal = SLM.SLM_Init("slmApplTest", licenseIdRef);
		printResult("SLM_Init", retVal);
		// On failure, licenseIdRef is printed as the error text.
		if (retVal != SLM.BCLM_OKAY)
		{
			System.out.println("\tError: " + licenseIdRef.getValue());
			System.out.println("Bailing out");
			System.exit(1);
		}

		System.out.println("\nSetting debug variable");
		slmAppl.setDebug(true);

		System.out.println("\nRequestLicense:");
		System.out.println("\tproductId  : " + productId);
		System.out.println("\tuserName   : " + System.getProperty("user.name").toLowerCase());
		System.out.println("\tdesktopName: " + localHost.getHostName());
		retVal = SLM.RequestLicense(productId,
									System.getProperty("user.name").toLowerCase(),
									localHost.getHostName(),
									licenseIdRef,
									confirmTimeRef,
									userTypeRef,
									daysLeftRef);
		printResult("RequestLicense", retVal);
		System.out.println("\tlicenseId  : " + licenseIdRef.getValue());
		System.out.println("\tconfirmTime: " + confirmTimeRef.getValue());
		System.out.println("\tuserType   : " + userTypeRef.getValue());
		System.out.println("\tdaysLeft   : " + daysLeftRef.getValue());

		if (retVal != SLM.BCLM_OKAY)
		{
			System.out.println("Bailing out");
			System.exit(1);
		}

		licenseId = licenseIdRef.getValue();

		// Start a new thread to do the ConfirmLicense calls
		Thread t = new Thread() {
			public void run()
			{
				LongRef daysLeftRef = new LongRef(1);

				// Sleeps 999*sleep ms before each confirm; the defaults give calls near 2997, 5994
				// and 8991 ms, inside main's 12000 ms wait.
				while (loops > 0)
				{
					// Wait a few seconds
					try { Thread.sleep(999 * sleep); } catch (InterruptedException e) {}

					System.out.println("\nConfirmLicense: ");
					int retVal = SLM.ConfirmLicense(licenseId, daysLeftRef);
					printResult("ConfirmLicense", retVal);
					System.out.println("\tdaysLeft   : " + daysLeftRef.getValue());
					if (retVal != SLM.BCLM_OKAY)
					{
						System.out.println("Bailing out");
						System.exit(1);
					}
					--loops;
				}
			}
		};
		// main waits 1000*sleep*(loops+1) ms and then sets loops to 0; a thread still asleep at
		// that point finishes its sleep and makes one more confirm before the while test ends it.
		t.start();

		// Wait for the thread to finish its loops
		try { Thread.sleep(1000 * sleep * (loops + 1)); } catch (InterruptedException e) {}

		// Stop the thread by a clean loops counter setting
		loops = 0;

		System.out.println("\nReleaseLicense: ");
		// The release runs right after the counter is reset, without waiting for the thread to
		// exit.
		retVal = SLM.ReleaseLicense(licenseIdRef.getValue());
		printResult("ReleaseLicense", retVal);

		System.out.println("\nSetServerId: ");
		retVal = SLM.SetServerId(0, 290334L);
		printResult("SetServerId", retVal);

		System.out.println("\nSetServerId: ");
		retVal = SLM.SetServerId(34, 123456L);
		printResult("SetServerId", retVal);

		System.out.println("\nGetServerId: ");
		retVal = SLM.GetServerId(34, confirmTimeRef);
		printResult("SlmGetServerId", retVal);
		// confirmTimeRef is reused to hold the value read back for 34.
		System.out.println("\tlongRef contains " + confirmTimeRef.value);
	} // main

	public static void printResult(String API_call, int retVal)
	{
		// Prints the call name, the raw code and its text from SLM.Error2String on one line.
		System.out.println(API_call + " returns: " + retVal + " (" + SLM.Error2String(retVal) + ")");
	} // printResult

	public static boolean validArgValue(String args[], int index, String option)
	{
		boolean found = false;

		if (index < 0 || index >= args.length)
		{
			System.out.println("Internal error while parsing argument " + option);
			System.exit(1);
		}

		// An argument starting with the option's first two characters matches, e.g. -s or -sl for
		// -sleep and -p or -pr for -product.
		if ((args[index].equals(option)) || (args[index].startsWith(option.substring(0, 2))))
		{
			// A matching option with no following argument exits with status 1.
			if ((index + 1) >= args.length)
			{
				System.out.println("Missing value for argument " + option);
				System.exit(1);
			}
			found = true;
		}
		return found;
	} // validArgValue

} // slmApplTest
