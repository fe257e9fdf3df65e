package events;

/** Asks an open video player screen to close. */
public class PlayerCloseEvent {
}
