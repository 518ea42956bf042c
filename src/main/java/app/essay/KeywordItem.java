package app.essay;

import java.io.Serializable;

public class KeywordItem implements Serializable {

    /**
     * Java variables
     */
    private String keyword;
    private String definition;
    private String example;
    private String hint;
    private String note;
    private boolean selected;

    public KeywordItem(String keyword,
                        String definition,
                        String example) {
        // Initialization
        this.keyword = keyword;
        this.definition = definition;
        this.example = example;
        // The note starts as "" and not null, so getNote() is null only after setNote(null). The
        // hint stays null until setHint is called.
        note = "";
        selected = false;
    }

    // Use to determine which one is selected
    public boolean isSelected() {
        return this.selected;
    }

    public String getDefinition(){
        return definition;
    }

    public String getNote(){
        return note;
    }

    public String getKeyword(){
        return keyword;
    }

    // EssayVocabularyFragment reads the keyword under this name.
    public String getWord(){
        return keyword;
    }

    // Set the note
    public void setNote(String note){
        this.note = note;
    }

    // Set the hint
    public void setHint(String hint) {
        this.hint = hint;
    }

    // Set the selected state
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only the keyword is returned, so any display built from toString shows just that.
     */
    @Override
    public String toString() {
        return keyword;
    }
}
