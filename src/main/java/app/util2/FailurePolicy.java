package app.util2;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

/** When a failed browser download is given up on its link: its page is to be parsed again for a new one. */
public class FailurePolicy {

    /** The record's failures have just reached the retry threshold (past it, DownloadController keeps a partial file instead). */
    public static boolean isFatal(Context context, Record record) {
        return context != null && record != null && !TextUtils.isEmpty(record.getDescription())
                && record.getRetryCount() == RemoteConfig.getIntDefault3(context);
    }
}
