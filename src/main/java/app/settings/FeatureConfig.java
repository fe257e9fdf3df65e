package app.settings;

/** {@link AppConfig} under the name DownloadController uses: the same built-in values. */
public class FeatureConfig extends AppConfig {
}
