/*
 * Holds one location's sun and moon data, with rise and set times as Unix seconds, plus two sets
 * of seven forecast items, and turns them into display strings, day and night lengths, normalised
 * temperature graphs and a current sky position. Times are turned into calendars in the time zone
 * held in timezoneID, which is set to the device default when the object is created. Both graph
 * builders collect seven integer temperatures and pass them to one shared scaling routine. The
 * moon texts and the AM/PM text use mCtx and mDateAmPmFormat, so those must be set before these
 * methods are called.
 */
package bribevan.android.watchface.shared.model.weather;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.shared.model.GraphItem;
import bribevan.android.watchface.shared.util.ConverterUtil;
import bribevan.android.watchface.shared.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class GenericWeatherItem extends BaseGenericWeatherItem {
    private String timezoneID = TimeZone.getDefault().getID();

    public Calendar getSunsetCalendar() {
        return getCalendarFor(sunSet);
    }

    public Calendar getSunriseCalendar() {
        return getCalendarFor(sunRise);
    }

    public Calendar getMoonsetCalendar() {
        return getCalendarFor(moonSet);
    }

    public Calendar getMoonriseCalendar() {
        return getCalendarFor(moonRise);
    }

    @Expose
    public String location;
    @Expose
    public long moonRise;
    @Expose
    public long moonSet;
    @Expose
    public String moonPhaseId;
    @Expose
    public String moonPhase;

    @Expose
    public boolean sunNeverSet;
    @Expose
    public boolean sunNeverRise;
    @Expose
    public boolean moonNeverSet;
    @Expose
    public boolean moonNeverRise;
    @Expose
    public long sunSet;
    @Expose
    public long sunRise;
    @Expose
    public double dayLength;
    @Expose
    public double sunAltitude;
    // Field names are serialized keys: 3-part forecast items
    @Expose
    public GenericForecastItem f31;
    @Expose
    public GenericForecastItem f32;
    @Expose
    public GenericForecastItem f33;
    @Expose
    public GenericForecastItem f34;
    @Expose
    public GenericForecastItem f35;
    @Expose
    public GenericForecastItem f36;
    @Expose
    public GenericForecastItem f37;
    // 7-part forecast items
    @Expose
    public GenericForecastItem f71;
    @Expose
    public GenericForecastItem f72;
    @Expose
    public GenericForecastItem f73;
    @Expose
    public GenericForecastItem f74;
    @Expose
    public GenericForecastItem f75;
    @Expose
    public GenericForecastItem f76;
    @Expose
    public GenericForecastItem f77;

    /**
     * Converts a value in seconds to milliseconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
     * The result is then read in the time zone held by this item.
     */
    private Calendar getCalendarFor(long unixTimestamp){
        Calendar myDate = Calendar.getInstance();
        myDate.setTimeZone(TimeZone.getTimeZone(timezoneID));
        myDate.setTimeInMillis(unixTimestamp * 1000L);
        return myDate;
    }

    /**
     * Returns "-" when location is null or empty.
     */
    @Override
    public String getLocationWithoutAccent(){
        if (!TextUtils.isEmpty(location))
            return Util.stripAccents(location);
        else
            return "-";
    }

    /**
     * When either sun flag is set, this returns the same text as getSunRiseDesc. sunNeverSet
     * decides which of the two texts is used.
     */
    public String getSunSetDesc(SimpleDateFormat dateFormat){
        if (!getSunNeverRiseOrSet()) {
            return ConverterUtil.unixToDateFormat(dateFormat, sunSet);
        } else {
            return sunNeverSet ? "never set" : "never rise";
        }
    }

    public String getSunRiseDesc(SimpleDateFormat dateFormat){
        if (!getSunNeverRiseOrSet()) {
            return ConverterUtil.unixToDateFormat(dateFormat, sunRise);
        } else {
            return sunNeverSet ? "never set" : "never rise";
        }
    }

    public boolean getSunNeverRiseOrSet() {
        return sunNeverSet || sunNeverRise;
    }

    public String getMoonRiseDesc(SimpleDateFormat dateFormat){
        // Formats a time only when both moon flags are clear. Otherwise it uses a localized
        // string, and moonNeverSet wins if both flags are set.
        return (!moonNeverRise && !moonNeverSet) ? ConverterUtil.unixToDateFormat(dateFormat,moonRise) : (moonNeverSet ? mCtx.getString(R.string.moon_never_set) : mCtx.getString(R.string.moon_never_rise));
    }

    public String getMoonSetDesc(SimpleDateFormat dateFormat){
        return (!moonNeverRise && !moonNeverSet) ? ConverterUtil.unixToDateFormat(dateFormat,moonSet) : (moonNeverSet ? mCtx.getString(R.string.moon_never_set) : mCtx.getString(R.string.moon_never_rise));
    }

    public String getDayLength()
    {
        return getSunNeverRiseOrSet() ? "-" : getDateDiff(sunRise, sunSet);
    }


    public String getNightLength()
    {
        // Outside the case allowed by canShowMoonOnSky, the result is "-" and getDateDiff is not
        // called.
        return canShowMoonOnSky() ? getDateDiff(moonRise, moonSet) : "-";
    }

    public boolean canShowMoonOnSky()
    {
        // Needs the rise to come strictly before the set in raw seconds, so a moon that sets
        // before it rises within the data gives false.
        return !moonNeverRise && !moonNeverSet && moonRise < moonSet;
    }

    /**
     * If any forecast item is null, the NullPointerException stops the adds but is swallowed. The
     * graph is then built only from the temperatures added before it.
     */
    public GraphItem getAxisForF3(boolean isCelsius) {
        List<Integer> tempModels = new ArrayList<>();
        try {
            tempModels.add(getTempIntVal(f31.temp,isCelsius));
            tempModels.add(getTempIntVal(f32.temp,isCelsius));
            tempModels.add(getTempIntVal(f33.temp,isCelsius));
            tempModels.add(getTempIntVal(f34.temp,isCelsius));
            tempModels.add(getTempIntVal(f35.temp,isCelsius));
            tempModels.add(getTempIntVal(f36.temp,isCelsius));
            tempModels.add(getTempIntVal(f37.temp,isCelsius));
        } catch (Exception ex) {
        }
        return getAxisFor(tempModels);
    }

    /**
     * Each temperature is mapped to a fraction from 0 to 1 between padded limits. For 10 and 14
     * the range is 4, which is under 8, so the padding is 2. The limits become 8 and 16, and the
     * values map to 0.25 and 0.75.
     */
    private GraphItem getAxisFor(List<Integer> tempModels) {
        GraphItem rval = null;
        try {
            // These start values sit outside any expected temperature so that the first non-null
            // value replaces both. If every entry is null or the list is empty, they stay as they
            // are and data ends up empty.
            float maxVal = -505;
            float minVal = 500;
            float range;
            float upperLimit;
            float lowerLimit;
            for (Integer tempModel :tempModels)
            {
                if(tempModel != null){
                    if(minVal > tempModel)
                        minVal = tempModel;
                    if(maxVal < tempModel)
                        maxVal = tempModel;
                }
            }

            range = maxVal - minVal;
            // A flat series still gets a nonzero span. Seven readings of 20 give the limits 19 and
            // 21, so each point maps to 0.5.
            if (range < 2) {
                upperLimit = maxVal + 1;
                lowerLimit = minVal - 1;
            } else if (range < 8) {
                upperLimit = maxVal + 2;
                lowerLimit = minVal - 2;
            } else {
                upperLimit = maxVal + 5;
                lowerLimit = minVal - 5;
            }
            // range is recomputed over the padded limits, so it is the divisor that keeps every
            // fraction inside 0 to 1.
            range = upperLimit - lowerLimit;

            List<Float> modelsGraphic = new ArrayList<>();
            float orig;
            rval = new GraphItem();
            rval.maxVal = upperLimit;
            rval.minVal = lowerLimit;
            for (Integer tempModel : tempModels) {
                if (tempModel != null) {
                    orig = (float) tempModel - lowerLimit;
                    modelsGraphic.add(orig / range);
                }
            }

            rval.data = modelsGraphic;
        } catch (Exception e) { }

        return rval;
    }

    public GraphItem getAxisForF7(boolean isCelsius) {
        List<Integer> tempModels = new ArrayList<>();
        try {
            tempModels.add(getTempIntVal(f71.temp,isCelsius));
            tempModels.add(getTempIntVal(f72.temp,isCelsius));
            tempModels.add(getTempIntVal(f73.temp,isCelsius));
            tempModels.add(getTempIntVal(f74.temp,isCelsius));
            tempModels.add(getTempIntVal(f75.temp,isCelsius));
            tempModels.add(getTempIntVal(f76.temp,isCelsius));
            tempModels.add(getTempIntVal(f77.temp,isCelsius));
        } catch (Exception ex) {
        }
        return getAxisFor(tempModels);
    }

    /**
     * Returns an empty string for a null calendar or when formatting throws.
     */
    public String getAmPmForDate(Calendar calendar)
    {
        String rval = "";
        if(calendar != null){
            try {
                rval = mDateAmPmFormat.format(calendar.getTime());
            } catch (Exception ignore){}
        }
        return rval;
    }

    /**
     * Returns the percentage of today's rise-to-set window that has passed, or 0 if the body never
     * rises or sets, or if the current time is outside the window.
     */
    public int getActualPositionFor(boolean forSun) {
        Calendar rise = null;
        Calendar set = null;
        if(forSun){
            if(!sunNeverRise && !sunNeverSet){
                rise = getSunriseCalendar();
                set = getSunsetCalendar();
            }
        } else {
            if(!moonNeverRise && !moonNeverSet){
                rise = getMoonriseCalendar();
                set = getMoonsetCalendar();
            }
        }
        if(rise!= null && set!=null) {
            Calendar actual = Calendar.getInstance();
            actual.setTimeInMillis(System.currentTimeMillis());
            if (rise != null && set != null && actual != null) {
                int riseHour = rise.get(Calendar.HOUR_OF_DAY);
                int setHour = set.get(Calendar.HOUR_OF_DAY);
                int riseMin = rise.get(Calendar.MINUTE);
                int setMin = set.get(Calendar.MINUTE);
                int riseSec = rise.get(Calendar.SECOND);
                int setSec = set.get(Calendar.SECOND);

                // riseToday takes the rise time of day and setToday takes the set time, both placed
                // on today's date, so the window runs from today's rise clock time to today's set
                // clock time.
                Calendar setToday = Calendar.getInstance();
                setToday.set(Calendar.HOUR_OF_DAY, setHour);
                setToday.set(Calendar.MINUTE, setMin);
                setToday.set(Calendar.SECOND, setSec);

                Calendar riseToday = Calendar.getInstance();
                riseToday.set(Calendar.HOUR_OF_DAY, riseHour);
                riseToday.set(Calendar.MINUTE, riseMin);
                riseToday.set(Calendar.SECOND, riseSec);

                // Only the clock times of rise and set are used. When the set time falls earlier
                // in the day than the rise time, this test is never true and the method returns 0.
                if (actual.after(riseToday) && actual.before(setToday)) {
                    // onePercentOfSpan is one hundredth of the span, so the quotient below is a
                    // percentage; for a span of 10 hours, 3 hours past the start gives 30.
                    float onePercentOfSpan = (setToday.getTimeInMillis() - riseToday.getTimeInMillis()) / 100L;
                    return (int) ((actual.getTimeInMillis() - riseToday.getTimeInMillis()) / onePercentOfSpan);
                }
            }
        }
        return 0;
    }

    /**
     * Rounds to two decimals. 45.678 becomes 4567.8, rounds to 4568, and is shown as "45.68°".
     * Values of zero or below show "-".
     */
    public String getSunNoonAlt(){
        return sunAltitude > 0 ?
                String.valueOf(Math.round(sunAltitude * 100d) / 100d) + "°" : "-";
    }
}
