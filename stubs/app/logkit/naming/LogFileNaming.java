package app.logkit.naming;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

/** Adapter: xLog's FileNameGenerator under the app's names. */
public interface LogFileNaming extends FileNameGenerator {
    String fileName(int index, long timestamp);

    boolean isNameChangeable();

    @Override
    default String generateFileName(int logLevel, long timestamp) {
        // The log level is passed as the index.
        return fileName(logLevel, timestamp);
    }

    @Override
    default boolean isFileNameChangeable() {
        return isNameChangeable();
    }
}
