package app.dialog;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.ids.ResourceIds;
import app.main.BrowserActivity;
import model.VideoFile;

/** Offers the videos a results page listed when the user leaves it: one picked opens in the tab. */
public class VideoSiteDialogManager {
    public static final VideoSiteDialogManager INSTANCE = new VideoSiteDialogManager();

    /** Shows the list when there is one and the browser is on screen; tells whether it was shown. */
    public boolean tryShowSiteDialog(BrowserActivity activity, ArrayList<VideoFile> items) {
        if (items == null || items.isEmpty() || activity.isFinishing()) {
            return false;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        new AlertDialog.Builder(activity).setTitle(ResourceIds.videos_on_page).setItems(titles, (dialog, which) -> {
            if (activity.getTabManager().getCurrentTab() != null) {
                activity.getTabManager().getCurrentTab().loadUrl(items.get(which).getUrl());
            }
        }).show();
        return true;
    }
}
