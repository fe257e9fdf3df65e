/*
 * A DivKit parsing error logger that writes errors to the DivKit log through ParsingErrorLogs.
 */
package parse.errors;

import com.yandex.div.json.ParsingErrorLogger;

public final class LoggingErrorLogger implements ParsingErrorLogger {

    @Override
    public final void logError(Exception exception) {
        ParsingErrorLogs.logToLog(exception);
    }

    @Override
    public void logTemplateError(Exception exception, String templateId) {
        // The template id is dropped; the error goes through logError.
        ParsingErrorLogs.logTemplateError(this, exception, templateId);
    }

}
