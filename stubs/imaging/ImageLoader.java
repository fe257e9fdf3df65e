package imaging;

import android.content.Context;

/** Adapter: the app's generated Glide API under another name; the same as {@link v2.ImageLoader}. */
public class ImageLoader extends v2.ImageLoader {
    private ImageLoader(Context context) {
        super(context);
    }
}
