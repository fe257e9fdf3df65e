/*
 * Turns DownloadManager's sorted task list for a session into Record rows and keeps that list
 * ordered for an adapter. buildRecords appends to the caller's list, reusing a Record from
 * RecordStore when one matches or building a new one from the VideoInfo, and copies optional
 * fields only when they are non-empty. sortAndNotify updates one record's timestamp by matching
 * JSON, sorts the list and refreshes the adapter. buildRecords never clears the list, so calling
 * it twice on the same list adds the rows again.
 */
package app.util2;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.download.VideoInfo;
import app.settings.DownloadManager;
import app.settings.PlaylistParser;
import app.network.NetworkUtils;
import app.records.RecordStore;

public class RecordListBuilder {

    public static void buildRecords(Context context, String sessionId, ArrayList<Record> records) {
        // Read once before the loop and used to decide skipping for the whole pass.
        boolean isDownloaded = DownloadManager.getInstance().hasRunningDownload(sessionId);
        ArrayList<VideoInfo> infos = DownloadManager.getInstance().getSortedTasks(sessionId);

        for (int i = 0; i < infos.size(); i++) {
            VideoInfo info = infos.get(i);
            // While a download is running, tasks with resolution 2 and zero duration are left out.
            if (isDownloaded && info.getResolution() == 2 && info.getDuration() == 0) {
                continue;
            }

            Record record;
            // JSON tasks with a positive duration are looked up by title and duration; all others
            // are looked up by their JSON.
            if (info.isJson() && info.getDuration() > 0) {
                record = RecordStore.getInstance().findRecordByCode(context, info.getTitle(), info.getDuration());
            } else {
                record = RecordStore.getInstance().findRecord(context, info.getJson());
            }

            if (record == null) {
                record = GeneralUtils.buildRecord(context, info.getJson(), info.getTitle(),
                        info.getResolution(), info.getFormat());
                record.setDuration(info.getDuration());
                record.setFileSize(info.getFileSize());
                record.setAuthor(info.getAuthor());
                record.setTimestamp(info.getTimestamp());
                record.setDescription(info.getDescription());
                record.setDisplayTitle(info.getDisplayTitle());
                record.setCompleted(info.isCompleted());

                // The shared extra header is attached only when NetworkUtils allows the record's
                // URL.
                if (!TextUtils.isEmpty(PlaylistParser.extraHeader)) {
                    if (NetworkUtils.isUrlAllowed(context, record.getUrl())) {
                        record.setCustomHeader(PlaylistParser.extraHeader);
                    }
                }

                // Redirects are considered only for durations above 10, and only when the session
                // has a completed URL.
                if (record.getDuration() > 10) {
                    String redirectUrl = DownloadManager.getInstance().getCompletedUrl(sessionId);
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        if (NetworkUtils.isUrlRestricted(context, record.getUrl())) {
                            // Restricted URLs get the redirect only when duration is above 10000,
                            // and their duration is then integer-divided by 100, so 25050 becomes
                            // 250; unrestricted URLs keep their duration.
                            if (record.getDuration() > 10000) {
                                record.setRedirectUrl(redirectUrl);
                                record.setType(3);
                                record.setDuration(record.getDuration() / 100);
                            }
                        } else {
                            record.setRedirectUrl(redirectUrl);
                            record.setType(3);
                        }
                    }
                }
            } else {
                // A reused record is marked existing and takes this task's duration, JSON and
                // session, keeping its other stored fields.
                record.setExisting(true);
                record.setDuration(info.getDuration());
                record.setJson(info.getJson());
                record.setSessionId(sessionId);
            }

            // Empty task values never overwrite fields already on the record.
            if (!TextUtils.isEmpty(info.getExtension())) {
                record.setExtension(info.getExtension());
            }

            if (!TextUtils.isEmpty(info.getChannel())) {
                record.setChannel(info.getChannel());
            }

            if (!TextUtils.isEmpty(info.getVideoCodec())) {
                record.setVideoCodec(info.getVideoCodec());
            }

            if (!TextUtils.isEmpty(info.getQuality())) {
                record.setQuality(info.getQuality());
            }

            records.add(record);
        }
    }

    public static void sortAndNotify(Context context, BaseAdapter adapter, VideoInfo info, ArrayList<Record> records) {
        for (int i = 0; i < records.size(); i++) {
            Record item = records.get(i);
            // Only the first record with equal JSON is updated.
            if (item.getJson().equals(info.getJson())) {
                item.setTimestamp(info.getTimestamp());
                break;
            }
        }

        if (records.size() > 1) {
            try {
                // Example: durations 5, 0 and 9 sort as 9, 5, then the 0 item; two records with
                // zero duration are ordered newest timestamp first.
                Collections.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record lhs, Record rhs) {
                        // 两者都大于 0 时从高到低排序，只有一方大于 0 时它在前，否则按时间从新到旧
                        if (rhs.getDuration() > 0 && lhs.getDuration() > 0) {
                            return Integer.compare(rhs.getDuration(), lhs.getDuration());
                        }
                        if (rhs.getDuration() > 0 || lhs.getDuration() > 0) {
                            return rhs.getDuration() > 0 ? 1 : -1;
                        }

                        return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter is notified even if sorting threw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
