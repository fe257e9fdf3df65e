package event;

/** Posted by the settings screen after the app's language was changed. */
public class SettingsChangedEvent {
}
