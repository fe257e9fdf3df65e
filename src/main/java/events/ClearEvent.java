package events;

/** Posted when the download-started dialog is dismissed. */
public class ClearEvent {
}
