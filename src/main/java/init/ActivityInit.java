package init;

/** The screen's window setup ({@link window.WindowInitializer}) under the name the status video screen uses. */
public class ActivityInit extends window.WindowInitializer {
}
