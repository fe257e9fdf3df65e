/*
 * A DivKit parsing error logger that turns errors into assertion failures through
 * ParsingErrorLogs.
 */
package parse.errors;

import com.yandex.div.json.ParsingErrorLogger;

public final class AssertingErrorLogger implements ParsingErrorLogger {

    @Override
    public final void logError(Exception exception) {
        ParsingErrorLogs.assertError(exception);
    }

    @Override
    public void logTemplateError(Exception exception, String templateId) {
        // The template id is dropped; the error goes through logError.
        ParsingErrorLogs.logTemplateError(this, exception, templateId);
    }

}
