package app.crashreport;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** The crash reporter's set-up: built once at the start, it turns crash collection on or off. */
public final class Reporter {
    private final boolean enabled;

    private Reporter(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class Builder {
        private boolean enabled = true;

        public static Builder getBuilder() {
            return new Builder();
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Reporter build() {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
            return new Reporter(enabled);
        }
    }
}
