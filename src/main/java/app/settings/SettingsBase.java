package app.settings;

/** Base of the app's singletons that hold settings (DiagnosticLogger); it adds no members of its own. */
public class SettingsBase {
}
