package bribevan.android.watchface.shared.model;

/**
 * One language the watch face can show its texts in: the language code stored in the settings
 * (e.g. "en") and its name in that language.
 */
public class LocaleItem {
    private String id;
    private String name;

    public LocaleItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }
}
