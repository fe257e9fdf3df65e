package setup;

/** The screen's window setup ({@link window.WindowInitializer}) under the other name the status video screen uses. */
public class ActivitySetup extends window.WindowInitializer {
}
