package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// BCLM STRING REFERENCE CLASS: A text result, filled by native code.
//////////////////////////////////////////////////////////////////////

public class StringRef {
   /**
    * Strings are immutable, so a text result needs this mutable holder. The native side writes the
    * field.
    */
   public String value;

   public StringRef(String aValue) {
      value = aValue;
   }

   public String getValue() {
      return value;
   }
}
