/*
 * Checks that the history adapter decides each row's date header from the row before it in the
 * list, not from the row bound last. Position 1 is bound before position 0, as when the list
 * scrolls up. The first row must still show its header and the second must hide it.
 */
package app.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.bookmark.Bookmark;
import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {
    @Test
    public void dateHeaderFollowsThePreviousRowNotTheLastBoundOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryAdapter adapter = new HistoryAdapter(activity);
        adapter.setItems(Arrays.asList(new Bookmark("http://a.test/", "a"), new Bookmark("http://b.test/", "b")));
        // the list scrolled back: the second row is bound first, then the first
        View second = adapter.getView(1, null, null);
        View first = adapter.getView(0, null, null);
        assertEquals(View.GONE, second.findViewById(ViewIds.history_date_header).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(ViewIds.history_date_header).getVisibility());
    }
}
