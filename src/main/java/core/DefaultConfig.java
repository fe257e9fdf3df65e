package core;

import app.settings.AppConfig;

/** {@link AppConfig} under the name RemoteConfig uses for its defaults: the same built-in values. */
public class DefaultConfig extends AppConfig {
}
