package crash;

/** Posted when a page's render process crashed. */
public class RenderCrashEvent {
}
