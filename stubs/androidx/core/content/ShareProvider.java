package androidx.core.content;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Vendor kit (not androidx): hands out content URIs for files the app shares. d(file) gives the URI that
 * the app's own provider (share/InShareProvider, declared in the manifest) serves: its path is the
 * file's path in URL-safe Base64.
 */
public final class ShareProvider {
    static final String AUTHORITY = "videoplayer.videodownloader.downloader.inshare";

    private ShareProvider() {
    }

    public static Uri d(File file) {
        String path = Base64.encodeToString(file.getAbsolutePath().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
    }
}
