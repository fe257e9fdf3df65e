package app.debug;

/** The app's debug switch under another name: one flag with {@link app.diagnostics.DebugFlags}. */
public class DebugFlags extends app.diagnostics.DebugFlags {
}
