/*
 * Something shown in the video list with a display name and path.
 */
package videolist;

public interface Displayable {
    public CharSequence getName();
    public String getPath();
}
