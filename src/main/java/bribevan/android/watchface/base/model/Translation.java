package bribevan.android.watchface.base.model;

import java.util.List;

/**
 * The translation prompt of the mediation feed: its dialog texts, how often it shows and the
 * languages that need translators.
 */
public class Translation {
    private String dialogTitle;
    private String dialogMessage;
    private int maxShowedCount;
    private int showAfterNStart;
    private List<Language> languages;

    public String getDialogTitle() { return dialogTitle; }
    public void setDialogTitle(String dialogTitle) { this.dialogTitle = dialogTitle; }
    public String getDialogMessage() { return dialogMessage; }
    public void setDialogMessage(String dialogMessage) { this.dialogMessage = dialogMessage; }
    public int getMaxShowedCount() { return maxShowedCount; }
    public int getShowAfterNStart() { return showAfterNStart; }
    public List<Language> getLanguages() { return languages; }
}
