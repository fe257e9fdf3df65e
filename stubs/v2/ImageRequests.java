package v2;

import android.content.Context;

/** Adapter: the app's generated Glide API under another name; the same as {@link ImageLoader}. */
public class ImageRequests extends ImageLoader {
    private ImageRequests(Context context) {
        super(context);
    }
}
