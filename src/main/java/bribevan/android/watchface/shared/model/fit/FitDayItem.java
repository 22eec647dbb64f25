package bribevan.android.watchface.shared.model.fit;

import com.google.gson.annotations.Expose;

/**
 * One day's fit value (steps, metres or kilocalories, after the data type of its week).
 */
public class FitDayItem {
    public
    @Expose
    float value;
}
