/*
 * Lists saved bookmarks and lets the user open, edit, share, copy or delete each one. Each time
 * the screen resumes, bookmarks are read from BookmarkStore on a TaskExecutor thread. The list is
 * then passed back to the UI thread with runOnUiThread before it reaches the adapter. A row tap
 * opens the URL through MediaRecordHelper, and a row's menu anchor raises a popup whose choices
 * are handled in onBookmarkMenuItem. A delete drops the row from the adapter at once and removes
 * it from storage in the background; an edit writes to storage first and then reloads the whole
 * list.
 */
package videoplayer.videodownloader.downloader.old.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.ads.AppOpenAdManager2;
import app.ads2.ShareHelper;
import app.download.support.MediaRecordHelper;
import app.ids.LayoutIds;
import app.ids.MenuRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.list.ThumbnailListAdapter;
import app.settings.TaskExecutor;
import app.storage2.BookmarkStore;
import setup.BookmarkScreenHook;
import init.BookmarkScreenInit;

import app.bookmark.Bookmark;

import java.util.List;

import videoplayer.videodownloader.downloader.app.DownloaderApp;

public class BookmarkActivity extends StoragePermissionActivity implements ThumbnailListAdapter.OnItemMenuClickListener {
    private Toolbar toolbar;
    private ThumbnailListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookmarkActivity.class));
    }

    /**
     * Touches only the adapter; the stored copy is removed separately by deleteBookmark.
     */
    public void removeBookmarkItem(Bookmark bookmark) {
        adapter.removeItem(bookmark);
    }

    private void deleteBookmark(Bookmark bookmark) {
        BookmarkStore.getInstance().remove(this, bookmark);
    }

    @Override
    public void onItemMenuClick(View anchor, Bookmark bookmark) {
        // Gravity.END aligns the popup with the end edge of the row's anchor view.
        PopupMenu popupMenu = new PopupMenu(this, anchor, Gravity.END);
        popupMenu.inflate(MenuRes.bookmark_item);
        // The lambda captures this row's bookmark, so every menu choice acts on the row whose
        // anchor was tapped.
        popupMenu.setOnMenuItemClickListener(item -> onBookmarkMenuItem(bookmark, item));
        popupMenu.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookmarkScreenHook.apply(this);
        BookmarkScreenInit.apply(this);
        setContentView(LayoutIds.activity_bookmark);
        edgeToEdge(findViewById(ViewIds.bookmark_root));
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ListView listView = findViewById(ViewIds.bookmark_list);
        // The ListView shows this view whenever the adapter has no items, so an empty store shows
        // the placeholder instead of a blank list.
        listView.setEmptyView(findViewById(ViewIds.empty_view));
        listView.setOnItemClickListener((parent, view, position, id) -> onBookmarkClicked(parent, view, position, id));
        adapter = new ThumbnailListAdapter(this);
        listView.setAdapter(adapter);
        AppOpenAdManager2.INSTANCE.showIfNeeded(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow turned on in onCreate, and it is handled the same
        // way as back.
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that edits made elsewhere show up. It is skipped if onCreate
        // has not built the adapter yet.
        if (adapter != null) {
            loadBookmarksAsync();
        }
    }

    private void loadBookmarksAsync() {
        TaskExecutor.getInstance().execute(() -> loadBookmarks());
    }

    private void loadBookmarks() {
        // Runs on the executor thread, so the store read stays off the UI thread. Only the adapter
        // update is posted back, because views may only be touched on the UI thread.
        List list = BookmarkStore.getInstance().getAll(this);
        runOnUiThread(() -> showBookmarks(list));
    }

    private void showBookmarks(List list) {
        setBookmarks(list);
    }

    private void setBookmarks(List<Bookmark> list) {
        adapter.setItems(list);
    }

    private void onBookmarkClicked(AdapterView parent, View view, int position, long id) {
        // The position maps straight to an adapter index because this list adds no header views.
        String url = adapter.getItem(position).getUrl();
        MediaRecordHelper.openInMainActivity(this, url);
        AppOpenAdManager2.INSTANCE.showIfNeeded(this);
    }

    private boolean onBookmarkMenuItem(Bookmark bookmark, MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.menu_open) {
            MediaRecordHelper.openInMainActivity(this, bookmark.getUrl());
            return true;
        } else if (id == ViewIds.menu_edit) {
            showEditDialog(bookmark);
            return true;
        } else if (id == ViewIds.menu_share) {
            new ShareHelper(this).shareText(bookmark.getUrl(), bookmark.getTitle());
            return true;
        } else if (id == ViewIds.menu_copy) {
            DownloaderApp.copyToClipboard(this, bookmark.getUrl());
            return true;
        } else if (id == ViewIds.menu_delete) {
            // The row disappears before the store is changed. Until the background task runs, the
            // store still holds the bookmark, and the next resume reload shows whatever the store
            // holds then.
            removeBookmarkItem(bookmark);
            TaskExecutor.getInstance().submit(() -> deleteBookmark(bookmark));
            return true;
        }
        // Returning false for any id not matched above tells the popup the click was not consumed.
        return false;
    }

    private void showEditDialog(Bookmark bookmark) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(ResourceIds.edit_bookmark);
        View inflate = View.inflate(this, LayoutIds.dialog_edit_bookmark, null);
        EditText titleEditText = inflate.findViewById(ViewIds.edit_title);
        titleEditText.setText(bookmark.getTitle());
        EditText urlEditText = inflate.findViewById(ViewIds.edit_url);
        urlEditText.setText(bookmark.getUrl());
        dialog.setView(inflate);
        dialog.setPositiveButton(getString(ResourceIds.ok),
                (dialogInterface, which) -> onEditConfirmed(titleEditText, urlEditText, bookmark, dialogInterface, which));
        dialog.show();
    }

    private void onEditConfirmed(EditText titleEditText, EditText urlEditText, Bookmark bookmark, DialogInterface dialog,
            int which) {
        // Only title and URL are carried over. The store looks up the entry by the old bookmark's
        // URL, so editing the URL field replaces the entry under its new address.
        Bookmark updatedBookmark = new Bookmark();
        updatedBookmark.setTitle(titleEditText.getText().toString());
        updatedBookmark.setUrl(urlEditText.getText().toString());
        // The store write and the reload run off the UI thread. The list is refreshed only after
        // update returns.
        TaskExecutor.getInstance().submit(() -> updateBookmark(bookmark, updatedBookmark));
    }

    private void updateBookmark(Bookmark oldBookmark, Bookmark updatedBookmark) {
        BookmarkStore.getInstance().update(this, oldBookmark.getUrl(), updatedBookmark);
        List list = BookmarkStore.getInstance().getAll(this);
        // Reloads the full list rather than patching one row, so the adapter matches exactly what
        // the store now holds.
        runOnUiThread(() -> refreshBookmarks(list));
    }

    private void refreshBookmarks(List list) {
        setBookmarks(list);
    }
}
