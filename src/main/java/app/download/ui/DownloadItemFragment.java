package app.download.ui;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.metadata.MetadataFetcher;

import app.db.RecordStore;
import app.download.util.FileHelper;
import app.download.util.LocaleHelper;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.Attachment;
import app.model3.DownloadFileRecord;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;

import events.DownloadEvent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.twelve.view.InRoundRectProgressBar;

/**
 * Shows the first record of a category as a card
 * along with a progress bar indicating the current progress
 */
public class DownloadItemFragment extends Fragment {

  /**
   * Set in onAttach; calculateProgress and loadItem read it, so neither may run before the
   * fragment is attached.
   */
  private Context context;
  /**
   * Compared against the categoryActive and categoryPending strings, both to choose the record in
   * loadItem and to filter events in onDownloadEvent.
   */
  private String category;

  /**
   * Stays null until loadItem finds a matching record; onDownloadEvent checks for null, but
   * updateView and onSizeCalculated assume it is set.
   */
  private ResourceGroup downloadItem;

  private CardView cardView;
  private ImageView img;
  private ImageView imgType;
  private ImageView imgIcon;
  private TextView txtSize;
  private TextView txtName;
  private TextView txtDescription;
  private InRoundRectProgressBar progressBar;
  private View metaContainer;

  /**
   * Copies the shared fields, then uses the record's error code to decide which location fields
   * carry over; any code not listed (for example 0) leaves localPath, sourceType and files
   * unassigned here.
   */
  private ResourceGroup toDownloadItem(ResourceRecord info) {
    ResourceGroup entry = new ResourceGroup();
    entry.fileName = info.getFileName();
    entry.author = info.getAuthor();
    entry.description = info.getDescription();
    entry.title = info.getTitle();
    entry.url = info.getUrl();
    entry.thumbnail = info.getThumbnail();
    entry.source = info.getSource();
    entry.category = info.getCategory();
    entry.extra = info.getExtra();
    entry.updatedAt = info.getUpdatedAt();

    // Codes 10 to 13 and 14 are copied into sourceType, which calculateProgress, updateView and
    // onDownloadEvent all switch on; codes 1 and 2 set only the path and, for 2, the file list.
    switch (info.getErrorCode()) {
      case 10:
      case 11:
      case 12:
      case 13:
        entry.localPath = info.getLocalPath();
        entry.sourceType = info.getErrorCode();
        break;
      case 2:
        entry.localPath = info.getLocalPath();
        entry.files = info.items;
        break;
      case 1:
        entry.localPath = info.getLocalPath();
        break;
      case 14:
        entry.localPath = info.getLocalPath();
        entry.sourceType = info.getErrorCode();
        entry.files = info.items;
        break;
    }
    return entry;
  }

  private void bindViews(View rootView) {

    cardView = rootView.findViewById(ViewIds.cardItem);
    img = rootView.findViewById(ViewIds.imgThumbnail);
    imgType = rootView.findViewById(ViewIds.imgType);
    imgIcon = rootView.findViewById(ViewIds.imgIcon);
    txtName = rootView.findViewById(ViewIds.txtName);
    txtSize = rootView.findViewById(ViewIds.txtSize);
    txtDescription = rootView.findViewById(ViewIds.txtDescription);
    progressBar = rootView.findViewById(ViewIds.progressBar);
    metaContainer = rootView.findViewById(ViewIds.layoutMeta);
  }

