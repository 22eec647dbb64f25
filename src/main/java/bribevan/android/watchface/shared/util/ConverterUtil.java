package bribevan.android.watchface.shared.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Unit and time conversions shared by the weather models and the billing code. Temperatures are
 * rounded to two decimals; unix times are in seconds unless the name says otherwise.
 */
public class ConverterUtil {

    private static final double KELVIN_OFFSET = 273.15d;

    public static double convertCelsiusToKelvinWithPrecision(double celsius) {
        return round(celsius + KELVIN_OFFSET);
    }

    public static double convertKelvinToCelsiusWithPrecision(double kelvin) {
        return round(kelvin - KELVIN_OFFSET);
    }

    public static double convertKelvinToFahrenheitWithPrecision(double kelvin) {
        return round((kelvin - KELVIN_OFFSET) * 9d / 5d + 32d);
    }

    /**
     * Formats a unix time in seconds with the given format (and the format's time zone).
     */
    public static String unixToDateFormat(SimpleDateFormat format, long unixSeconds) {
        return format.format(new Date(unixSeconds * 1000L));
    }

    /**
     * The instant of the date in milliseconds, the unit of purchase times it is compared with.
     */
    public static long getUnixTimeForDate(DateTime date) {
        return date.getMillis();
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
