/*
 * Read-only holder for one 3-hour step: its time as unix seconds and as text, the main readings,
 * the conditions and the wind.
 */
package bribevan.android.watchface.shared.model.weather.openweather.forecast3h;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import bribevan.android.watchface.shared.model.weather.openweather.Weather;

/**
 * One 3-hour step: dt in unix seconds, dt_txt its UTC text ("2024-05-01 12:00:00").
 */
public class ForecastItem {
    private long dt;
    /**
     * Maps the snake_case key onto a camelCase field; without it dtTxt would stay null.
     */
    @SerializedName("dt_txt")
    private String dtTxt;
    /**
     * Unlike the daily ForecastItem, the temperatures, pressure and humidity sit together in Main
     * here.
     */
    private Main main;
    private List<Weather> weather;
    private Wind wind;

    public long getDt() {
        return dt;
    }

    public String getDtTxt() {
        return dtTxt;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }

    public static class Main {
        private double temp;
        /**
         * temp_min and temp_max are mapped the same way; without the annotations both would read
         * 0.
         */
        @SerializedName("temp_min")
        private double tempMin;
        @SerializedName("temp_max")
        private double tempMax;
        private double pressure;
        /**
         * An Integer, unlike the double readings, so an unset humidity is null rather than 0.
         */
        private Integer humidity;

        public double getTemp() {
            return temp;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getPressure() {
            return pressure;
        }

        public Integer getHumidity() {
            return humidity;
        }
    }

    /**
     * Unlike WeatherResponse.Wind, deg is a primitive double here, so an unset direction reads 0,
     * which looks the same as a real bearing of 0.
     */
    public static class Wind {
        private double speed;
        private double deg;

        public double getSpeed() {
            return speed;
        }

        public double getDeg() {
            return deg;
        }
    }
}
