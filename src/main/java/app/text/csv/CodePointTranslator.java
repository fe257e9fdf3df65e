package app.text.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * A translator that looks at one code point at a time; the code point is consumed when the subclass
 * says so.
 */
public abstract class CodePointTranslator extends CharSequenceTranslator {

  public abstract boolean isSurrogate(int codePoint, Writer out) throws IOException;

  @Override
  public final int translateCodePoint(final CharSequence input, final int index, final Writer out) throws IOException {
    return isSurrogate(Character.codePointAt(input, index), out) ? 1 : 0;
  }
}
