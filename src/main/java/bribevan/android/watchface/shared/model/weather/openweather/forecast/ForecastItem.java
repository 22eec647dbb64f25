/*
 * Read-only holder for one day of the daily forecast, with the day, minimum and maximum
 * temperatures grouped in Temp.
 */
package bribevan.android.watchface.shared.model.weather.openweather.forecast;

import java.util.List;

import bribevan.android.watchface.shared.model.weather.openweather.Weather;

/**
 * One forecast day: dt in unix seconds, temperatures in Kelvin.
 */
public class ForecastItem {
    private long dt;
    private Temp temp;
    private double pressure;
    /**
     * humidity and deg are Integer, so an unset value stays null; pressure and speed are
     * primitives and read 0 when unset, the same as a real zero.
     */
    private Integer humidity;
    /**
     * Null when unset; callers that want the day's icon or description must check it and its size
     * first.
     */
    private List<Weather> weather;
    private double speed;
    private Integer deg;

    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public double getPressure() {
        return pressure;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public double getSpeed() {
        return speed;
    }

    public Integer getDeg() {
        return deg;
    }

    /**
     * All three values are primitive doubles, so a missing one reads 0.
     */
    public static class Temp {
        private double day;
        private double min;
        private double max;

        public double getDay() {
            return day;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
