package db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IoUtils {
    public static final H_2 fileSink(File file) throws FileNotFoundException { return x_2.b(file); }
    public static final H_2 blackholeSink() { return y_2.a(); }
    public static final f_2 buffer(H_2 sink) { return y_2.b(sink); }
    public static final g_2 buffer(J_2 source) { return y_2.c(source); }
    public static final boolean isAssertionError(AssertionError assertionError) { return x_2.c(assertionError); }
    public static final H_2 appendingSink(File file, boolean append) throws FileNotFoundException { return x_2.d(file, append); }
    public static final H_2 sink(OutputStream outputStream) { return x_2.e(outputStream); }
    public static final H_2 sink(Socket socket) throws IOException { return x_2.f(socket); }
    public static H_2 appendingSink(File file, boolean append, int i, Object obj) throws FileNotFoundException { return x_2.g(file, append, i, obj); }
    public static final J_2 source(File file) throws FileNotFoundException { return x_2.h(file); }
    public static final J_2 source(InputStream inputStream) { return x_2.i(inputStream); }
    public static final J_2 source(Socket socket) throws IOException { return x_2.j(socket); }
}
