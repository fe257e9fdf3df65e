package session;

/** State of the current visit: count is the number of guide pages shown, reset when the guide hands over to the browser. */
public class SessionState {
    public static int count;
}
