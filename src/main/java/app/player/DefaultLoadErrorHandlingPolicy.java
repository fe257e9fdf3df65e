/*
 * Default rules for failed loads: how many retries a data type gets, how long to wait before the
 * next attempt, and whether a failure carrying one of certain response codes yields a
 * FallbackSelection of type 1 or 2 with a fixed duration.
 */
package app.player;

import A0.i_2;
import A0.r_2;
import A0.u_2;

import java.io.FileNotFoundException;
import java.io.IOException;

import u0.A_2;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

    /**
     * 5 * 60 * 1000 gives 300000 ms for a type 1 selection; the type 2 value below is 60000 ms.
     */
    private static final int DEFAULT_PRIMARY_TRACK_EXCLUSION_MS = 5 * 60 * 1000;
    private static final int DEFAULT_TRACK_EXCLUSION_MS = 60 * 1000;

    private final int minimumLoadableRetryCount;

    public DefaultLoadErrorHandlingPolicy() {
        this(/* minimumLoadableRetryCount= */ -1);
    }

    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        if (minimumLoadableRetryCount == -1) {
            // -1 selects the built-in defaults of 6 retries for data type 7 and 3 for any other;
            // any other constructor value is returned unchanged for every type.
            return dataType == 7 ? 6 : 3;
        }
        return minimumLoadableRetryCount;
    }

    @Override
    public void onLoadTaskConcluded(long loadTaskId) {
        LoadErrorHandlingUtil.notifyLoadTaskConcluded(this, loadTaskId);
    }

    @Override
    public FallbackSelection getFallbackSelectionFor(
            FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo) {
        boolean isEligibleForFallback = isEligibleForFallback(loadErrorInfo.exception);
        if (!isEligibleForFallback) {
            return null;
        }
        // Type 1 is checked before type 2, so when both qualify the 300000 ms selection is
        // returned.
        if (fallbackOptions.isExcluded(1)) {
            return new FallbackSelection(
                    1, DEFAULT_PRIMARY_TRACK_EXCLUSION_MS);
        } else if (fallbackOptions.isExcluded(2)) {
            return new FallbackSelection(
                    2, DEFAULT_TRACK_EXCLUSION_MS);
        }
        return null;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        IOException exception = loadErrorInfo.exception;
        int errorCount = loadErrorInfo.errorCount;
        // The listed exception kinds, or any for which i_2.a is true, get the fixed constant
        // -9223372036854775807L; others wait (errorCount - 1) seconds capped at 5000 ms, e.g. 0 on
        // the first error, 2000 on the third and 5000 from the sixth.
        return exception instanceof A_2
                || exception instanceof FileNotFoundException
                || exception instanceof r_2
                || exception instanceof n_2.h_2
                || i_2.a(exception)
                ? -9223372036854775807L
                : Math.min((errorCount - 1) * 1000, 5000);
    }

    protected boolean isEligibleForFallback(IOException exception) {
        if (!(exception instanceof u_2)) {
            return false;
        }
        // Failures other than u_2, or with any code outside this list, are not eligible, and
        // getFallbackSelectionFor then returns null.
        int responseCode = ((u_2) exception).e;
        return responseCode == 403
                || responseCode == 404
                || responseCode == 410
                || responseCode == 416
                || responseCode == 500
                || responseCode == 503;
    }
}
