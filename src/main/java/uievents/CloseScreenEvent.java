package uievents;

/** Asks an open image post screen to close. */
public class CloseScreenEvent {
}
