/*
 * Holds the Java-side constants and native entry points for the BCLM licensing library. Its static
 * initializer picks a 32- or 64-bit library name from the JVM data model and hands it to
 * BclmGetShLib before any native method runs, because class initialization comes before the first
 * static call. The native methods are package-private, so only code in com.garrarix.bclm can reach
 * them. One static debug switch, shared by every caller, gates the trace lines printed by the Java
 * methods. Starting the class on its own, as a program or through init, ends the JVM.
 */
package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// BCLM JNI IMPLEMENTATION CLASS.
//
// DON'T USE THIS CLASS DIRECTLY !
//////////////////////////////////////////////////////////////////////

public class BclmImpl {
   /**
    * Version of this Java binding, which getVersion returns unchanged.
    */
   private static final int BCLM_IMPL_JV_CURRENT_VERSION = 1;

   // Debugging information is switched off by default

   private static boolean debug = false;

   // Debug mode flags. These can be combined to debug multiple modules at once.

   public static final int BCLM_DBGNONE    = 0x0000;             // No debugging
   /**
    * Module flags sit in the low 16 bits, one bit each, so they combine with bitwise OR; for
    * example BCLM_DBGCONN | BCLM_DBGPROT gives 0x0005. BCLM_DBGALL sets all 16 low bits, including
    * the ones with no named module.
    */
   public static final int BCLM_DBGCONN    = 0x0001;             // Connections
   public static final int BCLM_DBGSYNC    = 0x0002;             // Synchronization
   public static final int BCLM_DBGPROT    = 0x0004;             // Protocol
   public static final int BCLM_DBGCLM     = 0x0008;             // CLM communication
   public static final int BCLM_DBGLM      = 0x0010;             // Generic licence manager
   public static final int BCLM_DBGNDLM    = 0x0020;             // Named desktop LM
   public static final int BCLM_DBGCULM    = 0x0040;             // Concurrent user LM
   public static final int BCLM_DBGNULM    = 0x0080;             // Named user LM
   public static final int BCLM_DBGSLM     = 0x0100;             // Server LM
   public static final int BCLM_DBGXML     = 0x0200;             // XML/SOAP
   public static final int BCLM_DBGJAVA    = 0x0400;             // Java stuff
   public static final int BCLM_DBGLICREG  = 0x8000;             // License Registry
   public static final int BCLM_DBGALL     = 0xffff;             // Everything mentioned above

   // Optional debug mode flags.

   public static final int BCLM_DBGAPPEND  = 0x00010000;         // Append to debug file

   // Audit/trail debugging.

   public static final int BCLM_DBGSAVE    = 0x00020000;         // Save config file
   /**
    * The optional and audit flags all lie above 0xffff, so OR-ing them with BCLM_DBGALL leaves
    * every module bit unchanged.
    */
   public static final int BCLM_DBGRESTORE = 0x00030000;         // Restore config file

   // File Types

   public static final int BCLM_LICENSE_FILE         = 1;
   /**
    * File-type codes are sequential values from 1 to 7, not bit flags, so OR-ing two of them does
    * not give a distinct code: 2 | 1 equals 3, which is BCLM_USER_FILE.
    */
   public static final int BCLM_DESKTOP_FILE         = 2;
   public static final int BCLM_USER_FILE            = 3;
   public static final int BCLM_SERVER_FILE          = 4;
   public static final int BCLM_VERSIONS_FILE        = 5;
   public static final int BCLM_REGISTERED_FILE      = 6;
   public static final int BCLM_MUI_SETTINGS_FILE    = 7;

   // License Types

   public static final int BCLM_NAMED_DESKTOP_LICENSE_SUPPORT      = 0x0001;
   /**
    * Support values are single bits and can be OR-ed into a mask. Each one equals 1 shifted left
    * by the matching license-type value below; for example BCLM_SERVER_LICENSE is 3, and 1 << 3 =
    * 0x0008.
    */
   public static final int BCLM_CONCURRENT_USER_LICENSE_SUPPORT    = 0x0002;
   public static final int BCLM_NAMED_USER_LICENSE_SUPPORT         = 0x0004;
   public static final int BCLM_SERVER_LICENSE_SUPPORT             = 0x0008;

