package app.files;

import java.io.File;

/** A file the download engine has processed: where it ended up. */
public class ProcessedFile {
    public final File file;

    public ProcessedFile(File file) {
        this.file = file;
    }
}
