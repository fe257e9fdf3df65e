package events;

/** Posted when the browser leaves a page by going back and no app-open ad was shown for it. */
public class ShowAdEvent {
}
