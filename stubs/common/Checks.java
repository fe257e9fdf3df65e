package common;

import com.google.common.base.Preconditions;

/** Adapter: Guava's Preconditions under the name that util.io.StreamUtils (a copy of Guava's ByteStreams) calls. */
public final class Checks {
    public static <T> T requireNonNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static void checkRange(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
