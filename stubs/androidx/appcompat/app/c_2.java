package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Adapter: AppCompat's AlertDialog under its obfuscated name (c_2, builder c_2.a_2). It is the real
 * AlertDialog; the builder is the real AlertDialog.Builder, whose create() (and its short name a())
 * makes a c_2. Only the members the app calls are named here.
 */
public class c_2 extends AlertDialog {

    public c_2(Context context) {
        super(context);
    }

    public c_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class a_2 extends AlertDialog.Builder {
        private final int theme;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int themeResId) {
            super(context, themeResId);
            theme = themeResId;
        }

        /** create(): the builder's settings applied to a new c_2, as AlertDialog.Builder does. */
        @Override
        public c_2 create() {
            AlertController.AlertParams p = params();
            c_2 dialog = new c_2(p.mContext, theme);
            p.apply(dialog.mAlert);
            dialog.setCancelable(p.mCancelable);
            if (p.mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(p.mOnCancelListener);
            dialog.setOnDismissListener(p.mOnDismissListener);
            if (p.mOnKeyListener != null) dialog.setOnKeyListener(p.mOnKeyListener);
            return dialog;
        }

        private AlertController.AlertParams params() {
            try {
                Field f = AlertDialog.Builder.class.getDeclaredField("P");
                f.setAccessible(true);
                return (AlertController.AlertParams) f.get(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public c_2 a() {
            return create();
        }
    }
}
