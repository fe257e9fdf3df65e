package app.logkit;

import com.elvishew.xlog.LogConfiguration;

/** Adapter: xLog's LogConfiguration under the app's name; hands on to the served xLog. */
public final class LogSettings {
    final LogConfiguration configuration;

    private LogSettings(LogConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class Builder {
        private final LogConfiguration.Builder builder = new LogConfiguration.Builder();

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public LogSettings build() {
            return new LogSettings(builder.build());
        }
    }
}
