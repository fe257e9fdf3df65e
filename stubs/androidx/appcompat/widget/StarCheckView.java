package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Vendor kit (not androidx): one star of a rating row. Checked it is opaque, unchecked faded;
 * g(checked, animate) sets it, with a short pop when animated, after which the listener set by
 * setOnAnimationEnd is called.
 */
public class StarCheckView extends AppCompatImageView {
    private boolean checked;
    private int position;
    private e_2 onAnimationEnd;

    public interface e_2 {
        void onAnimationEnd(Animator animator);
    }

    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0.4f);
    }

    public void setCheck(boolean check) {
        g(check, false);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnAnimationEnd(e_2 listener) {
        onAnimationEnd = listener;
    }

    public void g(boolean check, boolean animate) {
        checked = check;
        animate().cancel();
        setAlpha(check ? 1f : 0.4f);
        if (!animate) {
            setScaleX(1f);
            setScaleY(1f);
            return;
        }
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(160).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animate().setListener(null);
                if (onAnimationEnd != null) {
                    onAnimationEnd.onAnimationEnd(animator);
                }
            }
        }).start();
    }
}
