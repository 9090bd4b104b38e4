package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// BCLM LONG REFERENCE CLASS: A long result, filled by native code.
//////////////////////////////////////////////////////////////////////

public class LongRef {
   /**
    * Java has no out parameters for primitives, so the result is written into this public field.
    */
   public long value;

   public LongRef(long aValue) {
      value = aValue;
   }

   public long getValue() {
      return value;
   }
}
