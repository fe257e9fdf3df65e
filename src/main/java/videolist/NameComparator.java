/*
 * Orders Displayable items by name, ignoring case through default-locale lowercasing. It compares
 * UTF-16 characters one by one, and when one name is a prefix of the other, the shorter sorts
 * first.
 */
package videolist;

import java.util.Collections;
import java.util.Comparator;

public class NameComparator implements Comparator<Displayable> {

    @Override
    public int compare(Displayable lhs, Displayable rhs) {
        // Null items or names throw NullPointerException. "B" against "a" compares 'b' with 'a'
        // and returns 1; "ab" against "abc" returns -1.
        String lowercaseLHS = lhs.getName().toString().toLowerCase();
        String lowercaseRHS = rhs.getName().toString().toLowerCase();

        int length = Math.min(lowercaseLHS.length(), lowercaseRHS.length());
        for (int i = 0; i < length; i++) {
            char chA = lowercaseLHS.charAt(i);
            char chB = lowercaseRHS.charAt(i);
            if (chA == chB) {
                continue;
            }
            if (chA < chB) {
                return -1;
            } else {
                return 1;
            }
        }
        return Integer.compare(lowercaseLHS.length(), lowercaseRHS.length());
    }

    @Override
    public Comparator<Displayable> reversed() {
        return Collections.reverseOrder(this);
    }
}
