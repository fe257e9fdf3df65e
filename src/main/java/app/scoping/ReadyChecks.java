package app.scoping;

/** Argument checks of the scoping classes. */
final class ReadyChecks {
    private ReadyChecks() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
