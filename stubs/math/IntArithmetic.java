package math;

import com.google.common.math.IntMath;

/** Adapter: Guava's IntMath under the name that util.io.StreamUtils (a copy of Guava's ByteStreams) calls. */
public final class IntArithmetic {
    public static int multiply(int a, int b) {
        return IntMath.saturatedMultiply(a, b);
    }
}
