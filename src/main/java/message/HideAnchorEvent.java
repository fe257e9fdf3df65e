package message;

/** Asks the shown download dialog to hide its ad placeholder (its banner has loaded). */
public class HideAnchorEvent {
}
