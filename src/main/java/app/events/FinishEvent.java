package app.events;

/** Asks the screens that listen for it to close. */
public class FinishEvent {
}
