/*
 * Mutable holder of an integer index and a text string; toString joins decrypted fragments with
 * both values and ends with a quote and a closing brace.
 */
package app.clipboard;

import app.ids.CipherStrings;

public class ClipItem {
    private int index;
    private String text;

    public int getIndex() { return index; }
    public String getText() { return text; }
    public void setIndex(int index) { this.index = index; }
    public void setText(String text) { this.text = text; }

    @Override
    public String toString() {
        return CipherStrings.decrypt("", "") + index +
                CipherStrings.decrypt("", "") + text + '\'' + '}';
    }
}
