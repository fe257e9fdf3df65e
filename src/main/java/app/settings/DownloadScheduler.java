/*
 * Fills in a VideoInfo's size on a background thread and reports the task to the shared
 * DownloadHooks listener. enqueue reports at once when the timestamp field already holds a
 * positive value. Otherwise it marks the task with -1 and hands probeMetadata to the TaskExecutor
 * pool. probeMetadata picks probeRangeSize for tasks holding JSON metadata and probeFallback for
 * the rest; both send a request through ClientFactory's default client and read sizes from
 * response headers. Both turn a still-negative timestamp into 0 in a finally block, and
 * probeFallback may also queue new tasks in DownloadManager built from a parsed playlist.
 */
package app.settings;

import okhttp3.Request;
import okhttp3.Response;
import app.parser.UrlMetadata;
import net.garrobex.ClientFactory;
import downloader.DownloadHooks;
import app.network.NetworkUtils;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class DownloadScheduler {

    /**
     * Runs on a pool thread. JSON metadata goes to the range probe, and anything else is treated
     * as a direct URL by probeFallback.
     */
    private void probeMetadata(VideoInfo task, Context context) {
        if (task.isJson()) {
            probeRangeSize(context, task);
        } else {
            probeFallback(context, task);
        }
    }

    /**
     * Estimates the total size from one probe: it requests a single URL from the parsed metadata,
     * reads the total after the slash in a range header, and scales it by the entry count plus a
     * fifth.
     */
    private void probeRangeSize(Context context, VideoInfo video) {
        try {
            UrlMetadata meta = new UrlMetadata(video.getJson());
            int total = meta.getCount();
            // No entries means nothing to size; the early return still passes through the finally
            // block, which turns the -1 marker into 0 and reports it.
            if (total == 0) {
                return;
            }
            // Paired metadata holds two entries per item, so the count is halved, for example 10
            // entries become 5, and the secondary URL is probed instead of the primary one.
            if (meta.isPaired()) {
                total /= 2;
            }

            String probeUrl = meta.isPaired() ? meta.getSecondaryUrl() : meta.getPrimaryUrl();
            if (TextUtils.isEmpty(probeUrl)) {
                return;
            }

            Request.Builder builder = new Request.Builder()
                    .url(probeUrl)
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

            // Each optional header is added only for a non-empty value; the title header is also
            // skipped when the title equals a fixed constant.
            if (!TextUtils.isEmpty(video.getDisplayTitle()) && !video.getDisplayTitle().equals(CipherStrings.decrypt("", ""))) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), video.getDisplayTitle());
            }
            if (!TextUtils.isEmpty(video.getChannel())) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), video.getChannel());
            }
            if (!TextUtils.isEmpty(video.getVideoCodec())) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), video.getVideoCodec());
            }
            // The extra header from PlaylistParser is sent only when it is set and NetworkUtils
            // allows it for this task's title.
            if (!TextUtils.isEmpty(PlaylistParser.extraHeader) && NetworkUtils.shouldSendExtraHeader(context, video.getTitle())) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), PlaylistParser.extraHeader);
            }

            Request headRequest = builder.build();
            // The call is synchronous and blocks this pool thread until the response arrives.
            Response response = ClientFactory.defaultClient().newCall(headRequest).execute();

            if (response.isSuccessful()) {
                String contentRange = response.header(CipherStrings.decrypt("", ""));
                // A successful reply without the range header marks the task completed and leaves
                // the timestamp at -1, so the finally block resets it to 0 and reports it.
                if (TextUtils.isEmpty(contentRange)) {
                    video.setCompleted(true);
                } else {
                    int slash = contentRange.indexOf('/');
                    // Uses the text after the first slash as a total, scaled by count plus count /
                    // 5 with integer division; e.g. count 10 and a header ending in "/2000" give
                    // (10 + 2) * 2000 = 24000.
                    long overhead = (total + (total / 5)) * Long.parseLong(contentRange.substring(slash + 1));
                    video.setTimestamp(overhead);
                    DownloadHooks.DownloadListener listener = DownloadHooks.listener;
                    if (listener != null) {
                        listener.onVideoInfo(video);
                    }
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including early returns and caught exceptions, so a task still
            // at -1 is reported with 0 instead of keeping the marker.
            if (video.getTimestamp() < 0) {
                video.setTimestamp(0L);
                DownloadHooks.DownloadListener listener = DownloadHooks.listener;
                if (listener != null) {
                    listener.onVideoInfo(video);
                }
            }
        }
    }

    /**
     * Uses the task's JSON field as a plain URL for a HEAD request; the length comes from one
     * header, and a second header is tried when the first parses to 0.
     */
    private void probeFallback(Context context, VideoInfo video) {
        boolean found = false;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(video.getJson())
                    .head();
            if (!TextUtils.isEmpty(video.getDisplayTitle()) && !video.getDisplayTitle().equals(CipherStrings.decrypt("", ""))) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), video.getDisplayTitle());
            }
            if (!TextUtils.isEmpty(video.getChannel())) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), video.getChannel());
            }

            Request headRequest2 = builder.build();
            Response response = ClientFactory.defaultClient().newCall(headRequest2).execute();
            if (response.isSuccessful()) {
                // Each lookup passes a default to header() for a missing header; text that isn't a
                // long throws NumberFormatException, which is caught below and leaves the
                // timestamp for the finally block.
                long length = Long.parseLong(response.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                if (length == 0) {
                    length = Long.parseLong(response.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                }
                // Only a positive length is stored and reported; 0 leaves -1 for the finally block
                // to reset.
                if (length > 0) {
                    video.setTimestamp(length);
                    DownloadHooks.DownloadListener listener = DownloadHooks.listener;
                    if (listener != null) {
                        listener.onVideoInfo(video);
                    }
                }

                // The content type is compared case-insensitively against two fixed values; a
                // match marks the URL for expansion by PlaylistParser after the probe.
                String contentType = response.header(CipherStrings.decrypt("", ""));
                if (!TextUtils.isEmpty(contentType)
                        && (contentType.equalsIgnoreCase(CipherStrings.decrypt("", ""))
                        || contentType.equalsIgnoreCase(CipherStrings.decrypt("", "")))) {
                    found = true;
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (video.getTimestamp() < 0) {
                video.setTimestamp(0L);
                DownloadHooks.DownloadListener listener = DownloadHooks.listener;
                if (listener != null) {
                    listener.onVideoInfo(video);
                }
            }
        }

        // Runs after the finally block, so the parent task has already been reported. Each parsed
        // request with at least one item becomes a new HTTP task carrying the parent's title and
        // thumbnail, with its own maximum size and source as quality.
        if (found) {
            ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylistSimple(context, video.getJson(), video.getDisplayTitle(), video.getChannel(), video.getVideoCodec());
            if (requests != null) {
                for (DownloadRequest req : requests) {
                    if (req.getItemCount() > 0) {
                        VideoInfo info = DownloadUtils.buildHttpTask(req.toJsonString(), video.getTitle(), video.getThumbnail(), req.getMaxSize(), 0, "");
                        info.setQuality(req.getSource());
                        DownloadManager.getInstance().addIfAbsent(context, info);
                    }
                }
            }
        }
    }

    /**
     * A positive timestamp means the size is known, so the listener is notified on the caller's
     * thread with no request; a null task is ignored. The -1 set before scheduling lets the probes
     * tell an unfilled size from a real one.
     */
    public void enqueue(Context context, VideoInfo response) {
        if (response != null && response.getTimestamp() > 0) {
            DownloadHooks.DownloadListener listener = DownloadHooks.listener;
            if (listener != null) {
                listener.onVideoInfo(response);
            }
        } else if (response != null) {
            response.setTimestamp(-1L);
            TaskExecutor.getInstance().execute(() -> probeMetadata(response, context));
        }
    }
}
