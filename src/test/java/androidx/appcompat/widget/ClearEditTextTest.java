/*
 * Checks that ClearEditText clears its text only when the tap lands on its end icon, when the
 * field does not sit at the window's left edge. Taps go through the decor view in window
 * coordinates, the same way a finger's touch arrives.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void inAFieldOffsetFromTheWindowEdgeATapOnTheTextKeepsItAndATapOnTheIconClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout box = new LinearLayout(activity);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This margin places the field 150 px in from the window's left edge. A tap at field x
        // then arrives at window x 150 + x, so window positions and field positions differ.
        boxParams.leftMargin = 150;
        root.addView(box, boxParams);
        ClearEditText field = new ClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableEnd, "@android:drawable/ic_delete").build());
        // A fixed width of 150 px keeps the tap positions easy to work out from iconWidth.
        box.addView(field, new LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        field.setText("hello");
        shadowOf(Looper.getMainLooper()).idle();

        // Slot 2 of the relative drawables is the end drawable, the clear icon set by drawableEnd.
        int iconWidth = field.getCompoundDrawablesRelative()[2].getBounds().width();
        // Taps in the middle of the text area. With a 40 px icon this is x = (150 - 40) / 2 = 55,
        // well left of the icon, which starts at 110.
        tap(activity, field, (field.getWidth() - iconWidth) / 2);
        assertEquals("hello", field.getText().toString());
        // Taps the middle of the icon. With a 40 px icon this is x = 150 - 20 = 130, which lies
        // inside 110 to 150.
        tap(activity, field, field.getWidth() - iconWidth / 2);
        assertEquals("", field.getText().toString());
    }

    // A tap at x pixels from the field's left edge, sent through the window as a finger's would be.
    private static void tap(Activity activity, View field, int x) {
        int[] at = new int[2];
        // Gives the field's top-left corner in window coordinates. Adding it turns the
        // field-relative x and y into positions the decor view can dispatch.
        field.getLocationInWindow(at);
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float y = at[1] + field.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, y, 0));
        // Runs the work that the up event posts, such as the click, before the caller's assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
