/*
 * Exposes the licence session calls as public static methods, each passing its arguments unchanged
 * to the same-named static method of BclmImpl and returning that result. Calls return an int
 * status code, which BclmError2String turns into text. Values that a call hands back arrive
 * through the StringRef and LongRef holders the caller passes in, because Java cannot assign to a
 * caller's variables.
 */
package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// BCLM APPLICATION CLASS: The public calls of a licence session,
// handed on to the natives of BclmImpl.
//////////////////////////////////////////////////////////////////////

public class BclmAppl extends BclmImpl {
   public static int BclmInit(final String aName, StringRef aLastError) {
      return BclmImpl.BclmInit(aName, aLastError);
   }

   /**
    * aLicenseId, aConfirmTime, aUserType and aDaysLeft are result holders; the caller reads their
    * value fields once the call returns.
    */
   public static int BclmRequestLicense(long aProductId, String aUserName, String aDesktopName, StringRef aLicenseId,
                                        LongRef aConfirmTime, LongRef aUserType, LongRef aDaysLeft) {
      return BclmImpl.BclmRequestLicense(aProductId, aUserName, aDesktopName, aLicenseId,
                                         aConfirmTime, aUserType, aDaysLeft);
   }

   public static int BclmConfirmLicense(String aLicenseId, LongRef aDaysLeft) {
      return BclmImpl.BclmConfirmLicense(aLicenseId, aDaysLeft);
   }

   public static int BclmReleaseLicense(final String aLicenseId) {
      return BclmImpl.BclmReleaseLicense(aLicenseId);
   }

   public static String BclmError2String(int aNum) {
      return BclmImpl.BclmError2String(aNum);
   }

   public static int BclmSetServerId(long aFileTag, long aServerId) {
      return BclmImpl.BclmSetServerId(aFileTag, aServerId);
   }

   public static int BclmGetServerId(long aFileTag, LongRef aServerId) {
      return BclmImpl.BclmGetServerId(aFileTag, aServerId);
   }
}
