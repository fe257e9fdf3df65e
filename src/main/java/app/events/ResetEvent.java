package app.events;

/** A paste-a-link job ended: the screens drop their progress dialog. */
public class ResetEvent {
}
