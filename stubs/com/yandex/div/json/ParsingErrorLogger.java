package com.yandex.div.json;

/** Stand-in for DivKit's parsing error logger (Yandex DivKit, not rebuilt): LOG writes the error to Logcat. */
public interface ParsingErrorLogger {
    ParsingErrorLogger LOG = e -> android.util.Log.e("ParsingErrorLogger", "An error occurred during parsing process", e);

    void logError(Exception exception);

    default void logTemplateError(Exception exception, String templateId) {
        logError(exception);
    }
}
