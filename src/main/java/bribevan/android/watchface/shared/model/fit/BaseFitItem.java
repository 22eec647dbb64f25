package bribevan.android.watchface.shared.model.fit;

import android.content.Context;

import com.google.gson.annotations.Expose;

import bribevan.android.watchface.shared.R;

import java.text.DecimalFormat;

/**
 * Common part of the fit values sent by the watch: the aggregation, the data type the values are
 * of and the category, plus number formats and units.
 */
public class BaseFitItem {
    public static final String TYPE_STEPS = "com.google.step_count.delta";
    public static final String TYPE_DISTANCE = "com.google.distance.delta";
    public static final String TYPE_CALORIES = "com.google.calories.expended";

    private static final float METRES_IN_KM = 1000f;
    private static final float METRES_IN_MILE = 1609.344f;

    protected static final DecimalFormat decFormatTwoPlaces = new DecimalFormat("0.00");
    protected static final DecimalFormat decFormatWithoutPlaces = new DecimalFormat("0");

    public
    @Expose
    String aggregateType;
    public
    @Expose
    String unitType;
    public
    @Expose
    String categoryType;

    protected BaseFitItem() {
    }

    /** Metres to kilometres, or to miles when not metric. */
    protected float computeDistance(float value, boolean isMetric) {
        return value / (isMetric ? METRES_IN_KM : METRES_IN_MILE);
    }

    /** Unit of the raw values of a data type; empty for an unknown type. */
    protected String getUnit(String unitType, Context ctx) {
        if (TYPE_STEPS.equals(unitType)) {
            return ctx.getString(R.string.fit_unit_steps);
        } else if (TYPE_DISTANCE.equals(unitType)) {
            return ctx.getString(R.string.fit_unit_metres);
        } else if (TYPE_CALORIES.equals(unitType)) {
            return ctx.getString(R.string.fit_unit_calories);
        }
        return "";
    }
}
