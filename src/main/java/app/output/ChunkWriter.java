package app.output;

import java.io.IOException;

/** Where the download engine writes a file's bytes. */
public interface ChunkWriter {
    void write(byte[] bytes, int offset, int length) throws IOException;

    void close() throws IOException;
}
