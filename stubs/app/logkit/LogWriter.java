package app.logkit;

import app.logkit.output.FileOutput;

import com.elvishew.xlog.XLog;

/** Adapter: xLog's XLog under the app's name ({@code write} logs one line); hands on to the served xLog. */
public final class LogWriter {
    public static void init(LogSettings settings, FileOutput output) {
        XLog.init(settings.configuration, output.printer());
    }

    public static void write(String message) {
        XLog.i(message);
    }
}
