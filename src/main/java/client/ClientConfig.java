package client;

import build.BuildHelper;

/** How the ad SDK is started: with its verbose log and test mode only in a debug build. */
public class ClientConfig {
    public final boolean verboseLogging;
    public final boolean testMode;

    private ClientConfig(boolean verboseLogging, boolean testMode) {
        this.verboseLogging = verboseLogging;
        this.testMode = testMode;
    }

    public static ClientConfig forAds() {
        boolean debug = BuildHelper.isDebugBuild();
        return new ClientConfig(debug, debug);
    }
}
