package sdk;

/** Set by the splash when the remote flag turns the alternative ad SDK path on for this process. */
public final class SdkSwitch {
    public static boolean enabled = false;

    private SdkSwitch() {
    }
}
