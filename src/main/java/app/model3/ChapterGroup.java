package app.model3;

import java.util.ArrayList;

/** The files of one post queued together: title is the post key, index its media type. */
public class ChapterGroup {
    private String title;
    private ArrayList<DownloadFileRecord> items = new ArrayList<>();
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<DownloadFileRecord> getItems() {
        return items;
    }

    public void setItems(ArrayList<DownloadFileRecord> items) {
        this.items = items;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
