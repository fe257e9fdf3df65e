package app.logkit.format;

import com.elvishew.xlog.flattener.PatternFlattener;

/** Adapter: xLog's PatternFlattener (the layout of a log line) under the app's name. */
public class LinePattern extends PatternFlattener {
    public LinePattern(String pattern) {
        super(pattern);
    }
}
