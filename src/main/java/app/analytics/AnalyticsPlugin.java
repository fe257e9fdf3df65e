package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * The channel through which the launch ad flow reports its outcomes by type. The first screen of a
 * start sets it up (ActivityStackTracker); AppOpenAdManager2 tells it each load, failure, show and
 * dismissal. Each outcome is logged as an analytics event, then the caller's callback runs.
 */
public class AnalyticsPlugin {
    public static final AnalyticsPlugin instance = new AnalyticsPlugin();
    private ChannelClient channelClient;

    public ChannelClient getChannelClient() {
        return channelClient;
    }

    /** items: the event types reported (all when empty). */
    public synchronized void initialize(Application application, boolean debug, List<String> items, Options options) {
        if (channelClient == null) {
            channelClient = new ChannelClient(application, debug, items, options);
        }
    }

    /** How the channel reports: under which prefix its events are logged. */
    public static class Options {
        public String eventPrefix = "";
    }

    public static class ChannelClient {
        private final Context context;
        private final boolean debug;
        private final List<String> items;
        private final Options options;
        private final Handler main = new Handler(Looper.getMainLooper());

        ChannelClient(Context context, boolean debug, List<String> items, Options options) {
            this.context = context;
            this.debug = debug;
            this.items = items;
            this.options = options;
        }

        public void notifyByType(String type, Runnable done) {
            log(type, null, false);
            done.run();
        }

        public void notifyByTypeOnMain(String type, boolean success, Runnable done) {
            main.post(() -> {
                log(type, "success", success);
                done.run();
            });
        }

        public void requestWithFlag(String type, boolean flag, Runnable done) {
            log(type, "empty", flag);
            done.run();
        }

        private void log(String type, String key, boolean value) {
            if (!items.isEmpty() && !items.contains(type)) {
                return;
            }
            Bundle params = new Bundle();
            if (key != null) {
                params.putBoolean(key, value);
            }
            if (debug) {
                params.putBoolean("debug", true);
            }
            FirebaseAnalytics.getInstance(context).logEvent(options.eventPrefix + type, params);
        }
    }
}
