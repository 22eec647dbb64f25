/*
 * Holds one time zone entry for display and lookup: an id, a key passed to Joda-Time, an offset in
 * minutes, an offset string, a label and an abbreviation, with getRow1 and getRow2 giving two
 * display lines.
 */
package bribevan.android.watchface.shared.model;

public class CustomTimeZone {

    private int id;
    private int minuteOffset;
    private String label;
    private String timeOffset;
    private String abbreviation;
    private String keyCodeForJoda;

    public CustomTimeZone(int id, String keyCodeForJoda, int minuteOffset, String timeOffset, String label, String abbreviation){
        this.id = id;
        this.minuteOffset = minuteOffset;
        this.label = label;
        this.timeOffset = timeOffset;
        this.abbreviation = abbreviation;
        this.keyCodeForJoda = keyCodeForJoda;
    }

    public int getId(){ return id; }

    public int getOffsetInMinutes(){ return minuteOffset; }

    /**
     * Example: 330 minutes gives 330 × 60 × 1000 = 19,800,000.
     */
    public int getOffsetInMillis(){ return minuteOffset * 60 * 1000; }

    public String getLabel(){ return label; }

    public String getAbbreviation(){ return abbreviation; }

    /**
     * With abbreviation "ABC" and timeOffset "+05:30" this gives "ABC (+05:30)".
     */
    public String getRow1(){ return abbreviation + " (" + timeOffset + ")"; }

    public String getRow2(){ return label; }

    public String getKeyCodeForJoda(){ return keyCodeForJoda; }
}
