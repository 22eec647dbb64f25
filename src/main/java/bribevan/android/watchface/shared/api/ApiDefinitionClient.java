/*
 * Declares the Retrofit requests the shared code makes to OpenWeather, the met.no weather API and
 * the GeoName search. Retrofit builds the implementation from the annotations: each method is one
 * GET whose reply is converted into the return type, except getForecastData, which returns the
 * body as a String. Because every method returns its result directly, each call blocks the calling
 * thread. The base URL is set on the client, so the same interface serves all three hosts, and a
 * method only works against the host it was written for.
 */
package bribevan.android.watchface.shared.api;

import bribevan.android.watchface.shared.model.geo.GeoNameResponse;
import bribevan.android.watchface.shared.model.weather.openweather.WeatherResponse;
import bribevan.android.watchface.shared.model.weather.openweather.forecast.ForecastResponse;
import bribevan.android.watchface.shared.model.weather.openweather.forecast3h.Forecast3hResponse;
import bribevan.android.watchface.shared.model.weather.yr.sunrise.Astrodata;
import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroDataMoon;
import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroDataSun;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The outside APIs, called synchronously. OpenWeather paths are relative to .../data, met.no paths
 * to .../weatherapi and the GeoName search to its host. The met.no calls get their "?" (and the
 * optional ";altitude=n") as unencoded path parts, because Retrofit allows no replacement in a
 * query string written in the path.
 */
public interface ApiDefinitionClient {

    /**
     * Current weather by coordinates; the strings are sent unchanged, so any rounding is left to
     * the caller.
     */
    @GET("/2.5/weather")
    WeatherResponse getWeatherLatLon(@Query("lat") String lat, @Query("lon") String lon, @Query("appid") String appId);

    /**
     * Current weather by the free-text city query q.
     */
    @GET("/2.5/weather")
    WeatherResponse getWeatherByName(@Query("q") String query, @Query("appid") String appId);

    /**
     * Despite the name, this takes an OpenWeather city id, not coordinates; cnt limits how many
     * 3-hour entries come back.
     */
    @GET("/2.5/forecast")
    Forecast3hResponse getForecast3H5DaysLatLon(@Query("id") int cityId, @Query("cnt") int count, @Query("appid") String appId);

    /**
     * Daily forecast for a city id, with cnt again limiting the number of entries.
     */
    @GET("/2.5/forecast/daily")
    ForecastResponse getForecastDailyLatLon(@Query("id") int cityId, @Query("cnt") int count, @Query("appid") String appId);

    /**
     * For example, query "?", lat 59.9, lon 10.7 and altitude "" give
     * /locationforecast/2.0/classic?lat=59.9;lon=10.7. Pass "" rather than null when there is no
     * altitude, because Retrofit rejects a null path value.
     */
    @GET("/locationforecast/2.0/classic{query}lat={lat};lon={lon}{altitude}")
    String getForecastData(@Path(value = "query", encode = false) String query, @Path("lat") double lat,
                           @Path("lon") double lon, @Path(value = "altitude", encode = false) String altitude);

    /**
     * Version 1.1 separates its parameters with ";", unlike the "&" of the later versions below.
     */
    @GET("/sunrise/1.1/{query}lat={lat};lon={lon};date={date}")
    Astrodata getSunriseData(@Path(value = "query", encode = false) String query, @Path("lat") double lat,
                             @Path("lon") double lon, @Path("date") String date);

    /**
     * The fully qualified return type is the sunrise20 Astrodata, a different class from the 1.1
     * Astrodata imported above.
     */
    @GET("/sunrise/2.0/{query}lat={lat}&lon={lon}&date={date}&offset={offset}")
    bribevan.android.watchface.shared.model.weather.yr.sunrise20.Astrodata getSunriseData20(
            @Path(value = "query", encode = false) String query, @Path("lat") double lat, @Path("lon") double lon,
            @Path("date") String date, @Path("offset") String offset);

    /**
     * Same URL template as getMoonData30; only the class the reply is parsed into differs. Here
     * lat and lon are strings rather than doubles.
     */
    @GET("/sunrise/3.0/{query}lat={lat}&lon={lon}&date={date}&offset={offset}")
    AstroDataSun getSunData30(@Path(value = "query", encode = false) String query, @Path("lat") String lat,
                              @Path("lon") String lon, @Path("date") String date, @Path("offset") String offset);

    /**
     * Parses the same 3.0 reply shape into the moon model.
     */
    @GET("/sunrise/3.0/{query}lat={lat}&lon={lon}&date={date}&offset={offset}")
    AstroDataMoon getMoonData30(@Path(value = "query", encode = false) String query, @Path("lat") String lat,
                                @Path("lon") String lon, @Path("date") String date, @Path("offset") String offset);

    /**
     * Returns at most maxRows places whose names start with the text, limited to the given feature
     * class.
     */
    @GET("/searchJSON")
    GeoNameResponse searchGeoNames(@Query("name_startsWith") String name, @Query("maxRows") int maxRows,
                                   @Query("featureClass") String featureClass, @Query("username") String userName);
}
