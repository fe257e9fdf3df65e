package app.text.csv;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Base class for translators that rewrite a CharSequence code point by
 * code point.
 */
public abstract class CharSequenceTranslator {

  static final char[] HEX_DIGITS = new char[] { '0', '1', '2',
      '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  
  /**
   * Converts an integer value to a hexadecimal String. For example,
   * toHex(83) returns "53", and toHex(254) returns "FE".
   * 
   * @param value
   *            the value to be converted
   * @return String the converted value
   */
  public static String toHex(final int value) {
    return Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
  }

  /**
   * Helper for non-Writer usage.
   * 
   * @param str
   *            CharSequence to be translated
   * @return String output of translation
   */
  public final String translate(final CharSequence str) {
    if (str == null) {
      return null;
    }
    try {
      final StringWriter writer = new StringWriter(str.length() * 2);
      translateTo(str, writer);
      return writer.toString();
    } catch (final IOException ioe) {
      // this should never ever happen while writing to a StringWriter
      throw new RuntimeException(ioe);
    }
  }

  /**
   * Translate an input onto a Writer.
   * 
   * @param input
   *            CharSequence that is being translated
   * @param out
   *            Writer to translate the text to
   * @throws IOException
   *             if and only if the Writer produces an IOException
   */
  public final void translateTo(final CharSequence input, final Writer out) throws IOException {
    org.apache.commons.lang3.Validate.isTrue(out != null, "The Writer must not be null");
    if (input == null) {
      return;
    }
    int pos = 0;
    final int len = input.length();
    while (pos < len) {
      final int consumed = translateCodePoint(input, pos, out);
      if (consumed == 0) {
        // copies the code point at pos unchanged: one char, or both halves
        // of a surrogate pair
        final char c1 = input.charAt(pos);
        out.write(c1);
        pos++;
        if (Character.isHighSurrogate(c1) && pos < len) {
          final char c2 = input.charAt(pos);
          if (Character.isLowSurrogate(c2)) {
            out.write(c2);
            pos++;
          }
        }
        continue;
      }
      // skip the number of code points the translator consumed
      for (int pt = 0; pt < consumed; pt++) {
        pos += Character.charCount(Character.codePointAt(input, pos));
      }
    }
  }

  /**
   * Translate the specified code point into another.
   * 
   * @param input
   *            CharSequence that is being translated
   * @param index
   *            int representation of the point in the sequence
   * @param out
   *            Writer to translate the text to
   * @return int count of the code points consumed
   * @throws IOException
   *             if and only if the Writer produces an IOException
   */
  public abstract int translateCodePoint(CharSequence input, int index, Writer out) throws IOException;
}
