package model;

/** One row of the language list: a language code and whether it is the chosen one. */
public class LanguageItem {
    private final String code;
    private boolean selected;

    public LanguageItem(String code) {
        this(code, false);
    }

    public LanguageItem(String code, boolean selected) {
        this.code = code;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
