/*
 * Carries one row of the video list, either a header (isHeader with its dateGroup) or a video with
 * url, size, times and selection state, and can be passed through a Parcel. The write and read
 * sides must keep the same field order. The selected flag is not written and comes back false.
 */
package app.caldetor;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements android.os.Parcelable {
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };
    /**
     * Set by VideoDateUtils.groupByDate to one of the GROUP_* values.
     */
    public int columnIndex;
    public long createdTime;
    public String dateGroup;

    public boolean isHeader;
    public long lastModified;
    public long sizeBytes;
    public String title;

    public String url;
    /**
     * Toggled by CaldeTorAdapter. For a header, it mirrors after binding whether the whole group
     * is selected.
     */
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeLong(this.createdTime);
        parcel.writeString(this.dateGroup);
        parcel.writeLong(this.lastModified);
        parcel.writeLong(this.sizeBytes);
        // Booleans travel as ints and are read back as true only for 1.
        parcel.writeInt(this.isHeader ? 1 : 0);
        parcel.writeInt(this.columnIndex);
    }

    public VideoItem() {
    }

    private VideoItem(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.createdTime = parcel.readLong();
        this.dateGroup = parcel.readString();
        this.lastModified = parcel.readLong();
        this.sizeBytes = parcel.readLong();
        this.isHeader = parcel.readInt() == 1;
        this.columnIndex = parcel.readInt();
        this.selected = false;
    }
}
