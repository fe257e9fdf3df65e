package e6;

/**
 * Stand-in for FirebaseRemoteConfigSettings under its obfuscated name (builder {@code b_2}:
 * {@code e} minimum fetch interval, {@code d} fetch timeout, in seconds; {@code c()} build). The
 * Remote Config stand-in fetches nothing, so the settings hold nothing it would use.
 */
public final class n_2 {
    public static final class b_2 {
        public b_2 e(long seconds) {
            return this;
        }

        public b_2 d(long seconds) {
            return this;
        }

        public n_2 c() {
            return new n_2();
        }
    }
}
