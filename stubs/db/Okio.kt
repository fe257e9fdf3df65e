// Adapter: Okio (served, 3.x) under the obfuscated names that db.IoUtils (a copy of Okio's top-level functions)
// calls: H_2 Sink, J_2 Source, f_2 and g_2 the buffered ones (Okio 3 seals those interfaces, so these carry them),
// x_2 the JVM functions, y_2 the common ones.
package db

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.blackholeSink
import okio.buffer
import okio.sink
import okio.source

open class H_2(sink: Sink) : Sink by sink

open class J_2(source: Source) : Source by source

class f_2(val buffered: BufferedSink) : Sink by buffered

class g_2(val buffered: BufferedSource) : Source by buffered

object x_2 {
    @JvmStatic fun b(file: File) = H_2(file.sink())
    @JvmStatic fun c(error: AssertionError) = error.cause != null && error.message?.contains("getsockname failed") == true
    @JvmStatic fun d(file: File, append: Boolean) = H_2(file.sink(append))
    @JvmStatic fun e(output: OutputStream) = H_2(output.sink())
    @JvmStatic fun f(socket: Socket) = H_2(socket.sink())
    // The default-arguments form of d: bit 2 of the mask leaves append at its default, false.
    @JvmStatic fun g(file: File, append: Boolean, mask: Int, unused: Any?) = d(file, if (mask and 2 != 0) false else append)
    @JvmStatic fun h(file: File) = J_2(file.source())
    @JvmStatic fun i(input: InputStream) = J_2(input.source())
    @JvmStatic fun j(socket: Socket) = J_2(socket.source())
}

object y_2 {
    @JvmStatic fun a() = H_2(blackholeSink())
    @JvmStatic fun b(sink: H_2) = f_2((sink as Sink).buffer())
    @JvmStatic fun c(source: J_2) = g_2((source as Source).buffer())
}
