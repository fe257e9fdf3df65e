package app.events;

/** Posted when the user pastes into the link field: the screen that shows the field reads the clipboard. */
public class ClipboardChangedEvent {
}
