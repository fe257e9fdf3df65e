package app.file;

import L2.s_2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.core.AppContext;
import app.ids.CipherStrings;
import app.ids.DrawableIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;

public class VideoThumbnailLoader implements A2.e_2<H2.g_2, Bitmap> {

    private L2.h_2 loader;

    private static Long queryVideoIdByPath(Context context, String videoPath) {
        Long videoId = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String[] se = {CipherStrings.decrypt("", "")};
        String selection = CipherStrings.decrypt("", "");
        String[] selectionArgs = {videoPath};
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, se,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                videoId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(CipherStrings.decrypt("", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ShareHelper.closeQuietly(cursor);
        }
        return videoId;
    }

    private static Bitmap getVideoThumbnail(Context context, long videoId, int kind) {
        Bitmap bitmap;
        try {
            ContentResolver cr = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, kind, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public C2.k_2<Bitmap> a(H2.g_2 source, int width, int height) throws IOException {
        ParcelFileDescriptor pfd = source.a();
        if (pfd != null && loader != null) {
            return loader.a(pfd, width, height);
        }
        return null;
    }

    @Override
    public String getId() {
        return CipherStrings.decrypt("", "");
    }

    public VideoThumbnailLoader(String source, Context context, long videoId) {
        if (context != null) {
            loader = new L2.h_2(
                    new VideoThumbnailLoader.VideoFrameDecoder(source, videoId, context),
                    Glide.get(context).getBitmapPool(), DecodeFormat.DEFAULT);
        }
    }

    public VideoThumbnailLoader(String source, Context context, int frameTime, boolean flag) {
        if (context != null) {
            loader = new L2.h_2(
                    new VideoThumbnailLoader.VideoFrameDecoder(source, frameTime, context),
                    Glide.get(context).getBitmapPool(), DecodeFormat.DEFAULT);
        }
    }

    private static class VideoFrameDecoder extends s_2 {

        private Context context;
        private String uriString;
        private long videoId;
        private int frameTime = -1;

        private VideoFrameDecoder(String url, long videoId, Context context) {
            this.uriString = url;
            this.videoId = videoId;
            this.context = context.getApplicationContext();
        }

        private VideoFrameDecoder(String pathString, int frameTime, Context context) {
            this.uriString = pathString;
            this.frameTime = frameTime;
            this.context = context.getApplicationContext();
        }

        @Override
        public Bitmap a(ParcelFileDescriptor pfd, BitmapPool pool, int outWidth, int outHeight, DecodeFormat options) throws IOException {
            Bitmap frameAtTime = null;
            if (frameTime >= 0) {
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(context, Uri.parse(uriString));
                    if (Build.VERSION.SDK_INT > 26) {
                        frameAtTime = mmr.getScaledFrameAtTime(frameTime * 1000L,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, outWidth, outHeight);
                    } else {
                        frameAtTime = mmr.getFrameAtTime(frameTime * 1000L);
                    }
                    mmr.release();
                    if (BitmapUtils.isUsable(frameAtTime)) {
                        return frameAtTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Long id = queryVideoIdByPath(context, uriString);
                if (id != null) {
                    int kind = Math.max(outWidth, outHeight) < 96 ? MediaStore.Video.Thumbnails.MICRO_KIND
                            : MediaStore.Video.Thumbnails.MINI_KIND;
                    frameAtTime = VideoThumbnailLoader.getVideoThumbnail(context, id, kind);
                }
                if (BitmapUtils.isUsable(frameAtTime)) {
                    return frameAtTime;
                }
                Exception e = null;
                try {
                    frameAtTime = super.a(pfd, pool, outWidth, outHeight, options);
                } catch (Exception ex) {
                    e = ex;
                }
                if (frameAtTime == null && e != null) {
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    } else {
                        throw new IOException(e);
                    }
                } else if (frameAtTime == null || frameAtTime.isRecycled()) {
                    frameAtTime = BitmapFactory.decodeResource(AppContext.getContext().getResources(), DrawableIds.videoPlaceholder);
                }
            }
            return frameAtTime;
        }
    }
}
