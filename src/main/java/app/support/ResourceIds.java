package app.support;

/**
 * String resource IDs used by the dialog in {@link StoreRedirect}.
 */
public final class ResourceIds {

    public static int titleRes = 2131821276;

    public static int positiveButtonRes = 2131820588;

    public static int negativeButtonRes = 2131820575;
}
