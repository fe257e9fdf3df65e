package androidx.core.graphics;

/** Adapter: Insets (a final class) under its obfuscated name: its four edges as a, b, c, d. */
public final class b_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public b_2(Insets insets) {
        a = insets.left;
        b = insets.top;
        c = insets.right;
        d = insets.bottom;
    }
}
