/*
 * Orders Displayable items by the last-modified time of the file at their path, oldest first,
 * putting null items and null paths before the rest.
 */
package videolist;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class DateComparator implements Comparator<Displayable> {

    @Override
    public int compare(Displayable obj1, Displayable obj2) {
        if (obj1 == null && obj2 == null) return 0;
        if (obj1 == null) return -1;
        if (obj2 == null) return 1;
        if (obj1 == obj2) return 0;

        if (obj1.getPath() == null && obj2.getPath() == null) return 0;
        if (obj1.getPath() == null) return -1;
        if (obj2.getPath() == null) return 1;
        // Reference-equal path strings short-circuit; equal but distinct strings fall through to
        // the file times.
        if (obj1.getPath() == obj2.getPath()) return 0;

        File file1 = new File(obj1.getPath());
        File file2 = new File(obj2.getPath());

        if (file1.lastModified() < file2.lastModified()) {
            return -1;
        } else if(file1.lastModified() > file2.lastModified()) {
            return 1;
        }

        return 0;
    }

    @Override
    public Comparator<Displayable> reversed() {
        return Collections.reverseOrder(this);
    }
}
