/*
 * Builds the home list of at most four summary entries, in this order: active records, pending
 * records, the media folder and the latest saved record. Each entry is a Segment holding a label,
 * a count and a path or url used as its cover. refresh passes loadItems to Y6.t_2.c().a, and
 * loadItems then posts the finished list to the UI thread, where showItems hands it to the adapter
 * and toggles the empty view. A refresh runs on every onResume and whenever the fragment becomes
 * visible to the user. The header view is shown or hidden from the orientation and screen size,
 * both at creation and on configuration changes.
 */
package app.download.ui;

import app.db.RecordStore;
import app.download.util.StorageDirs;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.ResourceRecord;
import app.model3.Segment;
import app.ui.adapter.FolderListAdapter;
import app.util2.GeneralUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity;
import videoplayer.videodownloader.downloader.twelve.activity.AllVideosActivity;

/**
 * Home page listing entries for active and pending records,
 * the media folder and saved records
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

  private Context context;

  private View emptyView;
  private View headerView;
  private FolderListAdapter adapter;
  private RecyclerView recyclerView;


  /**
   * Both buttons route to onClick, which branches on the view id.
   */
  private void bindViews(View rootView) {
    recyclerView = rootView.findViewById(ViewIds.recyclerView);
    emptyView = rootView.findViewById(ViewIds.emptyView);
    headerView = rootView.findViewById(ViewIds.headerView);

    rootView.findViewById(ViewIds.btnHelp).setOnClickListener(this);
    rootView.findViewById(ViewIds.btnAllVideos).setOnClickListener(this);
  }


  /**
   * Create the list entry for the latest saved record
   * @param parent latest saved record
   * @param size number of saved records
   * @return the entry, or null when there is no record
   */
  private Segment createListItem(Record parent, int size) {

    // With no saved record there is no entry; loadItems skips a null result.
    if (parent == null) {
      return null;
    }

    Segment entry = new Segment();
    entry.setUrl(getString(ResourceIds.labelRecords));
    entry.setSize(size);
    // The entry's count field carries the record's level, which also chooses the cover path below.
    entry.setCount(parent.getLevel());

    String path = null;

    File file = parent.resolveFile(context);

    // Level 3 prefers the resolved local file and falls back to the name. Level 2 checks, in
    // order, the name prefix, then the url, then the local file. Any other level leaves the name
    // null.
    switch (parent.getLevel()) {
      case 3:
        if (file.exists()) {
          path = file.getAbsolutePath();
        } else if (!TextUtils.isEmpty(parent.getName())) {
          path = parent.getName();
        }
        break;
      case 2:
        if (parent.getName() != null && parent.getName().startsWith(CipherStrings.decrypt("", ""))) {
          path = CipherStrings.decrypt("", "");
        } else if (!TextUtils.isEmpty(parent.getUrl())) {
          path = parent.getUrl();
        } else if (file.exists()) {
          path = file.getAbsolutePath();
        }
        break;
    }

    entry.setName(path);
    return entry;
  }

  /**
   * The adapter starts empty and is filled only when showItems runs.
   */
  private void setupAdapter() {
    adapter = new FolderListAdapter(this, new ArrayList<>());
    recyclerView.setAdapter(adapter);
  }

  /**
   * The empty view follows the size of the new list, and updateEmptyView later checks the
   * adapter's own count.
   */
  private void showItems(final List<Segment> items) {
    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    adapter.updateFolders(items);
  }

  /**
   * Any exception while building the list is printed, and no list is posted for that run.
   */
  private void loadItems() {
    try {
      List<Segment> items = new ArrayList<>();

      int active = RecordStore.getInstance().countActive(context);
      if(active > 0) {
        // Fetches a single record to use as the cover; the active and pending queries differ only
        // in the last argument, 0 here and 1 below.
        ArrayList<ResourceRecord> activeItems = RecordStore.getInstance().queryPage(context,
            1,
            0,
            0);

        if (!activeItems.isEmpty()) {
          Segment entry = new Segment();
          entry.setUrl(context.getString(ResourceIds.categoryActive));
          entry.setSize(active);

          ResourceRecord data = activeItems.get(0);
          // The cover uses the record url and falls back to its thumbnail when the url is empty.
          entry.setName(!TextUtils.isEmpty(data.getUrl()) ? data.getUrl() : data.getThumbnail());

          items.add(entry);
        }
      }

      int pending = RecordStore.getInstance().countPending(context);
      if(pending > 0) {
        ArrayList<ResourceRecord> pendingItems = RecordStore.getInstance().queryPage(context,
            1,
            0,
            1);

        if (!pendingItems.isEmpty()) {
          Segment entry = new Segment();
          entry.setUrl(context.getString(ResourceIds.categoryPending));
          entry.setSize(pending);

          ResourceRecord data = pendingItems.get(0);
          entry.setName(!TextUtils.isEmpty(data.getUrl()) ? data.getUrl() : data.getThumbnail());

          items.add(entry);
        }
      }

      // media folder
      String mediaPath = StorageDirs.getThirdSubDir(context);
      File mediaFolder = new File(mediaPath);

      // listFiles returns null when the path is not a readable directory, so a missing folder adds
      // no entry.
      File[] files = mediaFolder.listFiles();
      if (files != null && files.length > 0) {
        Segment imageFolder = new Segment();
        imageFolder.setUrl(context.getString(ResourceIds.labelMedia));
        File imageDir =  new File(mediaFolder.getAbsolutePath());
        File[] list = imageDir.listFiles();
        // The same directory is listed a second time for the count; a null result there counts as
        // 0.
        imageFolder.setSize(list != null ? list.length : 0L);
        // The cover is the last file in the listing, and the order of listFiles is not guaranteed.
        imageFolder.setName(files[files.length - 1].getAbsolutePath());
        items.add(imageFolder);
      }

      // Saved records come from app.records.RecordStore, a different store from the app.db one
      // used above.
      int records = app.records.RecordStore.getInstance().countAll(context);
      if(records > 0) {
        ArrayList<Record> parents = app.records.RecordStore.getInstance().queryPage(context,
            1, 0);

        if(parents != null && !parents.isEmpty()) {
          Record parent = parents.get(0);
          if(parent != null) {
            Segment child = createListItem(parent, records);
            if (child != null) {
              items.add(child);
            }
          }
        }
      }

      if(getActivity() != null) {
        // The list is posted to the UI thread only while an activity is attached; otherwise this
        // run's result is dropped.
        getActivity().runOnUiThread(() -> showItems(items));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(LayoutIds.fragmentHome, null);
    bindViews(rootView);
    setupAdapter();
    updateBannerVisibility(getResources().getConfiguration());
    return rootView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if(isVisibleToUser && context != null) {
      refresh();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refresh();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateBannerVisibility(newConfig);
  }

  /**
   * The header shows in portrait only when the longer screen side exceeds 960, and it also shows
   * when the orientation is undefined. Example: portrait 1080x1920 gives 1920, so it shows;
   * portrait 540x960 and any landscape hide it.
   */
  private void updateBannerVisibility(Configuration config) {
    if (headerView != null) {
      int orientation = config.orientation;
      if (orientation != Configuration.ORIENTATION_LANDSCAPE && (orientation != Configuration.ORIENTATION_PORTRAIT || Math.max(GeneralUtils.getScreenHeight(getActivity()), GeneralUtils.getScreenWidth(getActivity())) > 960)) {
        headerView.setVisibility(View.VISIBLE);
      } else {
        headerView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Reads the adapter's current count.
   */
  public void updateEmptyView() {
    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Passes loadItems to Y6.t_2.c().a.
   */
  public void refresh() {
    Y6.t_2.c().a(this::loadItems);
  }

  @Override
  public void onClick(View v) {
    // Opens the help page or the list of all videos, depending on which button was pressed.
    if (v.getId() == ViewIds.btnHelp) {
      Intent intent = new Intent(context, WebsiteHelpActivity.class);
      startActivity(intent);
    } else if (v.getId() == ViewIds.btnAllVideos) {
      startActivity(new Intent(context, AllVideosActivity.class));
    }
  }
}
