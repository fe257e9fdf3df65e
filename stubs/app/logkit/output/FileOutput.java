package app.logkit.output;

import app.logkit.cleanup.MaxAgeCleanup;
import app.logkit.format.LinePattern;
import app.logkit.naming.LogFileNaming;

import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;

/** Adapter: xLog's FilePrinter (log lines written to files in one folder) under the app's name. */
public final class FileOutput {
    private final FilePrinter printer;

    private FileOutput(FilePrinter printer) {
        this.printer = printer;
    }

    public Printer printer() {
        return printer;
    }

    public static final class Builder {
        private final FilePrinter.Builder builder;

        public Builder(String folderPath) {
            builder = new FilePrinter.Builder(folderPath);
        }

        public Builder nameProvider(LogFileNaming naming) {
            builder.fileNameGenerator(naming);
            return this;
        }

        public Builder cleanup(MaxAgeCleanup cleanup) {
            builder.cleanStrategy(cleanup);
            return this;
        }

        public Builder format(LinePattern pattern) {
            builder.flattener(pattern);
            return this;
        }

        public FileOutput build() {
            return new FileOutput(builder.build());
        }
    }
}
