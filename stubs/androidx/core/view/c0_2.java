package androidx.core.view;

import android.view.View;

/** Adapter: ViewCompat under its obfuscated name; D0 = setOnApplyWindowInsetsListener. */
public class c0_2 extends ViewCompat {

    public interface Listener {
        r0_2 a(View view, r0_2 insets);
    }

    public static void D0(View view, Listener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener == null ? null
                : (v, insets) -> listener.a(v, new r0_2(insets)));
    }
}
