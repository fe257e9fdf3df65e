/*
 * Starts Glide image loads into an ImageView. Each public method builds a request for one kind of
 * source, with its own crop or transform, and every request goes through into(). into() adds a
 * listener that makes the view visible once a drawable is ready. A failed load changes no
 * visibility, so a view that was hidden stays hidden.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The app's image loads over Glide: a file, path, URL or picture bytes into a row's image view, which is shown
 * once the image is there (rows hide it until then).
 */
public class ImageLoader {

    /**
     * Both callbacks return false, so Glide still handles the result itself: it sets the drawable
     * on success and shows its error drawable, if one is set, on failure. The listener only adds
     * the visibility change.
     */
    private static void into(RequestBuilder<Drawable> request, ImageView imageView) {
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(imageView);
    }

    public static void loadThumbnail(Context context, ImageView imageView, Object source) {
        into(Glide.with(context).load(source).centerCrop(), imageView);
    }

    /**
     * A null cover starts no load, so the view keeps its current image and visibility.
     */
    public static void loadCover(Context context, ImageView imageView, byte[] cover) {
        if (cover != null) {
            into(Glide.with(context).load(cover).centerCrop(), imageView);
        }
    }

    public static void loadCircle(Context context, ImageView imageView, Object source) {
        into(Glide.with(context).load(source).circleCrop(), imageView);
    }

    /**
     * Loads a drawable resource with 8-pixel rounded corners, and shows the placeholder resource
     * until the image is ready.
     */
    public static void loadWithRadius(Context context, ImageView imageView, int resId, int placeholderResId) {
        into(Glide.with(context).load(resId).placeholder(placeholderResId).transform(new RoundedCorners(8)), imageView);
    }

    public static void loadDefault(Context context, ImageView imageView, String path) {
        into(Glide.with(context).load(path), imageView);
    }
}
