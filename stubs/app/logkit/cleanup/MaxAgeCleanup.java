package app.logkit.cleanup;

import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;

/** Adapter: xLog's FileLastModifiedCleanStrategy (log files older than the given milliseconds go) under the app's name. */
public class MaxAgeCleanup extends FileLastModifiedCleanStrategy {
    public MaxAgeCleanup(long maxAgeMillis) {
        super(maxAgeMillis);
    }
}
