package di;

import java.util.Collections;
import java.util.List;

import app.analytics.AnalyticsPlugin;

/** What the analytics channel starts with: no filter on event types, and the default options. */
public class DownloadInfoFactory {
    public static final List<String> defaultItems = Collections.emptyList();
    public static final DownloadInfoFactory defaultFactory = new DownloadInfoFactory();

    public AnalyticsPlugin.Options create() {
        return new AnalyticsPlugin.Options();
    }
}
