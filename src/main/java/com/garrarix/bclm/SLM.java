/*
 * Offers the same licence session calls as BclmAppl under SLM names, each forwarding its arguments
 * to the matching Bclm-prefixed static method of BclmImpl and returning its int status or text.
 * Outputs come back through the StringRef and LongRef holders passed in.
 */
package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// SLM APPLICATION CLASS: The public calls of a licence session under
// their SLM names, handed on to the natives of BclmImpl.
//////////////////////////////////////////////////////////////////////

public class SLM extends BclmImpl {
   /**
    * SLM_Init keeps a prefix while the other names drop Bclm; it calls BclmInit, whose error text
    * is handed back through aLastError.
    */
   public static int SLM_Init(final String aName, StringRef aLastError) {
      return BclmImpl.BclmInit(aName, aLastError);
   }

   public static int RequestLicense(long aProductId, String aUserName, String aDesktopName, StringRef aLicenseId,
                                    LongRef aConfirmTime, LongRef aUserType, LongRef aDaysLeft) {
      return BclmImpl.BclmRequestLicense(aProductId, aUserName, aDesktopName, aLicenseId,
                                         aConfirmTime, aUserType, aDaysLeft);
   }

   public static int ConfirmLicense(String aLicenseId, LongRef aDaysLeft) {
      return BclmImpl.BclmConfirmLicense(aLicenseId, aDaysLeft);
   }

   public static int ReleaseLicense(final String aLicenseId) {
      return BclmImpl.BclmReleaseLicense(aLicenseId);
   }

   public static String Error2String(int aNum) {
      return BclmImpl.BclmError2String(aNum);
   }

   public static int SetServerId(long aFileTag, long aServerId) {
      return BclmImpl.BclmSetServerId(aFileTag, aServerId);
   }

   /**
    * The id stored for aFileTag is placed in aServerId.value; the test sets and reads ids for tags
    * 34 and 0 this way.
    */
   public static int GetServerId(long aFileTag, LongRef aServerId) {
      return BclmImpl.BclmGetServerId(aFileTag, aServerId);
   }
}
