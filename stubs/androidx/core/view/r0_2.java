package androidx.core.view;

import androidx.core.graphics.b_2;

/** Adapter: WindowInsetsCompat under its obfuscated name (b = CONSUMED, f = getInsets, m_2 = Type). */
public class r0_2 extends WindowInsetsCompat {
    public static final r0_2 b = new r0_2(WindowInsetsCompat.CONSUMED);

    public r0_2(WindowInsetsCompat insets) {
        super(insets);
    }

    public b_2 f(int typeMask) {
        return new b_2(getInsets(typeMask));
    }

    /** WindowInsetsCompat.Type: b = navigation bars, d = IME, f = system bars. */
    public static final class m_2 {
        public static int b() {
            return Type.navigationBars();
        }

        public static int d() {
            return Type.ime();
        }

        public static int f() {
            return Type.systemBars();
        }
    }
}
