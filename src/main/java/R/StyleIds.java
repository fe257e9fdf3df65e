/*
 * A single non-final public static integer identifier for the default style.
 */
package R;

public final class StyleIds {
    public static int styleDefault = 2131296289;
}
