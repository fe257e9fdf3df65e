/*
 * Static helpers for stepping through a list of MediaItem in shuffled order, plus one that resets
 * and releases a FeedManager. Each item's shuffleOrder holds a position; getNextIndex fills these
 * on first use through assignShuffleOrder, finds the item whose shuffleOrder equals the current
 * value, steps by the offset with wrap-around and returns the shuffleOrder found there.
 */
package app.file;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import app.feed.FeedManager;
import app.ids.CipherStrings;
import app.media.MediaItem;

public class PlayQueue {

    private static Set<String> knownActions = new HashSet<>();

    static {
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
        knownActions.add(CipherStrings.decrypt("", ""));
    }

    /**
     * Gives item i the i-th value of a shuffled list of 0 to n-1. If shuffle yields [2,0,1], the
     * three items get 2, 0 and 1 and the method returns 2; an empty queue has no first element to
     * return.
     */
    public static int assignShuffleOrder(ArrayList<MediaItem> queue) {
        Integer[] indexes = new Integer[queue.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }

        Integer[] shuffledIndexes = MiscUtils.shuffle(indexes);

        int i = 0;
        for (MediaItem track : queue) {
            track.shuffleOrder = shuffledIndexes[i++];
        }
        return shuffledIndexes[0]; // return first shuffled position
    }

    public static int getNextIndex(ArrayList<MediaItem> queue, int current, int offset) {
        // Only the first item is checked, so later items still at -1 do not trigger a new shuffle.
        if (!queue.isEmpty() && queue.get(0).shuffleOrder == -1) {
            // Shuffle order hasn't been initialized yet, generate it
            assignShuffleOrder(queue);
        }

        // When no item matches current, currentIdx ends at queue.size(), which then wraps to 0 for
        // any offset of zero or more.
        int currentIdx = 0;
        for (MediaItem track : queue) {
            if (track.shuffleOrder == current) {
                break;
            }

            currentIdx++;
        }

        // With orders [2,0,1], current 1 and offset 1, currentIdx is 2 and result 3 wraps to 0,
        // returning 2; current 2 with offset -1 gives -1, which wraps to index 2 and returns 1.
        int result = currentIdx + offset;
        if (result >= queue.size()) {
            result = 0;
        } else if (result < 0) {
            result = queue.size() - 1;
        }

        final int shuffleOrder = queue.get(result).shuffleOrder;
        // A negative order found at the target maps to 0.
        return shuffleOrder >= 0 ? shuffleOrder : 0;
    }

    /**
     * reset runs only for an audio ad, while release runs on every call.
     */
    public static void resetAndRelease(FeedManager feedManager, String packageName, boolean audioAd) {
        if (audioAd) {
            feedManager.reset();
        }

        feedManager.release();
    }
}
