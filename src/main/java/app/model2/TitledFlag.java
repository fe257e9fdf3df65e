/*
 * Pairs a title with a mutable selected state. The one-argument constructor leaves selected false,
 * and the two-argument one sets both at once.
 */
package app.model2;

public class TitledFlag {

    private boolean selected;
    private String title;

    public TitledFlag(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TitledFlag(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
