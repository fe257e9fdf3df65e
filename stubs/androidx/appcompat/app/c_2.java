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

    /** getButton(whichButton) */
    public android.widget.Button j(int whichButton) {
        return getButton(whichButton);
    }

    /** setView(view) */
    public void m(View view) {
        setView(view);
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

        /** setCancelable(cancelable) */
        public a_2 d(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /** setMessage(messageId) */
        public a_2 h(int messageId) {
            setMessage(messageId);
            return this;
        }

        /** setNegativeButton(textId, listener) */
        public a_2 j(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        /** setNegativeButton(text, listener) */
        public a_2 k(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        /** setPositiveButton(textId, listener) */
        public a_2 n(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        /** setPositiveButton(text, listener) */
        public a_2 o(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** setTitle(title) */
        public a_2 s(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** setView(layoutResId) */
        public a_2 t(int layoutResId) {
            setView(layoutResId);
            return this;
        }

        /** setView(view) */
        public a_2 u(View view) {
            setView(view);
            return this;
        }

        /** show() */
        public c_2 v() {
            c_2 dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
