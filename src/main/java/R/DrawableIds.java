/*
 * Three non-final public static integer identifiers for drawable images.
 */
package R;

public final class DrawableIds {
    public static int iconClip = 2131493313;
    public static int iconDelete = 2131493314;
    public static int iconPlaceholder = 2131493331;
}
