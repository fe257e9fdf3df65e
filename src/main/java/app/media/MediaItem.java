/*
 * A playlist entry that is passed between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor handle the seven fields in the same order, and CREATOR is what
 * Android calls to rebuild an entry, or an array of them, from a Parcel.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of the viewer's playlist. {@code size} carries the id of the downloaded record (0 when none). */
public class MediaItem implements Parcelable {
    public String title;
    public String uri;
    public long size;
    public String description;
    public long duration;
    public long position;
    /**
     * -1 is the value when no order was set, and it survives a write and read through a Parcel.
     */
    public int shuffleOrder = -1;

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public MediaItem() {
    }

    /**
     * The read order must match writeToParcel exactly; a field added to one side but not the
     * other, or at another position, shifts every later value into the wrong field.
     */
    private MediaItem(Parcel in) {
        title = in.readString();
        uri = in.readString();
        size = in.readLong();
        description = in.readString();
        duration = in.readLong();
        position = in.readLong();
        shuffleOrder = in.readInt();
    }

    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(uri);
        out.writeLong(size);
        out.writeString(description);
        out.writeLong(duration);
        out.writeLong(position);
        out.writeInt(shuffleOrder);
    }
}
