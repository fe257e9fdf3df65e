/*
 * Data holder that Android passes between components in a Parcel. writeToParcel and the private
 * Parcel constructor must handle the six fields in the same order and with the same types, or each
 * later field reads back shifted.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableEntry implements Parcelable {

    public String title;
    public long timestamp;
    public String content;
    public long updatedAt;
    /**
     * -1 is the default for entries built with the no-argument constructor, and it survives a
     * round trip through a Parcel.
     */
    public int startIndex = -1;
    public int endIndex = -1;

    /**
     * The Parcelable contract requires this static CREATOR; Android uses it to rebuild single
     * entries and arrays of them.
     */
    public static final Creator<ParcelableEntry> CREATOR = new Creator<ParcelableEntry>() {
        public ParcelableEntry createFromParcel(Parcel in) {
            return new ParcelableEntry(in);
        }

        public ParcelableEntry[] newArray(int size) {
            return new ParcelableEntry[size];
        }
    };

    /**
     * 0 means no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeLong(this.timestamp);
        out.writeString(this.content);
        out.writeLong(this.updatedAt);
        out.writeInt(this.startIndex);
        out.writeInt(this.endIndex);
    }

    public ParcelableEntry() {
    }

    private ParcelableEntry(Parcel in) {
        this.title = in.readString();
        this.timestamp = in.readLong();
        this.content = in.readString();
        this.updatedAt = in.readLong();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
    }
}