  /**
   * Returns a whole percentage from 0 to 100 by summing bytes done and bytes expected across every
   * source that belongs to the item; a null item or any unlisted source type gives 0.
   */
  private int calculateProgress(ResourceGroup downloadItem) {
    long downloaded = 0, total = 0;

    if (downloadItem != null) {
      switch (downloadItem.getSourceType()) {
        case 1:
        case 10:
        case 11:
        case 13:
          // Single-file types key the downloader on the pair (localPath, buildLocalUrl), so the id
          // matches only if the download was started with the same two strings.
          String fileName = downloadItem.localPath;
          String url = downloadItem.buildLocalUrl(context);
          if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
            int downloadId = FileDownloadUtils.generateId(fileName, url);
            total = FileDownloader.getImpl().getTotal(downloadId);
            downloaded = FileDownloader.getImpl().getSoFar(downloadId);
            // When the live downloader reports nothing for this id (both values 0), the persisted
            // download model is consulted instead; lookup errors are printed and leave the zeros
            // in place.
            if (downloaded == 0 && total == 0) {
              try {
                FileDownloadModel info = CustomComponentHolder.getImpl().getDatabaseInstance().find(downloadId);
                if (info != null) {
                  total = info.getTotal();
                  downloaded = info.getSoFar();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          break;
        // Multi-file types: attachments already on disk count as complete, adding their length to
        // both sums, while missing ones are queued for a downloader lookup below.
        case 2:
        case 14:
          ArrayList<DownloadFileRecord> newDownloads = new ArrayList<>();
          for (Attachment di : downloadItem.files) {
            // Alt-path attachments are keyed by their mime type; the others by their name.
            if (di.isUseAltPath()) {
              File file = new File(di.buildAltLink(context));
              if (!file.exists()) {
                DownloadFileRecord missing = new DownloadFileRecord();
                missing.setUrl(di.getMimeType());
                missing.setLocalPath(file.getAbsolutePath());
                newDownloads.add(missing);
                continue;
              }
              long size = file.length();
              downloaded += size;
              total += size;
              continue;
            }
            // The flag passed to buildLinkFor is true only for source type 2, not 14.
            File file = new File(di.buildLinkFor(context, downloadItem.getSourceType() == 2));
            if (!file.exists()) {
              DownloadFileRecord missing = new DownloadFileRecord();
              missing.setUrl(di.getName());
              missing.setLocalPath(file.getAbsolutePath());
              newDownloads.add(missing);
              continue;
            }
            long size = file.length();
            downloaded += size;
            total += size;
          }
          // A missing file whose key or path is empty is skipped entirely and adds nothing to
          // either sum.
          for (DownloadFileRecord missing : newDownloads) {
            String name = missing.getUrl();
            String localPath = missing.getLocalPath();

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(localPath)) {
              // Here the id is built from (key, localPath), in that order.
              int downloadId = FileDownloadUtils.generateId(name, localPath);
              long fileTotal = FileDownloader.getImpl().getTotal(downloadId);
              long fileDownloaded = FileDownloader.getImpl().getSoFar(downloadId);

              try {
                if (fileDownloaded == 0 && fileTotal == 0) {
                  FileDownloadModel info = CustomComponentHolder.getImpl().getDatabaseInstance().find(downloadId);
                  if (info != null) {
                    fileDownloaded = info.getSoFar();
                    fileTotal = info.getTotal();
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              total += fileTotal;
              downloaded += fileDownloaded;
            }
          }
          break;
        // Types 0 and 12 key the downloader on the remote url and buildUrl instead of a local
        // path.
        case 0:
        case 12:
          fileName = downloadItem.url;
          url = downloadItem.buildUrl(context);
          if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
            int downloadId = FileDownloadUtils.generateId(fileName, url);
            total = FileDownloader.getImpl().getTotal(downloadId);
            downloaded = FileDownloader.getImpl().getSoFar(downloadId);
            if (downloaded == 0 && total == 0) {
              try {
                FileDownloadModel info = CustomComponentHolder.getImpl().getDatabaseInstance().find(downloadId);
                if (info != null) {
                  downloaded = info.getSoFar();
                  total = info.getTotal();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          break;
        default:
          break;
      }
      // downloaded may exceed the known total; pad the total by 1 MiB
      if (downloaded > total) {
        total = downloaded + (1024 * 1024);
      }

      // Both sums must be positive, so a zero total never divides. Example: 50 of 200 bytes gives
      // 25. If 3 MiB are done against a 2 MiB total, the total becomes 4 MiB and the result is 75;
      // the int cast truncates, so 1 of 3 gives 33.
      if (total > 0 && downloaded > 0) {
        return (int) (downloaded * 100.0 / total);
      }
    }
    return 0;
  }

  /**
   * Stops at the first record that fits this fragment's category, so the store's list order
   * decides which record is shown; with no match the card is left as inflated.
   */
  private void loadItem() {

    List<ResourceRecord> list = RecordStore.getInstance().listAll(context);

    if (list != null && list.size() > 0) {

      for (ResourceRecord record : list) {

        if (record != null) {

          // && binds tighter than ||, so this reads as (active tab and progress 0) or (pending tab
          // and progress 1).
          if (getString(ResourceIds.categoryActive).equals(category) && record.getProgress() == 0 ||//
              getString(ResourceIds.categoryPending).equals(category) && record.getProgress() == 1) {

            downloadItem = toDownloadItem(record);

            updateView();
            // Sets the starting value that onDownloadEvent later only raises.
            progressBar.setProgress(calculateProgress(downloadItem));

            return;
          }

        }

      }
    }
  }

  /**
   * Callback for MetadataFetcher; the path check drops results for a path other than the item's
   * current localPath.
   */
  private void onSizeCalculated(String filePath, String fileSize) {
    if (TextUtils.equals(filePath, downloadItem.localPath)) {
      txtSize.setText(fileSize);
    }
  }

  /**
   * The category travels in the arguments bundle, so it is kept when the fragment is recreated.
   */
  public static DownloadItemFragment newInstance(String category) {
    Bundle args = new Bundle();
    args.putString(CipherStrings.decrypt("", ""), category);
    DownloadItemFragment fragment = new DownloadItemFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // A bundle without the key falls back to the active category; with no bundle at all,
      // category stays null and neither category test matches.
      this.category = args.getString(CipherStrings.decrypt("", ""), getString(ResourceIds.categoryActive));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflated with a null parent, so the root view is not attached here.
    View rootView = inflater.inflate(LayoutIds.fragmentDownloadItem, null);
    bindViews(rootView);
    loadItem();
    // The guard avoids a second register call when the view is recreated for the same instance.
    if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering happens in onDestroy rather than when the view is destroyed.
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DownloadEvent event) {
    // Events arriving while the fragment is detached are ignored.
    if (getActivity() != null) {
      onDownloadEvent(event);
    }
  }

  /**
   * When download event received
   * check if the event belong to this tab first
   * then check if event is related to current downloadItem this fragment displaying
   * update the view accordingly
   *
   * @param event DownloadEvent
   */
  private void onDownloadEvent(DownloadEvent event) {
    // Drops events whose file name does not fit this tab: the active tab requires one of
    // LocaleHelper's prefixes and the pending tab one of its keywords; tabs with any other
    // category pass every event through.
    if (getString(ResourceIds.categoryActive).equals(category) && !LocaleHelper.startsWithAnyPrefix(context, event.fileName)//
        || getString(ResourceIds.categoryPending).equals(category) && !LocaleHelper.matchesAnyKeyword(context, event.fileName)) {
      return;
    }
    String url = event.url;
    if (!TextUtils.isEmpty(url) && downloadItem != null && getActivity() != null) {
      // Events must carry a non-empty url and name the same file as the shown item.
      if (!TextUtils.equals(event.fileName, downloadItem.fileName)) {
        return;
      }

      boolean match;
      // Types 0, 1 and 2 also require the event url to equal the url this item would build.
      switch (downloadItem.getSourceType()) {
        case 0:
          match = url.equals(downloadItem.buildUrl(getContext()));
          break;
        case 1:
          match = url.equals(downloadItem.buildLocalUrl(getContext()));
          break;
        case 2:
          match = false;
          for (Attachment di : downloadItem.files) {
            if (di.isUseAltPath()) {
              if (url.equals(di.buildAltLink(getContext()))) {
                match = true;
                break;
              }
            } else if (url.equals(di.buildLink(getContext()))) {
              match = true;
              break;
            }
          }
          break;
        // Every other source type accepts any event that passed the file-name check.
        default:
          // other types are not matched against the event url
          match = true;
          break;
      }

      if (match) {
        if (cardView.getVisibility() != View.VISIBLE) {
          updateView();
        }

        // Progress only grows; an event reporting a lower value than the bar leaves it unchanged.
        int value = progressBar.getProgress();
        if (value < event.progress)
          progressBar.setProgress(event.progress);

        // a status of -3 removes the card and its tab
        if (event.status == -3) {
          // The bar is reset before the card is hidden.
          progressBar.setProgress(0);
          cardView.setVisibility(View.GONE);

          if (getParentFragment() instanceof DownloadsTabFragment) {
            ((DownloadsTabFragment) getParentFragment()).removeTab(category);
          }
        }
      }
    }
  }

  /**
   * Always makes the card visible first, then fills the meta row, thumbnail and text from
   * downloadItem.
   */
  private void updateView() {
    cardView.setVisibility(View.VISIBLE);

    switch (downloadItem.getSourceType()) {
      case 2:
      case 14:
        metaContainer.setVisibility(View.VISIBLE);
        imgType.setImageResource(DrawableIds.icFileGroup);
        // For file groups the size line shows the number of attachments, not bytes.
        txtSize.setText(String.valueOf(downloadItem.files != null ? downloadItem.files.size() : 0));
        break;
      case 1:
      case 10:
      case 11:
      case 13:
        metaContainer.setVisibility(View.VISIBLE);
        // Source type 13 gets the alternate media icon; 1, 10 and 11 share the plain one.
        imgType.setImageResource((downloadItem.getSourceType() == 13) ? DrawableIds.icMediaAlt : DrawableIds.icMedia);

        // A positive updatedAt is formatted as a duration; otherwise the text is blanked and
        // filled later by onSizeCalculated when the fetch returns.
        if (downloadItem.updatedAt > 0) {
          txtSize.setText(FileHelper.formatDuration(downloadItem.updatedAt));
        } else {
          txtSize.setText("");
          new MetadataFetcher().fetch(downloadItem.localPath, this::onSizeCalculated);
        }
        break;
      default:
        metaContainer.setVisibility(View.GONE);
        break;
    }

    // Thumbnail order for groups: the first attachment's name, then a local file at buildUrl if it
    // exists, then the item url; every load falls back to the placeholder.
    if (downloadItem.getSourceType() == 2 || downloadItem.getSourceType() == 14) {
      if (downloadItem.files.size() > 0 && downloadItem.files.get(0) != null && !TextUtils.isEmpty(downloadItem.files.get(0).getName())) {
        int placeholder = DrawableIds.imgPlaceholder;
        Glide.with(getContext())
            .load(downloadItem.files.get(0).getName())
            .placeholder(placeholder)
            .error(placeholder)
            .into(img);
      } else {
        File thumbnailFile = new File(downloadItem.buildUrl(getContext()));
        if (thumbnailFile.exists()) {
          int placeholder = DrawableIds.imgPlaceholder;
          Glide.with(getContext())
              .load(thumbnailFile)
              .placeholder(placeholder)
              .error(placeholder)
              .into(img);
        } else {
          int placeholder = DrawableIds.imgPlaceholder;
          Glide.with(getContext())
              .load(downloadItem.url)
              .placeholder(placeholder)
              .error(placeholder)
              .into(img);
        }
      }
    } else {
      // Other types load the url when it is non-empty, otherwise the file at buildUrl.
      if (!TextUtils.isEmpty(downloadItem.url)) {
        int placeholder = DrawableIds.imgPlaceholder;
        Glide.with(getContext())
            .load(downloadItem.url)
            .placeholder(placeholder)
            .error(placeholder)
            .into(img);
      } else {
        int placeholder = DrawableIds.imgPlaceholder;
        Glide.with(getContext())
            .load(new File(downloadItem.buildUrl(getContext())))
            .placeholder(placeholder)
            .error(placeholder)
            .into(img);
      }
    }

    txtName.setText(downloadItem.thumbnail);

    Glide.with(getContext()).load(downloadItem.category).centerCrop().into(imgIcon);
    // An empty title hides the description; a non-empty one does not set the view back to visible.
    if (TextUtils.isEmpty(downloadItem.title)) {
      txtDescription.setVisibility(View.GONE);
    } else {
      txtDescription.setText(downloadItem.title);
    }
  }
}
