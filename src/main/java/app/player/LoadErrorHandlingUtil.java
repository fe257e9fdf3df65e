/*
 * Static hook that DefaultLoadErrorHandlingPolicy calls with itself and each concluded load task
 * id.
 */
package app.player;

public final class LoadErrorHandlingUtil {
    
    public static void notifyLoadTaskConcluded(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long loadTaskId) {
    }
}
