package app.icy;

import P3.n0_2;
import P3.z0_2;

import android.os.Parcel;
import android.os.Parcelable;

import g4.a_2;

import java.util.Arrays;

/** Metadata for ICY stream. */
public final class IcyMetadata implements a_2.b_2 {

  /** The raw metadata bytes. */
  public final byte[] rawMetadata;

  /**
   * The stream title which follows StreamTitle in raw metadata or null if
   * StreamTitle parsing failed.
   */
  public final String streamTitle;

  /**
   * The stream URL which follows StreamUrl in raw metadata or null if
   * StreamUrl parsing failed.
   */
  public final String streamUrl;

  /**
   * Creates a new instance containing ICY stream metadata and the given raw meta bytes
   * from ICY stream. {@code streamTitle} and {@code streamUrl} could be null if parsing failed.
   */
  public IcyMetadata(
      byte[] rawMetadata, String streamTitle, String streamUrl) {
    this.rawMetadata = rawMetadata;
    this.streamTitle = streamTitle;
    this.streamUrl = streamUrl;
  }

  @Override
  public void Z(z0_2.b_2 builder) {
    if (streamTitle != null) {
      builder.k0(streamTitle);
    }
  }

  // Parcelable implementation.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    IcyMetadata icyMetadata = (IcyMetadata) other;

    return Arrays.equals(rawMetadata, icyMetadata.rawMetadata);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(rawMetadata);
  }

  @Override
  public n0_2 q() {
    return g4.b_2.b(this);
  }

  @Override
  public byte[] r() {
    return g4.b_2.a(this);
  }

  @Override
  public String toString() {
    return String.format(
        "ICY: title=\"%s\", url=\"%s\", rawMetadata.length=\"%s\"",
        streamTitle, streamUrl, rawMetadata.length);
  }

  // Parcelable implementation.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByteArray(rawMetadata);
    dest.writeString(streamTitle);
    dest.writeString(streamUrl);
  }

  public static final Parcelable.Creator<IcyMetadata> CREATOR =
      new Parcelable.Creator<IcyMetadata>() {

        @Override
        public IcyMetadata createFromParcel(Parcel in) {
          return new IcyMetadata(in);
        }

        @Override
        public IcyMetadata[] newArray(int size) {
          return new IcyMetadata[size];
        }
      };

  /* package */ IcyMetadata(Parcel in) {
    rawMetadata = I4.a_2.e(in.createByteArray());
    streamTitle = in.readString();
    streamUrl = in.readString();
  }
}
