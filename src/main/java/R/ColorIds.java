/*
 * Three non-final public static integer identifiers for colors.
 */
package R;

public final class ColorIds {
    public static int colorPrimary = 2131034207;
    public static int colorAccent = 2131034208;
    public static int colorSurface = 2131034424;
}
