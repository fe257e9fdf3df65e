package tracing;

import android.os.Trace;

/** Adapter: android.os.Trace under the name that util.check.TraceSection (a copy of a trace helper) calls. */
public final class Tracer {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void beginAsyncSection(String sectionName, int cookie) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    public static void endSection() {
        Trace.endSection();
    }

    public static void endAsyncSection(String sectionName, int cookie) {
        Trace.endAsyncSection(sectionName, cookie);
    }
}
