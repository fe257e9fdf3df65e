package app.events;

/** The downloaded media of a post were deleted: the input tab hides its card. */
public class MediaRemovedEvent {
}
