package v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Adapter: the app's generated Glide API (GlideApp: with(...).load(...)...into(view)). It hands every
 * load on to Glide 4, which really loads the file, URI, URL or resource into the view. The app's own Glide extension
 * options (applyDefaults, applyOptions, prepare) are not in the tree: they keep Glide's defaults.
 */
public class ImageLoader {
    private final RequestManager manager;
    private final Context context;

    protected ImageLoader(Context context) {
        this.context = context;
        this.manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    /** Empties Glide's memory cache. */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }

    public Request load(Object model) {
        return new Request(manager, model);
    }

    public Request loadFile(File file) {
        return new Request(manager, file);
    }

    public Request loadFile(String path) {
        return new Request(manager, new File(path));
    }

    public Request loadResource(int resId) {
        return new Request(manager, resId);
    }

    /** One load: what it loads, how, and into what. */
    public static class Request {
        private final RequestManager manager;
        private final Object model;
        private RequestOptions options = new RequestOptions();

        Request(RequestManager manager, Object model) {
            this.manager = manager;
            this.model = model;
        }

        public Request placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public Request error(int resId) {
            options = options.error(resId);
            return this;
        }

        public Request centerCrop() {
            options = options.centerCrop();
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            options = options.transform(transformation);
            return this;
        }

        public Request applyDefaults() {
            return this;
        }

        public Request applyOptions() {
            return this;
        }

        public Request prepare() {
            return this;
        }

        public void into(ImageView view) {
            manager.load(model).apply(options).into(view);
        }

        public void into(Target<Bitmap> target) {
            manager.asBitmap().load(model).apply(options).into(target);
        }
    }
}