   /**
    * License types are sequential values from 0 to 3 rather than bits, so BCLM_NAMED_DESK_LICENSE
    * is zero and cannot be found by masking.
    */
   public static final int BCLM_NAMED_DESK_LICENSE           = 0x0000;
   public static final int BCLM_CONC_USER_LICENSE            = 0x0001;
   public static final int BCLM_NAMED_USER_LICENSE           = 0x0002;
   public static final int BCLM_SERVER_LICENSE               = 0x0003;

   // Statistics type

   public static final int BCLM_MONITOR_TOTALS               = 1;
   /**
    * Monitor kinds run from 1 to 4; SlmMonitorType repeats these values as long constants and adds
    * a fifth.
    */
   public static final int BCLM_MONITOR_DETAILS              = 2;
   public static final int BCLM_MONITOR_STATISTICS           = 3;
   public static final int BCLM_MONITOR_INTERNALS            = 4;

   // Error codes.

   public static final int BCLM_OKAY                         = 0;
   /**
    * Failure codes run from 1 to 22 after BCLM_OKAY, which is zero, and BCLM_PROCESSING stands
    * apart at 255.
    */
   public static final int BCLM_INIT                         = 1;
   public static final int BCLM_MASTER                       = 2;
   public static final int BCLM_CONNECT                      = 3;
   public static final int BCLM_PROTERROR                    = 4;
   public static final int BCLM_PRODUCT                      = 5;
   public static final int BCLM_STARTDATE                    = 6;
   public static final int BCLM_ENDDATE                      = 7;
   public static final int BCLM_LICENSE                      = 8;
   public static final int BCLM_DESKTOP                      = 9;
   public static final int BCLM_CCLICENSE                    = 10;
   public static final int BCLM_USER                         = 11;
   public static final int BCLM_NUDESKTOP                    = 12;
   public static final int BCLM_SERVER                       = 13;
   public static final int BCLM_LICENSEID                    = 14;
   public static final int BCLM_EXPIRED                      = 15;
   public static final int BCLM_SLAVE                        = 16;
   public static final int BCLM_FILE                         = 17;
   public static final int BCLM_VERSION                      = 18;
   public static final int BCLM_KEY                          = 19;
   public static final int BCLM_WRITE                        = 20;
   public static final int BCLM_BUFSIZE                      = 21;
   public static final int BCLM_OPERATION_UNKNOWN            = 22;
   public static final int BCLM_PROCESSING                   = 255;

   // User multiplicity.

   public static final int BCLM_LIGHT_USER                   = 0;
   public static final int BCLM_HEAVY_USER                   = 1;

   static {
       // Starts as the 32-bit library name and is replaced only when the JVM reports a 64-bit data
       // model.
       String shLibName = "BclmImpl";
       String archModel = null;
       try {
         // Reading a system property can throw, for example a SecurityException under a security
         // manager; the catch turns that into a printed warning, so class loading continues with
         // the default name.
         archModel = System.getProperty("sun.arch.data.model");
       } catch (Exception e) {
         System.out.println("Warning: " + e + " reported while reading property \"sun.arch.data.model\"");
       }
       // A missing property leaves archModel null, and any value other than "64", such as "32",
       // keeps the name BclmImpl.
       if (archModel != null && archModel.equals("64")) {
           // The library name selects the 64-bit native variant. It must match the JVM data model,
           // or the native load will not fit the process.
           shLibName = "BclmImpl64";
       }

      // Load the native library (32 or 64 bit variant) through BclmGetShLib.
      
      BclmGetShLib.getShLib("com_garrarix_bclm", shLibName);
   }

   //////////////////////////////////////////////////////////////////////
   // NON DLM METHODS.
   //////////////////////////////////////////////////////////////////////

   public static int getVersion() {
      // The debug flag is static, so a single setDebug call controls tracing for every caller of
      // this class.
      if (debug) {
         System.out.println("Calling BclmImpl.getVersion for " + BCLM_IMPL_JV_CURRENT_VERSION);
      }
      return BCLM_IMPL_JV_CURRENT_VERSION;
   }

   /**
    * Prints when either the old or the new value is true, so switching tracing off is still
    * logged: going from true to false prints once, while false to false prints nothing.
    */
   public static void setDebug(boolean flag) {
      if (debug || flag) {
         System.out.println("Calling BclmImpl.setDebug with " + flag);
      }
      debug = flag;
   }

