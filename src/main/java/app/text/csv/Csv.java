/*
 * Provides a CSV escaper and unescaper for single field values, both built on CsvTranslator's
 * translateAll hook.
 */
package app.text.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * Translators for working with CSV/Excel outputs
 */
public final class Csv {

  private static final String QUOTE = String.valueOf('"');

  private static final String DOUBLED_QUOTE = QUOTE + QUOTE;

  /**
   * A field containing any of these characters must be quoted.
   */
  private static final char[] CSV_SEARCH_CHARS = new char[] { ',', '"', '\r', '\n' };

  
  public static class CsvEscaper extends CsvTranslator {
    @Override
    void translateAll(final CharSequence input, final Writer out) throws IOException {
      final String str = input.toString();

      // A value without special characters is written unchanged; otherwise it is wrapped in quotes
      // and inner quotes are doubled, so a"b,c becomes "a""b,c".
      if (org.apache.commons.lang3.StringUtils.containsNone(str, CSV_SEARCH_CHARS)) {
        out.write(str);
      } else {
        out.write('"');
        out.write(org.apache.commons.lang3.StringUtils.replace(str, QUOTE, DOUBLED_QUOTE));
        out.write('"');
      }
    }
  }

  public static class CsvUnescaper extends CsvTranslator {
    @Override
    void translateAll(final CharSequence input, final Writer out) throws IOException {
      // Input that does not both start and end with a quote is copied as is.
      if (input.charAt(0) != '"'
          || input.charAt(input.length() - 1) != '"') {
        out.write(input.toString());
        return;
      }

      final String quoteless = input.subSequence(1, input.length() - 1).toString();

      // Doubled quotes collapse only when the inner text holds a special character: "a""b" becomes
      // a"b, and "abc" becomes abc.
      if (org.apache.commons.lang3.StringUtils.containsAny(quoteless, CSV_SEARCH_CHARS)) {
        out.write(org.apache.commons.lang3.StringUtils.replace(quoteless, DOUBLED_QUOTE, QUOTE));
      } else {
        out.write(quoteless);
      }
    }
  }
}
