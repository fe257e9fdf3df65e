/*
 * Four non-final public static integer identifiers for dimensions.
 */
package R;

public final class DimenIds {
    public static int dimenPadding = 2131165748;
    public static int dimenMargin = 2131165750;
    public static int dimenRadius = 2131165752;
    public static int dimenIconSize = 2131166194;
}
