/*
 * Static string checks that decide whether a text value has a form this package handles; the five
 * constants expose fixed strings for callers.
 */
package app.instagram;

import app.ids.CipherStrings;

public class UrlUtils {

   public static final String PREFIX = CipherStrings.decrypt("","");
   public static final String ALT_PREFIX = CipherStrings.decrypt("","");
   public static final String SEPARATOR = CipherStrings.decrypt("","");
   public static final String ALT_SEPARATOR = CipherStrings.decrypt("","");
   public static final String SUFFIX = CipherStrings.decrypt("","");

   /**
    * A value must start with one of two prefixes. Every occurrence of both prefixes is removed,
    * the text is cut at the last occurrence of one separator (or the other if the first is
    * absent), and the remaining head must contain neither marker. A null value, or one with
    * neither separator (index -1 makes substring throw), is caught and gives false.
    */
   public static boolean isSupported(String sValue) {
      try {
         if (!sValue.startsWith(CipherStrings.decrypt("", "")) && !sValue.startsWith(CipherStrings.decrypt("", ""))) {
            return false;
         } else {
            sValue = sValue.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "");
            int lastIndex = sValue.lastIndexOf(CipherStrings.decrypt("", ""));
            if (lastIndex < 0) {
               lastIndex = sValue.lastIndexOf(CipherStrings.decrypt("", ""));
            }

            sValue = sValue.substring(0, lastIndex);
            return !sValue.contains(CipherStrings.decrypt("", "")) && !sValue.contains(CipherStrings.decrypt("", ""));
         }
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Unlike isSupported, this method and containsMarker throw on a null value.
    */
   public static boolean startsWithPrefix(String sValue) {
      return sValue.startsWith(CipherStrings.decrypt("", ""));
   }

   public static boolean containsMarker(String sValue) {
      return sValue.contains(CipherStrings.decrypt("", ""));
   }
}
