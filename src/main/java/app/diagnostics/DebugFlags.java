package app.diagnostics;

/** The app's debug switch: off unless something turns it on. */
public class DebugFlags {
    public static boolean enabled;
}
