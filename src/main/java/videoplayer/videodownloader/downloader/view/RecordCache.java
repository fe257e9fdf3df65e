package videoplayer.videodownloader.downloader.view;

import android.content.Context;

import app.ids.ResourceIds;

/** The title of a tab's page (the tab switcher and the info dialog show it). */
public class RecordCache {
    private String title;

    public RecordCache(Context context) {
        title = context.getString(ResourceIds.untitled_page);
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getValue() {
        return title;
    }
}
