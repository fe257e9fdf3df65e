package app.model3;

/** Process-wide download state shared by the paste-a-link screens, the player and the download manager. */
public class AppState {
    public static boolean running;
    public static String lastMessage = "";
    public static String lastVersion = "";
    public static String deviceToken = "";
    public static boolean enabled;
    public static boolean freshInstall;
    public static boolean offline;
    public static int sessionCount;
}
