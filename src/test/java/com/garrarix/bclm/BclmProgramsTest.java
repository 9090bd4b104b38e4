/*
 * Checks the command-line programs end to end, plus the server-id wrappers in-process. run starts
 * a java child on the built classes, controls BAANHOME, and returns its merged output after
 * asserting the exit code. assertPrints then requires each expected line as a substring of that
 * output.
 */
package com.garrarix.bclm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the programs as their users do, each in its own JVM as they call System.exit, against
 * the stand-in native library of stubs/ that the build puts in shlib.dir.
 */
public class BclmProgramsTest
{
	/**
	 * Null when the build passes no shlib.dir; LIBRARY_PATH would then end in "null".
	 */
	private static final String SHLIB_DIR = System.getProperty("shlib.dir");
	private static final String LIBRARY_PATH = "-Djava.library.path=" + SHLIB_DIR;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Runs a program from the built classes, with BAANHOME set to aBaanHome or unset when null,
	 * checks its exit code and returns what it printed.
	 */
	private static String run(int aExitCode, String aBaanHome, String... aArgs) throws Exception
	{
		// The classpath is where BclmGetShLib was loaded from, so the child runs the same built
		// classes; JVM options such as LIBRARY_PATH come through aArgs before the main class.
		List<String> command = new ArrayList<>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java",
			"-cp", new File(BclmGetShLib.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()));
		command.addAll(Arrays.asList(aArgs));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// Removed first so a BAANHOME inherited from the test's environment cannot change where
		// the child looks for the library.
		builder.environment().remove("BAANHOME");
		if (aBaanHome != null)
			builder.environment().put("BAANHOME", aBaanHome);
		Process process = builder.start();
		// Reading to the end before waitFor keeps a chatty child from blocking on a full pipe; the
		// output also serves as the failure message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, aExitCode, process.waitFor());
		return output;
	} // run

	private static void assertPrints(String aOutput, String... aLines)
	{
		for (String line : aLines)
			assertTrue("missing \"" + line + "\" in:\n" + aOutput, aOutput.contains(line));
	} // assertPrints

	@Test
	public void bclmVersionPrintsVersionsOrUsage() throws Exception
	{
		assertPrints(run(0, null, "bclmVersion", "-x"),
			"Unknown option: -x\nBCLM version: 2.5.1.4\n", "Java version: " + System.getProperty("java.version"), "OS name     : ");
		assertPrints(run(1, null, "bclmVersion", "-h"), "Usage:\n\tbclmVersion [-h|-help]");
	}

	@Test
	public void bclmApplTestIsRefusedALicense() throws Exception
	{
		// The native library answers the request with status 8, so the program exits 1.
		assertPrints(run(1, null, LIBRARY_PATH, "bclmApplTest", "-p", "1234"),
			"BclmInit returns: 0 (", "Calling BclmImpl.setDebug with true", "productId  : 1234",
			"BclmRequestLicense returns: 8 (Licence refused by the licence server)", "Bailing out");
		assertPrints(run(1, null, LIBRARY_PATH, "bclmApplTest", "-s"), "Missing value for argument -sleep");
	}

	@Test
	public void slmApplTestIsRefusedALicense() throws Exception
	{
		assertPrints(run(1, null, LIBRARY_PATH, "slmApplTest", "-p", "1234"),
			"SLM_Init returns: 0 (", "Calling BclmImpl.setDebug with true", "productId  : 1234",
			"RequestLicense returns: 8 (Licence refused by the licence server)", "Bailing out");
	}

	@Test
	public void getShLibFindsTheLibraryOrSaysItIsMissing() throws Exception
	{
		String library = "libcom_garrarix_bclm_BclmImpl64.so";
		assertPrints(run(0, null, LIBRARY_PATH, "com.garrarix.bclm.BclmGetShLib", "-v", "-m", "8"),
			"Shared library com_garrarix_bclm_BclmImpl64 loaded by using (environment) search path");

		// The library sits under a shlib folder of a temporary home passed as BAANHOME, with no
		// java.library.path, so loading must go through the BAANHOME location.
		File shlib = temp.newFolder("home", "shlib");
		Files.copy(new File(SHLIB_DIR, library).toPath(), new File(shlib, library).toPath());
		assertPrints(run(0, shlib.getParent(), "com.garrarix.bclm.BclmGetShLib", "-v", "-m", "8"),
			"Testing: BAANHOME = " + shlib.getParent(), "loaded by looking at BAANHOME location");

		assertPrints(run(0, null, "com.garrarix.bclm.BclmGetShLib", "-m", "8"), "BclmImpl64 not found (UnsatisfiedLinkError)");
	}

	@Test
	public void serverIdIsKeptPerFileTag()
	{
		// Runs inside the test JVM, so BclmImpl's natives must load here.
		LongRef serverId = new LongRef(0);
		assertEquals(BclmImpl.BCLM_OKAY, BclmAppl.BclmSetServerId(34, 123456L));
		assertEquals(BclmImpl.BCLM_OKAY, BclmAppl.BclmGetServerId(34, serverId));
		assertEquals(123456L, serverId.value);

		assertEquals(BclmImpl.BCLM_OKAY, SLM.SetServerId(0, 290334L));
		assertEquals(BclmImpl.BCLM_OKAY, SLM.GetServerId(0, serverId));
		assertEquals(290334L, serverId.value);
	}
} // BclmProgramsTest
