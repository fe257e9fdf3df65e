/*
 * Holds ten integer identifiers for strings as public static fields; they are not final, so any
 * code can reassign them at run time.
 */
package R;

public final class StringIds {
    public static int stringAppName = 2131100097;
    public static int stringCopied = 2131100098;
    public static int stringClear = 2131100427;
    public static int stringLabel = 2131100430;
    public static int stringEmpty = 2131100433;
    public static int stringRetry = 2131100435;
    public static int stringCancel = 2131100436;
    public static int stringOk = 2131100437;
    public static int stringError = 2131100438;
    public static int stringLoading = 2131100439;
}
