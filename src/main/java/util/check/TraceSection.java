package util.check;

import tracing.Tracer;

/**
 * Auto-closeable trace section: the section begins when the object is created and ends
 * when it is closed. Section names are shortened before they are passed on.
 */
public final class TraceSection implements AutoCloseable {


    /**
     * Writes a trace message to indicate that a given section of code has begun.
     *
     * Names of 124 characters or more are cut to their first 124 characters followed by
     * three dots.
     * @param sectionName The name of the code section to appear in the trace.
     */
    public static void beginSection(String sectionName) {
        Tracer.beginSection(truncateName(sectionName));
    }

    /**
     * Writes a trace message to indicate that an asynchronous section of code has begun.
     *
     * Must be ended by a call to {@link #endAsyncSection(String, int)} with the same name
     * and cookie. The name is shortened as in {@link #beginSection(String)}.
     *
     * @param sectionName The name of the section to appear in the trace
     * @param cookie Identifier for distinguishing simultaneous events
     */
    public static void beginAsyncSection(String sectionName, int cookie) {
        Tracer.beginAsyncSection(truncateName(sectionName), cookie);
    }

    private static String truncateName(String sectionName) {
        String truncatedSectionName;
        if (sectionName.length() >= 124) {
            truncatedSectionName = (sectionName.substring(0, 124) + "...");
        } else {
            truncatedSectionName = sectionName;
        }
        return truncatedSectionName;
    }

    /**
     * Writes a trace message to indicate that a given section of code has ended.
     *
     * @see #beginSection(String)
     */
    public static void endSection() throws RuntimeException {
        Tracer.endSection();
    }

    /**
     * Writes a trace message to indicate that an asynchronous section begun with
     * {@link #beginAsyncSection(String, int)} has ended.
     *
     * @param sectionName The name of the section to appear in the trace
     * @param cookie Identifier that was used with the beginAsyncSection call
     */
    public static void endAsyncSection(String sectionName, int cookie) {
        Tracer.endAsyncSection(truncateName(sectionName), cookie);
    }

    @Override
    public void close() {
        endSection();
    }

    private TraceSection(String sectionName) {
        beginSection(sectionName);
    }

    public static TraceSection begin(String sectionName) {
        return new TraceSection(sectionName);
    }
}
