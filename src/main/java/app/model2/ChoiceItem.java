/*
 * Holds one selectable entry made of a label and its position. The checked and flagged states
 * start false, and their setters return the same instance so calls can be chained.
 */
package app.model2;

public class ChoiceItem {

    private int index;
    private String label;
    private boolean checked;
    private boolean flagged;

    public ChoiceItem(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Returns this so a caller can set both states in one expression, such as
     * setChecked(true).setFlagged(false).
     */
    public ChoiceItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public ChoiceItem setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

}
