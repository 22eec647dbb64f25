package bribevan.android.watchface.base.model;

/**
 * A language of the translation prompt (its code, e.g. "cs") and whether it needs translating.
 */
public class Language {
    private String name;
    private boolean translationNeeded;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isTranslationNeeded() { return translationNeeded; }
    public void setTranslationNeeded(boolean translationNeeded) { this.translationNeeded = translationNeeded; }
}
