/**
 * This class prints the (BCLM) version.
 */
public class bclmVersion
{
	public static void main(String[] args)
	{
		// Verify command line arguments
		for (int i = 0; i < args.length; i++)
		{
			// Help prints usage and exits with status 1, skipping the version output.
			if (args[i].equals("-h") || (args[i].equals("-help")))
			{
				System.out.println(
					"Usage:"
					+ "\n\tbclmVersion"
					+ " [-h|-help]");
				System.exit(1);
			}
			else
			{
				// Unknown options are only reported; the loop goes on and the version is still
				// printed.
				System.out.println("Unknown option: " + args[i]);
			}
		}

		System.out.println("BCLM version: 2.5.1.4");
		System.out.println("Port no.    : PA.3217");
		System.out.println("Java version: " + System.getProperty("java.version"));
		System.out.println("OS name     : " + System.getProperty("os.name"));
		System.out.println("OS arch     : " + System.getProperty("os.arch"));
		System.out.println("OS version  : " + System.getProperty("os.version"));
		// Exits with status 0 after printing the fixed version strings and the JVM's system
		// properties.
		System.exit(0);
	}
} // bclmVersion
