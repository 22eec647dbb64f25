package bribevan.android.watchface.shared.model;

/**
 * One setting shared with the watch: its pref key, its default (of the Java type the pref is
 * stored with) and whether presets save and reset it.
 */
public class ConfigItem {
    private final String key;
    private final Object defaultValue;
    private final boolean canBeSaved;

    public ConfigItem(String key, Object defaultValue) {
        this(key, defaultValue, true);
    }

    public ConfigItem(String key, Object defaultValue, boolean canBeSaved) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.canBeSaved = canBeSaved;
    }

    public String getKey() {
        return key;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean canBeSaved() {
        return canBeSaved;
    }
}
