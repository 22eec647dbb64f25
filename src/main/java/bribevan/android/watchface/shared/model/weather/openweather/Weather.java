package bribevan.android.watchface.shared.model.weather.openweather;

/**
 * One weather condition of an OpenWeather answer, e.g. "light rain" with icon "10d".
 */
public class Weather {
    private Integer id;
    private String main;
    private String description;
    private String icon;

    public Integer getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
