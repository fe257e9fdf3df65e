/*
 * Static helpers for the two parsing error loggers: one writes to the DivKit log, the other fails
 * a DivKit assertion.
 */
package parse.errors;

import com.yandex.div.internal.Assert;
import com.yandex.div.internal.Log;
import com.yandex.div.json.ParsingErrorLogger;

public final class ParsingErrorLogs {

    static {
        // Reads ParsingErrorLogger.LOG so that it is initialized together with this class
        ParsingErrorLogger logger = ParsingErrorLogger.LOG;
    }

    public static void logTemplateError(ParsingErrorLogger logger, Exception exception, String templateId) {
        // templateId is ignored; the exception goes to the logger's own logError.
        logger.logError(exception);
    }

    public static void logToLog(Exception exception) {
        // Nothing is written unless DivKit logging is enabled.
        if (Log.isEnabled()) {
            Log.e("ParsingErrorLogger", "An error occurred during parsing process", exception);
        }
    }

    public static void assertError(Exception exception) {
        if (Assert.isEnabled()) {
            // Fails only when DivKit assertions are enabled; otherwise the exception is silently
            // dropped.
            Assert.fail(exception.getMessage(), exception);
        }
    }

}
