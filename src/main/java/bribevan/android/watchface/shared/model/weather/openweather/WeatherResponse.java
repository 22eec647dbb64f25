package bribevan.android.watchface.shared.model.weather.openweather;

import java.util.List;

/**
 * OpenWeather current weather (temperatures in Kelvin). An error answer has only cod and message;
 * cod is 200 (a number) on success and a text such as "404" otherwise, so it is read as text.
 */
public class WeatherResponse {
    private String cod;
    private String message;
    private Integer id;
    private String name;
    private Long dt;
    private Sys sys;
    private Main main;
    private Wind wind;
    private List<Weather> weather;

    public String getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The city id, or -258561174 when the answer names none.
     */
    public int getId() {
        return id != null ? id : -258561174;
    }

    public String getName() {
        return name;
    }

    public Long getDt() {
        return dt;
    }

    public Sys getSys() {
        return sys;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public static class Sys {
        private String country;

        public String getCountry() {
            return country;
        }
    }

    public static class Main {
        private double temp;

        public double getTemp() {
            return temp;
        }
    }

    public static class Wind {
        private double speed;
        private Double deg;

        public double getSpeed() {
            return speed;
        }

        public Double getDeg() {
            return deg;
        }
    }
}
