package app.text.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * Returns true for code points in the surrogate range; nothing is written.
 */
public class SurrogateCodePointFilter extends CodePointTranslator {

	@Override
	public boolean isSurrogate(int codePoint, Writer out) throws IOException {
		return codePoint >= Character.MIN_SURROGATE &&  codePoint <= Character.MAX_SURROGATE;
	}

}
