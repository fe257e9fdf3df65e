package v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Adapter: the app's generated Glide API (GlideApp: with(...).load(...)...into(view)) and Glide's
 * RequestManager / RequestBuilder under their obfuscated short names. It hands every load on to Glide 4,
 * which really loads the file, URI, URL or resource into the view. The app's own Glide extension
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

    /** load(String) */
    public Request x(String url) {
        return load(url);
    }

    /** load(Object) */
    public Request v(Object model) {
        return load(model);
    }

    /** load(Uri) */
    public Request t(Uri uri) {
        return load(uri);
    }

    /** load(File) */
    public Request u(File file) {
        return load(file);
    }

    /** load(String) (c.a.a.j_2) */
    public Request a(String path) {
        return load(path);
    }

    /** One load: what it loads, how, and into what. */
    public static class Request {
        private final RequestManager manager;
        private final Object model;
        private boolean bitmap;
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

        /** asBitmap() */
        public Request Q() {
            bitmap = true;
            return this;
        }

        /** centerCrop() */
        public Request E() {
            return centerCrop();
        }

        /** centerCrop() */
        public Request F() {
            return centerCrop();
        }

        /** fitCenter() */
        public Request z() {
            options = options.fitCenter();
            return this;
        }

        /** diskCacheStrategy(strategy) */
        public Request i(C2.b_2 strategy) {
            options = options.diskCacheStrategy(strategy.strategy);
            return this;
        }

        /** skipMemoryCache(skip) */
        public Request w(boolean skip) {
            options = options.skipMemoryCache(skip);
            return this;
        }

        /** signature(key) */
        public Request h(Key key) {
            options = options.signature(key);
            return this;
        }

        /** placeholder(resId) */
        public Request L(int resId) {
            return placeholder(resId);
        }

        /** error(resId) */
        public Request G(int resId) {
            return error(resId);
        }

        /** placeholder(resId) */
        public Request H(int resId) {
            return placeholder(resId);
        }

        /** error(resId) */
        public Request D(int resId) {
            return error(resId);
        }

        public void into(ImageView view) {
            RequestBuilder<?> builder = bitmap ? manager.asBitmap().load(model) : manager.load(model);
            builder.apply(options).into(view);
        }

        public void into(Target<Bitmap> target) {
            manager.asBitmap().load(model).apply(options).into(target);
        }

        /** into(view) */
        public void o(ImageView view) {
            into(view);
        }

        /** into(view) (c.a.a.j_2) */
        public void a(ImageView view) {
            into(view);
        }
    }
}
