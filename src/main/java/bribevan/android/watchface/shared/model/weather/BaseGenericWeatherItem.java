/*
 * Carries one weather reading or forecast slot in Gson-exposed fields and turns it into display
 * values. Temperatures are held in Kelvin and converted to rounded Celsius or Fahrenheit; when the
 * current reading is missing, the midpoint of min and max is used instead. A provider icon number
 * is normalized and mapped to a shared two-digit condition code, and that code drives isSnow,
 * isFog and the resource lookup delegated to an IIconResolver. Wind direction, Beaufort level,
 * moon phase and last-update text become localized strings, some through the inherited mCtx, which
 * must be set before those methods run.
 */
package bribevan.android.watchface.shared.model.weather;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.shared.model.BaseSharedItem;
import bribevan.android.watchface.shared.model.IIconResolver;
import bribevan.android.watchface.shared.util.ConverterUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class BaseGenericWeatherItem extends BaseSharedItem {

    /**
     * The rounded Celsius value that a Kelvin reading of 0 produces, which is what an unset double
     * temperature field holds; isZeroValue uses it.
     */
    final static int ZERO_IN_CELSIUS = -273;

    /**
     * The rounded Fahrenheit value of absolute zero, the Fahrenheit counterpart of ZERO_IN_CELSIUS
     * for isZeroValue.
     */
    final static int ZERO_IN_FAHRENHEIT = -460;

    final static SimpleDateFormat hourFormat24 = new SimpleDateFormat("HH");
    final static SimpleDateFormat hourFormat12 = new SimpleDateFormat("h");
    /**
     * Pattern "#" prints no decimals, so getWindDir shows 202.6 as "203".
     */
    private DecimalFormat decFormat = new DecimalFormat("#");
    public
    @Expose
    String tempUnit;
    public
    @Expose
    double temp;
    public
    @Expose
    double tempMin;
    public
    @Expose
    double tempMax;
    public
    @Expose
    int windSpeedBeaufort;
    public
    @Expose
    double windSpeed;
    public
    @Expose
    String windSpeedDesc;
    public
    @Expose
    double windDir;
    public
    @Expose
    String windDirDesc;
    public
    @Expose
    double humidity;
    public
    @Expose
    String humidityUnit;
    public
    @Expose
    double pressure;
    public
    @Expose
    String pressureUnit;
    /**
     * Provider 100 gets special icon handling in setIconNumber, getIconDescFor and getIconNameFor;
     * any other value, including this default, takes the plain path.
     */
    public
    @Expose
    int weatherProvider = 101;
    public
    @Expose
    long lastAppDownloadTime;
    public
    @Expose
    long lastServerUpdate;
    public
    @Expose
    String description;
    public
    @Expose
    String from;
    public
    @Expose
    String to;
    public
    @Expose
    long fromVal;
    public
    @Expose
    String forecastType;
    public
    @Expose
    double precipitation;
    public
    @Expose
    String precipitationUnit;
    /**
     * May hold a number above 100; getIconNameFor and getIconDescFor subtract 100 before looking
     * it up.
     */
    protected
    @Expose
    int iconNumber;
    /**
     * Pattern "aa" yields only the AM/PM marker that getLastUpdate appends in 12-hour mode.
     */
    protected SimpleDateFormat mDateAmPmFormat = new SimpleDateFormat("aa");
    /* isError = true in case we want the user to be informed that something wrong happen */
    @Expose
    public boolean hasError;
    /**
     * Set by setError and reset to 0 by clearError; it only carries meaning while hasError is
     * true.
     */
    @Expose
    public int errorType;

    /**
     * Starts every instance with no error; all other fields keep their Java defaults, so the
     * temperatures start at 0 Kelvin.
     */
    public BaseGenericWeatherItem() {
        clearError();
    }

    public boolean isError() {
        return this.hasError;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public String getLocationWithoutAccent() {
        return "";
    }

    public void setError(int errorType) {
        this.errorType = errorType;
        this.hasError = true;
    }

    public void clearError() {
        this.errorType = 0;
        this.hasError = false;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    private IIconResolver iconResolver;

    public void setIconResolver(IIconResolver iconResolver) {
        this.iconResolver = iconResolver;
    }

    /**
     * Uses the level passed in, not the windSpeedBeaufort field. Levels 0 to 12 have strings; any
     * other level gives an empty string.
     */
    public String getWindToBeaufort(int beaufortLevel, Context ctx) {
        String descBF = "";
        switch (beaufortLevel) {
            case 0:
                descBF = ctx.getString(R.string.bf_scale0);
                break;
            case 1:
                descBF = ctx.getString(R.string.bf_scale1);
                break;
            case 2:
                descBF = ctx.getString(R.string.bf_scale2);
                break;
            case 3:
                descBF = ctx.getString(R.string.bf_scale3);
                break;
            case 4:
                descBF = ctx.getString(R.string.bf_scale4);
                break;
            case 5:
                descBF = ctx.getString(R.string.bf_scale5);
                break;
            case 6:
                descBF = ctx.getString(R.string.bf_scale6);
                break;
            case 7:
                descBF = ctx.getString(R.string.bf_scale7);
                break;
            case 8:
                descBF = ctx.getString(R.string.bf_scale8);
                break;
            case 9:
                descBF = ctx.getString(R.string.bf_scale9);
                break;
            case 10:
                descBF = ctx.getString(R.string.bf_scale10);
                break;
            case 11:
                descBF = ctx.getString(R.string.bf_scale11);
                break;
            case 12:
                descBF = ctx.getString(R.string.bf_scale12);
                break;
        }

        return descBF;
    }

    /**
     * Combines the compass label with the rounded degrees, e.g. 200.4 gives the south-south-west
     * label followed by "200°".
     */
    public String getWindDir(double windDir) {
        String suffix = getWindDegreesVal(windDir);
        String formattedVal = decFormat.format(windDir);
        return String.format("%s %s°", suffix, formattedVal);
    }

    /**
     * Splits the circle into 16 sectors of 22.5 degrees, each centered on a compass point and
     * inclusive at its upper edge, so 33.75 is still north-north-east. North is split across 0 to
     * 11.25 and the range above 348.75 up to 360. Negative values, values above 360 and NaN fall
     * through to an empty string. Reads strings through the inherited mCtx rather than a
     * parameter.
     */
    public String getWindDegreesVal(double value) {
        String v;
        if (value > 348.75 && value <= 360)
            v = mCtx.getString(R.string.wind_dir_north);
        else if (value >= 0 && value <= 11.25)
            v = mCtx.getString(R.string.wind_dir_north);
        else if (value > 11.25 && value <= 33.75)
            v = mCtx.getString(R.string.wind_dir_north_north_east);
        else if (value > 33.75 && value <= 56.25)
            v = mCtx.getString(R.string.wind_dir_north_east);
        else if (value > 56.25 && value <= 78.75)
            v = mCtx.getString(R.string.wind_dir_east_north_east);
        else if (value > 78.75 && value <= 101.25)
            v = mCtx.getString(R.string.wind_dir_east);
        else if (value > 101.25 && value <= 123.75)
            v = mCtx.getString(R.string.wind_dir_east_south_east);
        else if (value > 123.75 && value <= 146.25)
            v = mCtx.getString(R.string.wind_dir_south_east);
        else if (value > 146.25 && value <= 168.75)
            v = mCtx.getString(R.string.wind_dir_south_south_east);
        else if (value > 168.75 && value <= 191.25)
            v = mCtx.getString(R.string.wind_dir_south);
        else if (value > 191.25 && value <= 213.75)
            v = mCtx.getString(R.string.wind_dir_south_south_west);
        else if (value > 213.75 && value <= 236.25)
            v = mCtx.getString(R.string.wind_dir_south_west);
        else if (value > 236.25 && value <= 258.75)
            v = mCtx.getString(R.string.wind_dir_west_south_west);
        else if (value > 258.75 && value <= 281.25)
            v = mCtx.getString(R.string.wind_dir_west);
        else if (value > 281.25 && value <= 303.75)
            v = mCtx.getString(R.string.wind_dir_west_north_west);
        else if (value > 303.75 && value <= 326.25)
            v = mCtx.getString(R.string.wind_dir_north_west);
        else if (value > 326.25 && value <= 348.75)
            v = mCtx.getString(R.string.wind_dir_north_north_west);
        else
            v = "";

        return v;
    }

    public String getTodayIconDesc(Context context) {
        return getIconDescFor(iconNumber, context);
    }

    /**
     * Numbers above 100 lose 100 first, so 110 and 10 give the same text. For provider 100, 50
     * becomes 15, so case 50 is only reached by other providers. Only 1-15, 20-34 and 40-50 have
     * descriptions; any other number gives an empty string.
     */
    public String getIconDescFor(int iconNo, Context context) {
        String desc = "";
        int normalizedIconNo = iconNo;
        if (iconNo > 100)
            normalizedIconNo = iconNo - 100;

        if (weatherProvider == 100) {
            if (normalizedIconNo == 50)
                normalizedIconNo = 15; // -- MIST

        }

        switch (normalizedIconNo) {
            case 1: {
                desc = context.getString(R.string.ic_desc_1);
                break;
            }
            case 2: {
                desc = context.getString(R.string.ic_desc_2);
                break;
            }
            case 3: {
                desc = context.getString(R.string.ic_desc_3);
                break;
            }
            case 4: {
                desc = context.getString(R.string.ic_desc_4);
                break;
            }
            case 5: {
                desc = context.getString(R.string.ic_desc_5);
                break;
            }
            case 6: {
                desc = context.getString(R.string.ic_desc_6);
                break;
            }
            case 7: {
                desc = context.getString(R.string.ic_desc_7);
                break;
            }
            case 8: {
                desc = context.getString(R.string.ic_desc_8);
                break;
            }
            case 9: {
                desc = context.getString(R.string.ic_desc_9);
                break;
            }
            case 10: {
                desc = context.getString(R.string.ic_desc_10);
                break;
            }
            case 11: {
                desc = context.getString(R.string.ic_desc_11);
                break;
            }
            case 12: {
                desc = context.getString(R.string.ic_desc_12);
                break;
            }
            case 13: {
                desc = context.getString(R.string.ic_desc_13);
                break;
            }
            case 14: {
                desc = context.getString(R.string.ic_desc_14);
                break;
            }
            case 15: {
                desc = context.getString(R.string.ic_desc_15);
                break;
            }

            case 20: {
                desc = context.getString(R.string.ic_desc_20);
                break;
            }
            case 21: {
                desc = context.getString(R.string.ic_desc_21);
                break;
            }
            case 22: {
                desc = context.getString(R.string.ic_desc_22);
                break;
            }
            case 23: {
                desc = context.getString(R.string.ic_desc_23);
                break;
            }
            case 24: {
                desc = context.getString(R.string.ic_desc_24);
                break;
            }
            case 25: {
                desc = context.getString(R.string.ic_desc_25);
                break;
            }
            case 26: {
                desc = context.getString(R.string.ic_desc_26);
                break;
            }
            case 27: {
                desc = context.getString(R.string.ic_desc_27);
                break;
            }
            case 28: {
                desc = context.getString(R.string.ic_desc_28);
                break;
            }
            case 29: {
                desc = context.getString(R.string.ic_desc_29);
                break;
            }
            case 30: {
                desc = context.getString(R.string.ic_desc_30);
                break;
            }
            case 31: {
                desc = context.getString(R.string.ic_desc_31);
                break;
            }
            case 32: {
                desc = context.getString(R.string.ic_desc_32);
                break;
            }
            case 33: {
                desc = context.getString(R.string.ic_desc_33);
                break;
            }
            case 34: {
                desc = context.getString(R.string.ic_desc_34);
                break;
            }

            case 40: {
                desc = context.getString(R.string.ic_desc_40);
                break;
            }
            case 41: {
                desc = context.getString(R.string.ic_desc_41);
                break;
            }
            case 42: {
                desc = context.getString(R.string.ic_desc_42);
                break;
            }
            case 43: {
                desc = context.getString(R.string.ic_desc_43);
                break;
            }
            case 44: {
                desc = context.getString(R.string.ic_desc_44);
                break;
            }
            case 45: {
                desc = context.getString(R.string.ic_desc_45);
                break;
            }
            case 46: {
                desc = context.getString(R.string.ic_desc_46);
                break;
            }
            case 47: {
                desc = context.getString(R.string.ic_desc_47);
                break;
            }
            case 48: {
                desc = context.getString(R.string.ic_desc_48);
                break;
            }
            case 49: {
                desc = context.getString(R.string.ic_desc_49);
                break;
            }
            case 50: {
                desc = context.getString(R.string.ic_desc_50);
                break;
            }
        }

        return desc;
    }

    public String getTodayIconName() {
        return getIconNameFor(iconNumber);
    }

    /**
     * Maps a provider number to one of the two-digit condition codes declared at the end of the
     * class. For example 111 normalizes to 11 and returns THUNDERSTORM ("11"). Provider 100 turns
     * 50 into 15, which returns MIST, while other providers get SNOW for 50. Unlisted numbers,
     * such as 0 or 16, return an empty string, which the is* checks below test for.
     */
    public String getIconNameFor(int iconNo) {
        int normalizedIconNo = iconNo;
        if (iconNo > 100)
            normalizedIconNo = iconNo - 100;

        if (weatherProvider == 100) {
            if (normalizedIconNo == 50)
                normalizedIconNo = 15; // -- MIST
        }

        switch (normalizedIconNo) {
            case 1: {
                return CLEAR_SKY;
            }
            case 2: {
                return FEW_CLOUDS;
            }
            case 3: {
                return SCATTERED_CLOUDS;
            }
            case 4: {
                return BROKEN_CLOUDS;
            }
            case 5:
            case 6:
            case 7: {
                return SHOWER_RAIN;
            }
            case 9:
            case 10:
            case 12: {
                return RAIN;
            }
            case 11: {
                return THUNDERSTORM;
            }
            case 13:
            case 8:
            case 14: {
                return SNOW;
            }
            case 15: {
                return MIST;
            }

            case 20: {
                return RAIN;
            }
            case 21: {
                return SNOW;
            }
            case 22: {
                return THUNDERSTORM;
            }
            case 23: {
                return THUNDERSTORM;
            }
            case 24: {
                return THUNDERSTORM;
            }
            case 25: {
                return THUNDERSTORM;
            }
            case 26: {
                return THUNDERSTORM;
            }
            case 27: {
                return THUNDERSTORM;
            }
            case 28: {
                return THUNDERSTORM;
            }
            case 29: {
                return THUNDERSTORM;
            }
            case 30: {
                return THUNDERSTORM;
            }
            case 31: {
                return THUNDERSTORM;
            }
            case 32: {
                return THUNDERSTORM;
            }
            case 33: {
                return THUNDERSTORM;
            }
            case 34: {
                return THUNDERSTORM;
            }

            case 40:
            case 41:
            case 42:
            case 43: {
                return SHOWER_RAIN;
            }

            case 44:
            case 45:
            case 49:
            case 50:  {
                return SNOW;
            }

            case 46:
            case 47:
            case 48: {
                return RAIN;
            }

            default: {
                return "";
            }
        }
    }

    /**
     * For provider 100, the number comes from the first two characters of iconName, with a leading
     * "0" dropped, so "10d" gives 10 and "04n" gives 4. A parse failure stores 0. A name that is
     * null or shorter than 2 characters leaves iconNumber unchanged. Other providers store
     * iconNo as given.
     */
    public void setIconNumber(String iconName, int iconNo) {
        if (weatherProvider == 100) {
            if (!TextUtils.isEmpty(iconName) && iconName.length() >= 2) {
                String sub = iconName.substring(0, 2);
                if (iconName.startsWith("0"))
                    sub = iconName.substring(1, 2);

                int val = 0;
                try {
                    val = Integer.parseInt(sub);
                } catch (Exception e) {

                }
                this.iconNumber = val;
            }

        } else {
            this.iconNumber = iconNo;
        }
    }

    /**
     * Parses the name the same way as setIconNumber, but does so whatever the provider, and
     * ignores any separate number.
     */
    public void setIconInternal(String iconName) {
        if (!TextUtils.isEmpty(iconName) && iconName.length() >= 2) {
            String sub = iconName.substring(0, 2);
            if (iconName.startsWith("0"))
                sub = iconName.substring(1, 2);

            int val = 0;
            try {
                val = Integer.parseInt(sub);
            } catch (Exception e) {

            }

            this.iconNumber = val;
        }
    }

    /**
     * Converts the from string through the inherited date parser; getTo does the same for to.
     */
    public long getFrom() {
        return getDateTimeInMillisFromString(from);
    }

    public long getTo() {
        return getDateTimeInMillisFromString(to);
    }

    /**
     * Treats the difference as seconds, scales it to milliseconds, then splits it into whole hours
     * and leftover minutes: 5400 gives 1 hour and 1800000 ms over, i.e. "1h 30min". A negative
     * difference gives negative parts.
     */
    public String getDateDiff(long from, long to) {
        long diffSeconds = to - from;
        long diffHours = (diffSeconds * 1000) / (60 * 60 * 1000);
        long diffMinutes = (diffSeconds * 1000) % (60 * 60 * 1000) / (60 * 1000);
        return String.format("%dh %dmin", diffHours, diffMinutes);
    }

    public String getTempHigh(boolean isCelsius, boolean withSeparator) {
        return getTempVal(tempMax, isCelsius, withSeparator);
    }

    public String getTempLow(boolean isCelsius, boolean withSeparator) {
        return getTempVal(tempMin, isCelsius, withSeparator);
    }

    public String getTemp(boolean isCelsius) {
        return getTemp(isCelsius, false);
    }

    public String getTemp(boolean isCelsius, boolean withSeparator) {
        return getTempVal(temp, isCelsius, withSeparator);
    }

    public String getTempVal(double temp, boolean isCelsius) {
        return getTempVal(temp, isCelsius, false);
    }

    public int getActualTempIntVal(boolean isCelsius) {
        return getTempIntVal(temp, isCelsius);
    }

    /**
     * A result equal to rounded absolute zero means the value was unset, so it falls back to the
     * midpoint of the tempMin and tempMax fields, but only if both are set. For example, temp 0,
     * tempMin 280 and tempMax 290 convert the midpoint 285 K instead. The fallback always reads
     * those two fields, whichever value was passed in.
     */
    public int getTempIntVal(double temp, boolean isCelsius) {
        int returnedTemp = getTempIntValWrapper(temp, isCelsius);
        if (isZeroValue(returnedTemp)) {
            int minVal = getTempIntValWrapper(tempMin, isCelsius);
            int maxVal = getTempIntValWrapper(tempMax, isCelsius);
            if (!isZeroValue(minVal) && !isZeroValue(maxVal))
                returnedTemp = getTempIntValWrapper((tempMin + tempMax)/2, isCelsius);
        }

        return returnedTemp;
    }

    /**
     * The value is rounded with Math.round after conversion, so halves round up, e.g. 11.5 gives
     * 12 and -0.5 gives 0.
     */
    private int getTempIntValWrapper(double temp, boolean isCelsius) {
        double returned = 0;
        if (isCelsius)
            returned = ConverterUtil.convertKelvinToCelsiusWithPrecision(temp);
        else
            returned = ConverterUtil.convertKelvinToFahrenheitWithPrecision(temp);


        returned = Math.round(returned);

        return (int) returned;
    }

    /**
     * Returns the number alone, or with a trailing degree sign such as "12°" when withSeparator is
     * set.
     */
    public String getTempVal(double temp, boolean isCelsius, boolean withSeparator) {
        int returnedTemp = getTempIntVal(temp, isCelsius);

        return returnedTemp + (withSeparator ? "°" : "");
    }

    /**
     * All three overloads return 0 when no resolver has been set; the first two resolve the name
     * from the current iconNumber, while the last passes the given name through.
     */
    public int getIconResId(boolean isDay, boolean isSunny) {
        if (this.iconResolver != null)
            return this.iconResolver.getIconResId(isDay, getIconNameFor(iconNumber), isSunny);

        return 0;
    }

    public int getIconResId(boolean isDay, int weatherProvider, boolean isSunny) {
        if (this.iconResolver != null)
            return this.iconResolver.getIconResId(isDay, weatherProvider, getIconNameFor(iconNumber), isSunny);

        return 0;
    }

    public int getIconResId(boolean isDay, int weatherProvider, String iconName, boolean isSunny) {
        if (this.iconResolver != null)
            return this.iconResolver.getIconResId(isDay, weatherProvider, iconName, isSunny);

        return 0;
    }

    /**
     * Either constant counts whatever unit was asked for, so a Fahrenheit result of exactly -273
     * is also treated as unset.
     */
    private boolean isZeroValue(int value) {
        return (value == ZERO_IN_CELSIUS || value == ZERO_IN_FAHRENHEIT);
    }

    public boolean isSnow() {
        String iconName = getIconNameFor(iconNumber);
        return (!TextUtils.isEmpty(iconName) && iconName.equalsIgnoreCase(SNOW));
    }

    /**
     * Returns true for an empty name, i.e. an unmapped icon number, and false for clear sky, few
     * clouds, scattered clouds and rain.
     */
    public boolean isNotClearSkyOrFewClouds() {
        String iconName = getIconNameFor(iconNumber);
        return (TextUtils.isEmpty(iconName) || !(iconName.equalsIgnoreCase(CLEAR_SKY) || iconName.equalsIgnoreCase(FEW_CLOUDS)
                || iconName.equalsIgnoreCase(SCATTERED_CLOUDS) || iconName.equalsIgnoreCase(RAIN)));
    }

    /**
     * True for the MIST code, which getIconNameFor returns for number 15 or, with provider 100,
     * for 50.
     */
    public boolean isFog() {
        String iconName = getIconNameFor(iconNumber);
        return (!TextUtils.isEmpty(iconName) && iconName.equalsIgnoreCase(MIST));
    }

    /**
     * Matches the exact upper-case phase names declared at the end of the class; any other text,
     * null or empty input gives an empty string.
     */
    public String getMoonPhaseDescription(String moonPhase, Context context) {
        if (!TextUtils.isEmpty(moonPhase)) {
            switch (moonPhase) {
                case MOON_PHASE_7:
                    return context.getString(R.string.ic_moon_desc_7);
                case MOON_PHASE_0:
                    return context.getString(R.string.ic_moon_desc_0);
                case MOON_PHASE_3:
                    return context.getString(R.string.ic_moon_desc_3);
                case MOON_PHASE_1:
                    return context.getString(R.string.ic_moon_desc_1);
                case MOON_PHASE_2:
                    return context.getString(R.string.ic_moon_desc_2);
                case MOON_PHASE_4:
                    return context.getString(R.string.ic_moon_desc_4);
                case MOON_PHASE_6:
                    return context.getString(R.string.ic_moon_desc_6);
                case MOON_PHASE_5:
                    return context.getString(R.string.ic_moon_desc_5);
            }
        }

        return "";
    }

    /**
     * Returns an empty string until lastAppDownloadTime is positive. In 12-hour mode the marker
     * from mDateAmPmFormat is appended after a space, and both parts are upper-cased.
     */
    public String getLastUpdate(SimpleDateFormat format, boolean is24h) {
        String lastUpdate = "";
        if (this.lastAppDownloadTime > 0) {
            lastUpdate = mCtx.getString(R.string.last_update_semicolon)
                    + ConverterUtil.unixToDateFormat(format, this.lastAppDownloadTime).toUpperCase();
            // -- append AM/PM marker for 12h format
            if (!is24h && this.lastAppDownloadTime > 0) {
                String amPm = ConverterUtil.unixToDateFormat(mDateAmPmFormat, this.lastAppDownloadTime).toUpperCase();
                if (!TextUtils.isEmpty(amPm))
                    lastUpdate = lastUpdate + " " + amPm;
            }
        }

        return lastUpdate;
    }

    // ====================================================== WEATHER CONDITIONS ====================================================== //
    public final static String CLEAR_SKY = "01";
    public final static String FEW_CLOUDS = "02";
    public final static String SCATTERED_CLOUDS = "03";
    public final static String BROKEN_CLOUDS = "04";
    public final static String SHOWER_RAIN = "09";
    public final static String RAIN = "10";
    public final static String THUNDERSTORM = "11";
    public final static String SNOW = "13";
    public final static String MIST = "50";
    // ====================================================== END WEATHER CONDITIONS ====================================================== //

    public final static String MOON_PHASE_0 = "NEW_MOON";
    public final static String MOON_PHASE_1 = "WAXING_CRESCENT";
    public final static String MOON_PHASE_2 = "FIRST_QUARTER";
    public final static String MOON_PHASE_3 = "WAXING_GIBBOUS";
    public final static String MOON_PHASE_4 = "FULL_MOON";
    public final static String MOON_PHASE_5 = "WANING_GIBBOUS";
    public final static String MOON_PHASE_6 = "THIRD_QUARTER";
    public final static String MOON_PHASE_7 = "WANING_CRESCENT";
}