   /**
    * Instance method over the static flag, so every BclmImpl object returns the same value.
    */
   public boolean getDebug() {
      if (debug) {
         System.out.println("Calling BclmImpl.getDebug for " + debug);
      }
      return debug;
   }

   /**
    * Stops the JVM with exit status 1, so nothing after this call runs in the caller.
    */
   public static void init() {
      System.out.println("This class should not be run as an applet!");
      System.exit(1);
   }

   /**
    * Like init, exits with status 1 whenever the class is started directly.
    */
   public static void main(String[] args) {
      System.out.println("This class should not be run as a stand alone program!");
      System.exit(1);
   }

   //////////////////////////////////////////////////////////////////////
   // OPERATION WITHOUT LICENSE CLASS.
   //////////////////////////////////////////////////////////////////////

   static native int BclmInit(final String aName, StringRef aLastError);

   /**
    * Each native call triggers class initialization first, so the library chosen in the static
    * block is requested before any of these run.
    */
   static native int BclmRequestLicense(long aProductId, String aUserName, String aDesktopName, StringRef aLicenseId,
                                        LongRef aConfirmTime, LongRef aUserType, LongRef aDaysLeft);

   static native int BclmReleaseLicense(final String aLicenseId);

   static native int BclmConfirmLicense(String aLicenseId, LongRef aDaysLeft);

   static native int ValidateLicense(String aProduct, long aVersion);

   static native String BclmError2String(int num);

   static native int BclmCustomerData(StringRef aName, StringRef aNumber, StringRef aInfo);

   static native int RegisterProduct(long aHost, String aProduct, long aVersion);

   static native int BclmSetServerId(long aFileTag, long aServerId);

   static native int BclmGetServerId(long aFileTag, LongRef aServerId);

   static native int BclmInitMgmt(final String serverfile);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL BCLMINITMGMT ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmReturnServerFile(LongRef aCount, BclmHostAddress[] aHosts);

   static native int BclmNewFile(long aFileTag, long aSize, String aFilename, long aVersion);

   static native int BclmGetFile(long aFileTag, long aSize, StringRef aFilename, LongRef aByteCount);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL BCLMACTIVATE ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmActivate(String aActivationKey);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL BCLMPRODUCTLICENSE ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmProductLicense(LongRef aLicenseType, long aCount, LongRef aUserCount, LongRef aNuUserCount);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL BCLMLICENSE MONITOR ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmGetHostId(BclmHostAddress aHost, LongRef aServerId);

   /**
    * The monitor type is a long, so either the int BCLM_MONITOR_* constants, widened, or the
    * SlmMonitorType longs can be passed directly.
    */
   static native int BclmMonitor(BclmHostAddress aHost, long aType, StringRef aReply, LongRef aCounter);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL BCLMMANAGEMENT ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmAddUser(long aHost, String aName, long aUserId, long aFileTag, long aStatus);

   static native int BclmRemoveUser(long aHost, String aName);

   static native int BclmAddDesktop(String aName, long aStatus);

   static native int BclmRemoveDesktop(String aName);

   static native int BclmAddServer(long aHost, String aName, long aId, long aStatus);

   static native int BclmRemoveServer(long aHost, long aId);

   //////////////////////////////////////////////////////////////////////
   // SPECIAL DEBUG ROUTINES.
   //////////////////////////////////////////////////////////////////////

   static native int BclmSetDebugMode(BclmHostAddress aHost, long aType, String aFileName, long aLastTag);

   //////////////////////////////////////////////////////////////////////
   // CLASS METHODS.
   //////////////////////////////////////////////////////////////////////

   static native int HandleCreate(long aLicenseType, long aCount, LongRef aHandleId);

   static native int ReleaseAllLicenses();

   //////////////////////////////////////////////////////////////////////
   // INSTANCE METHODS.
   //////////////////////////////////////////////////////////////////////

   static native int HandleRelease(long aHandleId);

   static native int HandleConfirmLicense(long aHandleId, StringRef aLicenseId, long[] aProductId);

   /**
    * Product names go in as a String array next to a long array for product ids; arrays are passed
    * by reference, so the native side works on the caller's own array objects.
    */
   static native int HandleRequestLicense(long aHandleId, long aLicenseType, String[] aProduct, StringRef aLicenseKey,
                                          long[] aProductId);
}
