/*
 * Holds eight integer identifiers for attributes as public static fields that are not final, so
 * any code can reassign them.
 */
package R;

public final class AttrIds {
    public static int attrTint = 2131820756;
    public static int attrShape = 2131820757;
    public static int attrSize = 2131820758;
    public static int attrColor = 2131820759;
    public static int attrStyle = 2131820760;
    public static int attrIcon = 2131820761;
    public static int attrLabel = 2131820762;
    public static int attrExtra = 2131821375;
}
