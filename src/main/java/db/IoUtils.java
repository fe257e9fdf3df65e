/*
 * Exposes Okio's factory functions for sinks, sources and buffers as static Java methods, each
 * passing its arguments straight through except appendingSink with four parameters. Files, input
 * or output streams and sockets can be wrapped, and buffer turns a raw Sink or Source into its
 * buffered form.
 */
package db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class IoUtils {
    public static final Sink fileSink(File file) throws FileNotFoundException { return Okio.sink(file); }
    public static final Sink blackholeSink() { return Okio.blackhole(); }
    public static final BufferedSink buffer(Sink sink) { return Okio.buffer(sink); }
    public static final BufferedSource buffer(Source source) { return Okio.buffer(source); }
    public static final boolean isAssertionError(AssertionError assertionError) { return Okio.isAndroidGetsocknameError(assertionError); }
    public static final Sink appendingSink(File file, boolean append) throws FileNotFoundException { return Okio.sink(file, append); }
    public static final Sink sink(OutputStream outputStream) { return Okio.sink(outputStream); }
    public static final Sink sink(Socket socket) throws IOException { return Okio.sink(socket); }
    /**
     * Bit 2 of i forces append to false and obj is ignored; e.g. i = 2 opens the file for
     * overwrite even when append is true, while i = 0 keeps append as given.
     */
    public static Sink appendingSink(File file, boolean append, int i, Object obj) throws FileNotFoundException { return Okio.sink(file, (i & 2) != 0 ? false : append); }
    public static final Source source(File file) throws FileNotFoundException { return Okio.source(file); }
    public static final Source source(InputStream inputStream) { return Okio.source(inputStream); }
    public static final Source source(Socket socket) throws IOException { return Okio.source(socket); }
}
