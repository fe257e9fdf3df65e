package app.storage2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bookmark.Bookmark;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkStoreTest {

    // The store's database, table and column names are hidden strings (""): SQLite can't open a database
    // of that name, so each call ends in the store's own catch and reports nothing saved, listed or removed.
    @Test
    public void bookmarkSavedListedRemovedEndAtTheHiddenDatabaseName() {
        Context context = RuntimeEnvironment.getApplication();
        Bookmark bookmark = new Bookmark();
        bookmark.setUrl("http://127.0.0.1/page");
        bookmark.setTitle("Page");
        assertFalse(BookmarkStore.getInstance().saveIfAbsent(context, bookmark));
        assertTrue(BookmarkStore.getInstance().getAll(context).isEmpty());
        assertFalse(BookmarkStore.getInstance().remove(context, bookmark));
    }
}
