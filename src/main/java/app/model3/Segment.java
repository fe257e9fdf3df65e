package app.model3;

/** One folder row of the downloads home: its label (url), newest file (name), file count (size) and icon type (count). */
public class Segment {
    public String url;
    public String name;
    public long size;
    public int count;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
