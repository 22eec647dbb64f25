package bribevan.android.watchface.base.model.db;

import android.text.format.DateUtils;

import com.orm.SugarRecord;

/**
 * A saved set of watch face settings, stored as a Sugar ORM row; its settings are the
 * PresetConfigItem rows whose parentId is this row's id.
 */
public class Preset extends SugarRecord {
    String title;
    String subTitle;
    String description;
    String imageFileNameWithPath;
    long created;
    boolean isDefault;

    public Preset() {
        //default constructor required by Sugar ORM
    }

    public Preset(String title, String subTitle, String description, String imageFileNameWithPath,
                  long created, boolean isDefault) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.imageFileNameWithPath = imageFileNameWithPath;
        this.created = created;
        this.isDefault = isDefault;
    }

    public String getTitle() { return title; }
    public String getSubTitle() { return subTitle; }
    public String getDescription() { return description; }
    public String getImageFileNameWithPath() { return imageFileNameWithPath; }
    public void setImageFileNameWithPath(String imageFileNameWithPath) { this.imageFileNameWithPath = imageFileNameWithPath; }

    /** "5 minutes ago", "yesterday" and so on, against now. */
    public CharSequence getRelativeTimeCreated() {
        return DateUtils.getRelativeTimeSpanString(created, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }
}
