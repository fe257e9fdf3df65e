package timing;

/** When the last throttled action ran (ms); page resource loads within 350 ms of it are not inspected. */
public class Throttle {
    public static long lastTime;
}
