package util.check;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public final class Preconditions {

    /**
     * Ensures the truth of an expression involving the state of the calling
     * instance.
     *
     * @param condition
     *            the condition to check
     *
     * @param errorMessage
     *            the exception message to use if the check fails; will be
     *            converted to a string using {@link String#valueOf(Object)}
     *
     * @throws IllegalStateException
     *            if {@code condition} is false
     */
    public static void checkState(boolean condition, Object errorMessage) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

}
