package navigation;

/** Asks the downloads screen to show the page at this position of its bottom navigation. */
public class TabSwitchEvent {
    public final int position;

    public TabSwitchEvent(int position) {
        this.position = position;
    }
}
