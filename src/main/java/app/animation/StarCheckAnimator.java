/*
 * Steps through a list of star views one at a time, then wiggles the last star. start() begins
 * advance(), which reschedules itself through the Handler with a 160 ms gap per star. Once the
 * index passes the end, animateLastStar() hooks the last star's animation end to start a rotation
 * shake. updateSelection() cancels the sweep: it drops queued messages, sets running so a pending
 * shake is skipped, ends any shake in progress and applies the chosen position at once. Once
 * updateSelection has stored a non-negative position, start() does nothing.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.StarCheckView;

import java.util.Iterator;
import java.util.List;

public class StarCheckAnimator {
    private List<StarCheckView> stars;
    private ObjectAnimator animator;

    /**
     * Messages with what 1 carry the next index in arg1, the last index in arg2 and the shake flag
     * in obj. They run on the looper of the thread that created this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                advance(message.arg1, message.arg2, (Boolean) message.obj);
            }
        }
    };

    /**
     * -1 means no selection yet; start() only runs while this is negative.
     */
    private int currentPosition = -1;
    /**
     * Set by updateSelection so that a shake queued by an earlier start() is skipped once a
     * selection has been made.
     */
    private boolean running = false;

    public StarCheckAnimator(List<StarCheckView> list) {
        stars = list;
    }

    private void clearChecks() {
        if (stars == null) {
            return;
        }
        Iterator<StarCheckView> it = stars.iterator();
        while (it.hasNext()) {
            StarCheckView next = it.next();
            if (next != null) {
                next.setCheck(false);
            }
        }
    }

    private void animateLastStar(final boolean z) {
        if (stars == null || stars.size() <= 0) {
            return;
        }
        final StarCheckView starCheckView = stars.get(stars.size() - 1);
        if (starCheckView == null) {
            return;
        }
        starCheckView.setOnAnimationEnd(new StarCheckView.e_2() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // z must be true and no selection made since start(), so a choice made during the
                // sweep does not trigger the shake.
                if (z && !running) {
                    clearChecks();
                    // Rotation goes 20, -20, 20, -20 and back to 0 degrees over 2000 ms.
                    StarCheckAnimator.this.animator = ObjectAnimator.ofFloat(starCheckView, "rotation", new float[]{20.0f, -20.0f, 20.0f, -20.0f, 0.0f});
                    StarCheckAnimator.this.animator.setDuration(2000);
                    StarCheckAnimator.this.animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            // Clearing the field lets updateSelection skip end() once the shake
                            // has finished.
                            StarCheckAnimator.this.animator = null;
                        }
                    });
                    StarCheckAnimator.this.animator.start();
                }
            }
        });
    }

    private void advance(int i, int i2, boolean z) {
        // Proceeds only while i is a valid index no greater than i2; otherwise the sweep is over.
        // With 5 stars, start() calls advance(0, 4), which steps through 0 to 4 at 160 ms apart;
        // advance(5, 4) then fails this check and calls animateLastStar.
        if (i2 >= i && stars != null && stars.size() > i && i >= 0) {
            StarCheckView starCheckView = stars.get(i);
            // A null entry ends the sweep early.
            if (starCheckView == null) {
                animateLastStar(z);
                return;
            }
            starCheckView.setPosition(i);
            starCheckView.g(true, true);
            Message message = new Message();
            message.what = 1;
            message.arg1 = i + 1;
            message.arg2 = i2;
            message.obj = Boolean.valueOf(z);
            // Reschedules itself for the next index rather than looping, so each star is reached
            // 160 ms after the previous one.
            handler.sendMessageDelayed(message, 160);
            return;
        }
        animateLastStar(z);
    }

    public boolean updateSelection(int i) {
        if (currentPosition == i) {
            return false;
        }
        currentPosition = i;
        // Removes queued sweep steps so they do not overwrite the selection applied below.
        handler.removeMessages(1);
        running = true;
        if (animator != null) {
            animator.end();
        }
        for (int i2 = 0; i2 < stars.size(); i2++) {
            // Stars at or before i get true. For example, i = 2 with 5 stars gives true for
            // indexes 0 to 2 and false for 3 and 4.
            stars.get(i2).g(i2 <= i, false);
        }
        return true;
    }

    public void start() {
        if (stars == null || currentPosition >= 0) {
            return;
        }
        running = false;
        clearChecks();
        // Passes the last index as the bound and true, so the sweep ends in the shake.
        advance(0, stars.size() - 1, true);
    }

    public interface Listener {
    }
}
