/*
 * Three non-final public static integer identifiers for layout resources.
 */
package R;

public final class LayoutIds {
    public static int layoutMain = 2130903088;
    public static int layoutItem = 2130903396;
    public static int layoutDialog = 2130903537;
}
