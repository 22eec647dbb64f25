package bribevan.android.watchface.shared.model.weather;

/**
 * One forecast step (an hour or a day) of a GenericWeatherItem.
 */
public class GenericForecastItem extends BaseGenericWeatherItem {
}
