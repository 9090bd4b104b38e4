package com.garrarix.bclm;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This class implements the {@link #getShLib} method, used to load a 
 * shared library.
 */

public class BclmGetShLib
{
	/**
	 * When false, logMesg and excpMesg print nothing. Only -v in main sets it.
	 */
	private static boolean DEBUG = false;

	/**
	 * Null means not looked up yet. main fills it so getShLib does not start a shell for every
	 * library.
	 */
	private static String sBaanHome;

	/**
	 * This function prints a text message.
	 */
	private static void logMesg(String string)
	{
		if (DEBUG)
			System.out.println(string);
	} // logMesg

	/**
	 * This function prints an exception message.
	 */
	private static void excpMesg(String function, String libName, Exception ex)
	{
		if (DEBUG)
		{
			System.out.println("Exception in function " + function + " ( " + "\"" + libName + "\" )");
			ex.printStackTrace();
		}
	} // excpMesg

	/**
	 * This function gives information about the existence of a certain file using
	 * the file path.
	 * Return values: 0 = false, -1 = error, 1 = true
	 */
	private static int fileExists(String path)
	{
		// Callers test > 0, so an access error (-1) counts the same as a missing file.
		int retVal = 0;

		try {
			File file = new File(path);
			if (file.exists())
				retVal = 1;
		}
		catch (Exception e) {
			retVal = -1;
			System.out.println("Exception while accessing file " + path);
			e.printStackTrace();
		} // catch

		return retVal;
	} // fileExists

	/**
	 * This function determines the pathname of the basename part of the java jar-file,
	 * which - if found - is extended with the libPrefix, libName and suffix.
	 */
	private static String getPath(String libPrefix, String libName, String suffix)
	{
		// Returns the first match only. Returns "" when no class path entry ends in
		// java/com_garrarix_bclm.jar or the library is absent.
		String retVal = "";
		String fileSeparator = System.getProperty("file.separator");

		logMesg("Entered getPath");
		StringTokenizer st  = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
		while (st.hasMoreTokens())
		{
			String classPathEntry = st.nextToken();

			logMesg("Checking path: " + classPathEntry);

			if (classPathEntry.endsWith("java" + fileSeparator + "com_garrarix_bclm.jar"))
			{
				logMesg("Found path: " + classPathEntry);
				String jarFile = classPathEntry;

				int retJar = fileExists(jarFile);
				if (retJar > 0)
				{
					// "/opt/bclm/java/com_garrarix_bclm.jar" with "lib", "com_garrarix_bclm_BclmAppl",
					// ".so" becomes "/opt/bclm/shlib/libcom_baan_bclm_BclmAppl.so".
					jarFile = makeLibName(jarFile.substring(0, jarFile.lastIndexOf("java" + fileSeparator + "com_garrarix_bclm.jar")), 
											libPrefix, libName, suffix);
					retJar = fileExists(jarFile);
					if (retJar > 0)
					{
						logMesg("Got " + jarFile);
						return jarFile;
					}
				}
				// jarFile holds the library path if the jar existed, otherwise the jar path.
				if (retJar == 0)
					logMesg("File " + jarFile + " does not exists");
			} // if
		} // while

		logMesg("Leaving getPath with empty path");

		return retVal;
	} // getPath

	/**
	 * This function determines the path pointed to by an environment variable, by using
	 * several platform specific options.
	 */
	private static String getEnvVar(String envVar)
	{
		Process procHandle = null;

		String fileSeparator = System.getProperty("file.separator"),
			   osName		 = System.getProperty("os.name"),
			   retVal		 = "";

		byte data[] = new byte [1024 * 4];
		InputStream is = null;

		// Initialize
		String argv[]    = null;

		// Windows is recognized by the backslash separator and OS/400 by its exact os.name. Every
		// other system uses sh.
		if (fileSeparator.equals("\\"))
		{
			// Windows system
			argv = new String[3];
			argv[0] = "cmd"; argv[1] = "/c"; argv[2] = "echo %" + envVar + "%";
		}
		else if (osName.equals("OS/400"))
		{
			// AS400
			argv = new String[3];
			argv[0] = "qsh"; argv[1] = "-c"; argv[2] = "echo ${" + envVar + "}";
			// Compares the first three characters as text: "1.1.8" gives "1.1" and is quoted,
			// while "1.3.1" gives "1.3" and is not.
			String javaVersion = System.getProperty("java.version").substring(0, 3);
			if (javaVersion.compareTo("1.2") <= 0)
			{
				// For older AS400 Java Virtual Machines single quote the command line
				argv[2] = "'" + argv[2] + "'";
			}
		}
		else
		{
			// SHELL system
			argv = new String[3];
			argv[0] = "sh"; argv[1] = "-c"; argv[2] = "echo ${" + envVar + "}";
		}

		try {
			procHandle = Runtime.getRuntime().exec(argv);
			// The child is waited for before its output is read.
			procHandle.waitFor();
			is = procHandle.getInputStream();

			// Only the first chunk of output is used
			int bytesRead;
			do {
				// Only the first read is kept, at most 4096 bytes.
				bytesRead = is.read(data);
				if (bytesRead != -1)
				{
					// OS/400 output is EBCDIC, so it is decoded with Cp500. Elsewhere the platform
					// default charset applies.
					if (osName.equals("OS/400"))
						retVal = new String(data, "Cp500");
					else
						retVal = new String(data);
					break;
				}
			} while (bytesRead != -1);
		} // try
		catch (Exception e) {
			retVal = "";
			excpMesg("getEnvVar", envVar, e);
		} // catch
		finally {
			try {
				if (is != null)
					is.close();
				if (procHandle != null)
				{
					procHandle.getErrorStream().close();
					procHandle.getOutputStream().close();
				}
			}
			catch (Exception e) {
				logMesg("Exception after file : " + e);
			}
			if (procHandle != null)
				procHandle.destroy();
		} // finally

		// cmd echoes an unset variable as its own placeholder.
		if (fileSeparator.equals("\\") && retVal.trim().equals("%" + envVar + "%"))
			retVal = "";
		return retVal.trim();
	} // getEnvVar

	/**
	 * This function loads a shared library from the passed file path; the second
	 * parameter describes the way used to load it and is only used in messages.
	 */
	private static boolean doLoad(String filePath, String wayUsedToLoad)
	{
		boolean retVal = false;

		try {
			// UnsatisfiedLinkError is an Error rather than an Exception, hence its own catch.
			// Returns true only when System.load returns.
			System.load(filePath);
			logMesg("Shared library " + filePath + " loaded " + wayUsedToLoad);
			retVal = true;
		} // try
		catch (UnsatisfiedLinkError error) {
			logMesg("Shared library " + filePath + " NOT found " + wayUsedToLoad);
		} // catch
		catch (Exception e) {
			excpMesg("System.load", filePath, e);
		} // catch

		return retVal;
	} // doLoad

	/**
	 * This function creates the filename: the path, followed by the "shlib" directory
	 * and the concatenation of the last three parameters, inserting file separators
	 * where needed.
	 */
	private static String makeLibName(String path, String libPrefix, String libName, String suffix)
	{
		String fileSeparator = System.getProperty("file.separator");

		// A separator is added only when path is non-empty and lacks one. An empty path yields a
		// relative "shlib/..." name.
		if ((path.length() > 0) && (! path.endsWith(fileSeparator)))
			path += fileSeparator;
		return path + "shlib" + fileSeparator + libPrefix + libName + suffix;
	} // makeLibName

	/**
 	 * This function loads a shared library. For this one has to pass a library
	 * and a module name.
	 * Four possibilities are used to accomplish this:
	 * <ul>
	 *   <li> (Platform specific) Java loadLibrary() call.
	 *   <li> By using environmentvariable BAANHOME, which is extended to form a full
	 *        qualified (existing) file location for the shared library.
	 *   <li> A hardcoded location is used which is a Baan Installation specific.
	 *   <li> Assumption is that the environment is a default BCLM envoironment, which
	 *        reveals an existing directory structure, where a given file is searched
	 *        for.
	 * </ul>
	 * If all above options are unsuccesful, an <b>UnsatisfiedLinkError</b> is thrown.
	 *
	 * @param libPrefix  The first part of the library name.
	 * @param libName    The second part of the library name, e.g. <code>MagicComLink</code> 
     *                   for <b>com_garrarix_<font color=red>MagicComLink</font>.dll</b>
	 * @exception UnsatisfiedLinkError If the specified library is not part of the 
	 *            java.library.path and can not be found in one of the above (existing)
	 *            locations.
	 */
	public static void getShLib(String libPrefix, String libName) throws UnsatisfiedLinkError
	{
		String fullLibName = null,
			   osName      = System.getProperty("os.name"),
			   prefix      = "lib",
			   suffix      = ".so",
			   defaultPath = "/usr/baan/shared/shlib/";

		// System.loadLibrary adds the platform prefix and suffix itself, so this name has neither.
		fullLibName = libPrefix + "_" + libName;

		if (osName.equals("OS/400"))
		{
			// "LIB" + first four characters of libPrefix + last three of libName, uppercased. For
			// example, "com_garrarix_bclm" and "BclmAppl" give "LIBCOM_PPL". libPrefix needs at least
			// 4 characters and libName at least 3, otherwise StringIndexOutOfBoundsException is
			// thrown.
			fullLibName = "LIB" + libPrefix.toUpperCase().substring(0, 4) +
						  libName.toUpperCase().substring(libName.length() - 3, libName.length());
			suffix = "";
		}
		else if (osName.startsWith("Windows"))
		{
			defaultPath = "C:\\Program Files\\Baan\\shared\\shlib\\";
			prefix = "";
			suffix = ".dll";
		}
		else if (osName.equals("HP-UX"))
		{
			// Only IA64 HP-UX keeps ".so"; other HP-UX systems get ".sl".
			if (! System.getProperty("os.arch").startsWith("IA64"))
				suffix = ".sl";
		}
		else if (osName.equals("AIX"))
		{
			suffix = ".a";
		}

		// First try java's loadLibrary
		try {
			// Searches java.library.path. The later attempts build full file names from the prefix
			// and suffix chosen above.
			System.loadLibrary(fullLibName);
			logMesg("Shared library " + libPrefix + "_" + libName + " loaded by using (environment) search path");
			return;
		} // try
		catch (UnsatisfiedLinkError error) {
			logMesg("Shared library " + libPrefix + "_" + libName + " NOT found by using (environment) search path");
		} // catch
		catch (Exception e) {
			excpMesg("System.loadLibrary", libPrefix + "_" + libName, e);
		} // catch

		// Next try to load the requested library by looking at the BAANHOME environment variable
		String path = BclmGetShLib.sBaanHome;
		// The shell result is not stored back, so each call without main's setup starts a new
		// shell.
		if (path == null)
			path = getEnvVar("BAANHOME");
		// An empty value skips this attempt.
		if (path.equals(""))
			logMesg("BAANHOME environment variable not set");
		else
		{
			path = makeLibName(path, prefix, libPrefix + "_" + libName, suffix);
			if (doLoad(path, "by looking at BAANHOME location"))
				return;
		} // else

		// Next try to load the requested library by looking at the default location
		path = defaultPath + prefix + libPrefix + "_" + libName + suffix;
		// On Linux, for example, this is "/usr/baan/shared/shlib/libcom_baan_bclm_BclmAppl.so".
		if (doLoad(path, "by looking at default location"))
			return;

		// Last option is to search in directory structure relative to the classpath
		path = getPath(prefix, libPrefix + "_" + libName, suffix);
		if (! path.equals(""))
		{
			if (doLoad(path, "by searching relative to classpath"))
				return;
		}

		// Reached only when all four attempts fail. The error carries no message.
		throw new UnsatisfiedLinkError();
	} // getShLib

	/**
	 * This method loads a library and tries to set it using the argument passed
	 * as base name.
	 */
	private static void loadTest(String baseName, String productVersion, boolean flag)
	{
		// Arguments 'flag' indicates whether for 64-bit support one 
		// has to reassign the name or not.
		String shLibName = baseName;

		try {
			// sun.arch.data.model may be absent; null leaves the name unchanged.
			String dataModel = null;
			if (flag)
			{
				try {
					dataModel = System.getProperty("sun.arch.data.model");
				}
				catch (Exception ex) {
					// Just report, but do not consider as a failure
					System.out.println("Warning: " + ex + " reported while reading property \"sun.arch.data.model\"");
				}
				// "BclmImpl" becomes "BclmImpl64" on a 64-bit VM.
				if (dataModel != null)
					if (dataModel.equals("64"))
						shLibName += "64";
			}
			System.out.println("\nLoading " + shLibName + " " + productVersion);
			BclmGetShLib.getShLib("com_garrarix_bclm", shLibName);
		}
		catch (UnsatisfiedLinkError e) {
			// Failures are printed rather than rethrown, so main goes on with the next library.
			System.out.println(shLibName + " not found (UnsatisfiedLinkError)");
		}
		catch (Exception e) {
			BclmGetShLib.excpMesg("getShLib", shLibName, e);
		}
	} // loadTest

	/**
	 * This method loads the implementation libraries for (BCLM) 1.x and 2.x
	 * using basename same as library name minus the prefix 'com_garrarix_bclm_'.
	 *
	 * @param args Command line parameters. 
	 */
	public static void main(String[] args)
	{
		// Bit mask of the libraries to test. 15 tests all four, "-m 8" only BclmImpl, and "-m 3"
		// BclmMgmt and BclmAppl.
		int testMode = 1 | 2 | 4 | 8;
		BclmGetShLib.DEBUG = false;

		// Testmode options
		final int doBclmMgmt = 1;
		final int doBclmAppl = 2;
		final int doLicenseManager = 4;
		final int doBclmImpl = 8;
		boolean printProperties = false;

		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-v") || (args[i].equals("-verbose")))
			{
				BclmGetShLib.DEBUG = true;
			}
			else if (args[i].equals("-m") || (args[i].equals("-mode")))
			{
				i++;
				// "-m" without a value keeps the default. A non-numeric value throws
				// NumberFormatException.
				if (i < args.length)
					testMode = Integer.parseInt(args[i]);
				else
					System.out.println("com/garrarix/bclm/BclmGetShLib: value for option \"-m\" missing");
			}
			else if (args[i].equals("-p") || (args[i].equals("-properties")))
			{
				printProperties = true;
			}
			else
			{
				// Any other argument prints usage and exits with status 1.
				System.out.println("com/garrarix/bclm/BclmGetShLib"
									+ " [-verbose]"
									+ " [-mode <nbr>]"
									+ " [-p]");
				System.exit(1);
			}
		}

		// BAANHOME is read once here, so getShLib skips its own lookup.
		BclmGetShLib.sBaanHome = BclmGetShLib.getEnvVar("BAANHOME");
		System.out.println("Testing: BAANHOME = " + BclmGetShLib.sBaanHome);

		// Test loading BCLM 1.x shared libraries
		if ((testMode & doBclmMgmt) != 0)
			BclmGetShLib.loadTest("BclmMgmt", "(BCLM 1.x)", false);
		if ((testMode & doBclmAppl) != 0)
			BclmGetShLib.loadTest("BclmAppl", "(BCLM 1.x)", false);
		if ((testMode & doLicenseManager) != 0)
			BclmGetShLib.loadTest("LicenseManager", "(BCLM 1.x)", false);

		// Test loading BCLM 2.x shared library
		if ((testMode & doBclmImpl) != 0)
			BclmGetShLib.loadTest("BclmImpl", "(BCLM 2.*)", true);

		// Properties mode
		if (printProperties)
		{
			// Print one property per line
			for (Enumeration e = System.getProperties().keys(); e.hasMoreElements() ;) {
				String propName = (String)e.nextElement();
				System.out.println(propName + " = " + System.getProperty(propName));
			}
		}

		System.out.println("\nReady");
	} // main
} // BclmGetShLib
