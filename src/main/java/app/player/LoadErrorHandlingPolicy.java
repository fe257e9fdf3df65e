/*
 * Contract for load-error decisions plus the value classes passed through it: LoadErrorInfo
 * bundles one failed load's event data, media data, exception and error count, FallbackOptions
 * carries four counts that decide whether a fallback type is open, and FallbackSelection is the
 * chosen type with a duration.
 */
package app.player;

import N0.B_2;
import N0.y_2;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
    
    final class LoadErrorInfo {
        public final y_2 loadEventInfo;
        public final B_2 mediaLoadData;
        public final IOException exception;
        public final int errorCount;

        public LoadErrorInfo(
                y_2 loadEventInfo, B_2 mediaLoadData, IOException exception, int errorCount) {
            this.loadEventInfo = loadEventInfo;
            this.mediaLoadData = mediaLoadData;
            this.exception = exception;
            this.errorCount = errorCount;
        }
    }

    final class FallbackSelection {
        public final int type;
        public final long durationMs;

        public FallbackSelection(int type, long durationMs) {
            x0.a_2.a(durationMs >= 0L);
            this.type = type;
            this.durationMs = durationMs;
        }
    }

    final class FallbackOptions {
        public final int numberOfLocked;
        public final int numberOfTracks;
        public final int numberOfExcluded;
        public final int numberOfTracksTotal;

        public FallbackOptions(
                int numberOfLocked, int numberOfTracks, int numberOfExcluded, int numberOfTracksTotal) {
            this.numberOfLocked = numberOfLocked;
            this.numberOfTracks = numberOfTracks;
            this.numberOfExcluded = numberOfExcluded;
            this.numberOfTracksTotal = numberOfTracksTotal;
        }

        /**
         * Type 1 compares locked against tracks and every other type compares excluded against
         * total; true needs a difference above 1, e.g. 4 locked and 2 tracks gives 2, true, while
         * 3 and 2 gives false.
         */
        public boolean isExcluded(int fallbackType) {
            return fallbackType == 1
                    ? (numberOfLocked - numberOfTracks) > 1
                    : (numberOfExcluded - numberOfTracksTotal) > 1;
        }
    }

    int getMinimumLoadableRetryCount(int dataType);

    FallbackSelection getFallbackSelectionFor(
            FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo);

    long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

    void onLoadTaskConcluded(long loadTaskId);
}
