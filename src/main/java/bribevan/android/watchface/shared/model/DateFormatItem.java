package bribevan.android.watchface.shared.model;

/**
 * One date format the watch face can show: the id stored in the settings and its
 * SimpleDateFormat pattern (read with English names).
 */
public class DateFormatItem {
    private int id;
    private String dateFormat;

    public DateFormatItem(int id, String dateFormat) {
        this.id = id;
        this.dateFormat = dateFormat;
    }

    public int getId() { return id; }

    public String getDateFormat() { return dateFormat; }
}
