/*
 * Drives the shared prompt on a Robolectric activity. The first show call adds one fragment once
 * the main looper idles. A second call while it shows still returns true but adds nothing.
 * Clicking the positive button in that fragment's view runs the action once and closes the prompt.
 * The looper is idled after show and after the click because the fragment transaction and the
 * dismissal are posted rather than run inline.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import app.ids.ViewIds;

/** The bottom prompt: shows its message, one at a time, and its positive button runs the action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromptDialogTest {
    @Test
    public void positiveButtonRunsTheActionAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger actions = new AtomicInteger();
        // getInstance hands back one shared prompt, so its showing state is common to every
        // caller; the test expects no other prompt to be open when it starts.
        PromptDialog prompt = PromptDialog.getInstance();
        assertTrue(prompt.show(activity, "Retry the download?", actions::incrementAndGet));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());
        // The call returns true yet replaces nothing: the fragment count stays at 1 and the text
        // checked below is still the first question.
        assertTrue(prompt.show(activity, "again", actions::incrementAndGet));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Retry the download?", ((TextView) root.findViewById(ViewIds.tv_content)).getText().toString());
        root.findViewById(ViewIds.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 1 shows that the click ran the action a single time and that the ignored
        // second call added no further run.
        assertEquals(1, actions.get());
        assertFalse(prompt.isShowing());
    }
}
