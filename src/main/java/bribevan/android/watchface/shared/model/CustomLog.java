package bribevan.android.watchface.shared.model;

/**
 * One log report for the log collector: the tag it is filed under and the log text.
 */
public class CustomLog {
    private String tag;
    private String log;

    public CustomLog(String tag, String log) {
        this.tag = tag;
        this.log = log;
    }

    public String getTag() { return tag; }
    public String getLog() { return log; }
}
