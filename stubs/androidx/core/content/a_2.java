package androidx.core.content;

/** Adapter: ContextCompat under its obfuscated name; its static members are ContextCompat's. */
public class a_2 extends ContextCompat {
    /** checkSelfPermission, declared here so that Kotlin callers reach it through this name. */
    public static int checkSelfPermission(android.content.Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
