package app.text.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * A translator that takes the whole input at once (one CSV field): it runs at the first index only and
 * consumes every code point.
 */
abstract class CsvTranslator extends CharSequenceTranslator {

  abstract void translateAll(CharSequence input, Writer out) throws IOException;

  @Override
  public int translateCodePoint(final CharSequence input, final int index, final Writer out) throws IOException {
    if (index != 0) {
      throw new IllegalStateException("CsvTranslator should only be called at the start of the input");
    }
    translateAll(input, out);
    return Character.codePointCount(input, 0, input.length());
  }
}
