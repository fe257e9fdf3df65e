package videoplayer.videodownloader.downloader;

/** Attribute sets under the name the view copies read: aapt's arrays in R. */
public final class Styleable {
    public static final int[] VectorDrawableTextView = R.styleable.VectorDrawableTextView;
}
