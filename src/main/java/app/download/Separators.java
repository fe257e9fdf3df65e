/*
 * Supplies the semicolon used as a separator.
 */
package app.download;

public class Separators {
    public static String getSeparator() {
        return ";";
    }
}
