package bribevan.android.watchface.shared.model;

/**
 * Gives the drawable resource of a weather icon; implemented by the side that owns the drawables.
 */
public interface IIconResolver {
    int getIconResId(boolean isDay, String iconName, boolean isSunny);

    int getIconResId(boolean isDay, int weatherProvider, String iconName, boolean isSunny);
}
