/*
 * Connects the downloader's DownloadHooks callbacks to the app: file naming, EventBus events,
 * record updates, event reporting and the whitelist. initialize registers the listener only while
 * DownloadHooks.listener is null, and passes the application context. Every callback therefore
 * captures that context, not an activity.
 */
package app.download.support;

import downloader.DownloadHooks;

import events.DownloadStateEvent;
import events.Logger;

import lists.VideoListEvent;

import app.network.NetworkUtils;

import app.records.RecordStore;

import app.util2.DownloadFileUtils;
import app.util2.EventReporter;
import app.util2.RecordUtils;
import app.util2.RemoteConfig;

import app.download.RetryConfig;
import app.download.VideoInfo;

import app.webbridge.JsBridge;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class SdkInitializer {

    private static SdkInitializer instance;

    public static SdkInitializer getInstance() {
        if (instance == null) instance = new SdkInitializer();

        return instance;
    }

    private void setUpCallbacks(Context context) {
        new DownloadHooks().register(new DownloadHooks.DownloadListener() {
            @Override
            public String resolveFileName(VideoInfo videoInfo) {
                // A unique name is built only when the format is empty; any other format gets an
                // empty string back.
                if (TextUtils.isEmpty(videoInfo.getFormat())) {
                    return DownloadFileUtils.generateUniqueFileName(context, videoInfo.getJson(),
                            videoInfo.getTitle(), videoInfo.getResolution(), videoInfo.getUrl(),
                            "", videoInfo.getThumbnail(), videoInfo.isPlaylist());
                }

                return "";
            }

            @Override
            public void onMessage(String url) {
                // State 0 marks a plain message for this URL; onFinished posts 1 for success and 2
                // for failure.
                EventBus.getDefault().post(new DownloadStateEvent(url, 0));
            }

            @Override
            public void onVideoInfo(VideoInfo videoInfo) {
                EventBus.getDefault().post(new Logger(videoInfo));
                Record record = RecordStore.getInstance().findRecord(context, videoInfo.getJson());
                // Sets modified only when the stored record has none (0 or less), so later video
                // info never overwrites an earlier timestamp.
                if (record != null && record.getModified() <= 0) {
                    record.setModified(videoInfo.getTimestamp());
                    RecordStore.getInstance().updateRecord(context, record);
                }
            }

            @Override
            public void onFinished(String json, boolean success, RetryConfig retryConfig) {
                // The state event is skipped only when the URL matches and the last eat id is
                // valid. RecordUtils.handleResult runs in every case.
                if (!NetworkUtils.matchesUrl(context, json) || !NetworkUtils.isValid(JsBridge.getLastEatId())) {
                    EventBus.getDefault().post(new DownloadStateEvent(json, success ? 1 : 2));
                }
                RecordUtils.handleResult(context, json, success, retryConfig, new RecordUtils.RecordResultCallback() {
                    @Override
                    public void onSuccess(Record record) {
                        // A successful result passes the record to
                        // MediaRecordHelper.onRecordStarted.
                        MediaRecordHelper.onRecordStarted(context, record);
                    }

                    @Override
                    public void onFailure(Record record) {
                        // A failed result passes the record's name and its file path for this
                        // context.
                        MediaRecordHelper.handleFailedDownload(context, record.getName(),
                                record.getFilePath(context));
                    }
                });
            }

            @Override
            public void onListResult(String baseUrl, List<VideoInfo> videos, boolean isSuccess) {
                // Relays the list result to EventBus subscribers unchanged.
                EventBus.getDefault().post(new VideoListEvent(baseUrl, videos, isSuccess));
            }

            @Override
            public void onEvent(String tag, int res, String value, String json) {
                // Forwards the downloader's event fields as they are, with the captured context.
                EventReporter.reportEvent(context, tag, res, value, json);
            }

            @Override
            public List<String> getWhitelist() {
                // The whitelist is read from remote config on each call.
                return RemoteConfig.getStringList(context);
            }
        });
    }

    public void initialize(Context context) {
        // Skips registration while a listener exists, so repeated calls keep the first listener
        // and its context.
        if (DownloadHooks.listener == null) {
            setUpCallbacks(context.getApplicationContext());
        }
    }
}
