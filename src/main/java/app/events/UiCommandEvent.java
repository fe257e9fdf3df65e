package app.events;

/** Asks the screens for a UI step (1: reset the input state). */
public class UiCommandEvent {
    public final int command;

    public UiCommandEvent(int command) {
        this.command = command;
    }
}
