/*
 * Holds seven per-day fitness readings and turns them into a weekly sum, an average, formatted
 * strings and a normalized series for a graph. Every aggregate starts from getDayList, which lists
 * f1 through f7 in order and keeps null days in place. getSum and getAverage skip nulls, while
 * getAxisValues counts them as 0 before getAxisFor pads the min/max range and scales each value
 * into it. The formatters, computeDistance and getUnit are inherited, and unitType, set by the
 * constructor, selects the unit label.
 */
package bribevan.android.watchface.shared.model.fit;

import android.content.Context;

import com.google.gson.annotations.Expose;

import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.shared.model.GraphItem;

import java.util.ArrayList;
import java.util.List;

public class Fit7Day extends BaseFitItem {

    /**
     * One reading per day, f1 first; any of the seven may be null, and each consumer below decides
     * how a null day counts.
     */
    public
    @Expose
    FitDayItem f1;
    public
    @Expose
    FitDayItem f2;
    public
    @Expose
    FitDayItem f3;
    public
    @Expose
    FitDayItem f4;
    public
    @Expose
    FitDayItem f5;
    public
    @Expose
    FitDayItem f6;
    public
    @Expose
    FitDayItem f7;

    /**
     * The dataType argument is stored as unitType, which the to-string methods later pass to
     * getUnit to pick the unit label.
     */
    public Fit7Day(String dataType, String categoryType) {
        this.aggregateType = "AGGREGATE_WEEK";
        this.unitType = dataType;
        this.categoryType = categoryType;
    }

    /**
     * Always returns exactly seven entries, with null days kept, so index i is always day i+1.
     */
    public List<FitDayItem> getDayList() {
        List<FitDayItem> list = new ArrayList<>();
        list.add(f1);
        list.add(f2);
        list.add(f3);
        list.add(f4);
        list.add(f5);
        list.add(f6);
        list.add(f7);
        return list;
    }

    /**
     * Null days add nothing but still count in the divisor of 7: days of 700, 0 and five nulls
     * give 700 / 7 = 100. A sum of zero or below is returned without dividing.
     */
    public float getAverage() {
        List<FitDayItem> days = getDayList();
        float sum = 0;
        for (int i = 0; i < days.size(); i++) {
            FitDayItem day = days.get(i);
            if (day == null) {
                continue;
            }
            sum += day.value;
        }
        if (sum > 0)
            sum = sum / days.size();

        return sum;
    }

    public float getSum() {
        List<FitDayItem> days = getDayList();
        float sum = 0;
        for (int i = 0; i < days.size(); i++) {
            FitDayItem day = days.get(i);
            if (day == null) {
                continue;
            }
            sum += day.value;
        }

        return sum;
    }

    public String getSumFormatted(boolean withDecimal) {
        return (withDecimal ?
                decFormatTwoPlaces : decFormatWithoutPlaces).format(getSum());
    }

    /**
     * The sum goes through computeDistance before formatting and always uses the two-decimal
     * formatter, whatever the unit.
     */
    public String getSumDistanceFormatted(boolean isMetric) {
        float sumValue = getSum();
        sumValue = computeDistance(sumValue, isMetric);

        return decFormatTwoPlaces.format(sumValue);
    }

    public String getAverageFormatted(boolean withDecimal) {
        return (withDecimal ?
                decFormatTwoPlaces : decFormatWithoutPlaces).format(getAverage());
    }

    public String getAverageDistanceFormatted(boolean isMetric) {
        float avgValue = getAverage();
        avgValue = computeDistance(avgValue, isMetric);

        return decFormatTwoPlaces.format(avgValue);
    }

    public String getAverageToString(Context ctx) {
        return getAverageToString(ctx, true);
    }

    /**
     * The value comes from String.valueOf on the raw float, so it is not rounded, e.g. "100.0";
     * the one-argument overload includes the unit.
     */
    public String getAverageToString(Context ctx, boolean withUnit) {
        String title = ctx.getString(R.string.fit_7_day_average);
        String units = getUnit(unitType, ctx);
        String avgVal = String.valueOf(getAverage());
        if (withUnit)
            return String.format("%s %s %s", title, avgVal, units);
        else
            return String.format("%s %s", title, avgVal);
    }

    public String getSumToString(Context ctx) {
        return getSumToString(ctx, false);
    }

    /**
     * The one-argument overload leaves the unit off, unlike getAverageToString.
     */
    public String getSumToString(Context ctx, boolean withUnit) {
        String units = getUnit(unitType, ctx);
        String sumVal = String.valueOf(getSum());
        if (withUnit)
            return String.format("%s %s", sumVal, units);
        else
            return String.format("%s", sumVal);
    }

    /**
     * Null days become 0 here rather than being skipped, so the graph always gets seven points.
     */
    public GraphItem getAxisValues() {

        List<Float> allValues = new ArrayList<>();
        List<FitDayItem> days = getDayList();
        for (int i = 0; i < days.size(); i++) {
            FitDayItem day = days.get(i);
            float curVal = 0;
            if (day != null) {
                curVal = day.value;
            }
            allValues.add(curVal);
        }
        return getAxisFor(allValues);
    }

    /**
     * Scales values into 0..1 across a padded range so the graph has margin above and below. The
     * starting min/max of 50000 and -50500 are replaced by the first real value.
     */
    private GraphItem getAxisFor(List<Float> vals) {

        float max = -50500;
        float min = 50000;

        try {
            /*
            -- calculate min and max values
             */
            for (Float value : vals) {
                if (value != null) {
                    // Min and max are compared as truncated ints, but normalization below uses the
                    // full float, so 1234.9 sets the bound at 1234.
                    int val = value.intValue();
                    if (min > val) {
                        min = val;
                    }

                    if (max < val) {
                        max = val;
                    }
                }
            }

            /*
            -- calculate correct graph values
             */
            float diff = max - min;
            float padding;
            // The padding grows with the spread: values 3000..3800 give diff 800, under 1000, so
            // padding is 500 and the axis runs 2500..4300.
            if (diff < 1000) {
                padding = 500;
                max += padding;
                min -= padding;
            } else if (diff < 2000) {
                padding = 800;
                max += padding;
                min -= padding;
            } else if (diff < 4000) {
                padding = 1100;
                max += padding;
                min -= padding;
            } else {
                padding = 2000;
                max += padding;
                min -= padding;
            }

            /*
            -- normalize with axis limits
             */
            float axisDiff = max - min;
            List<Float> normValues = new ArrayList<>();
            GraphItem normalizedValues = new GraphItem();
            normalizedValues.maxVal = max;
            normalizedValues.minVal = min;
            for (Float value : vals) {
                if (value != null) {
                    // Continuing the example, axisDiff is 1800, so 3000 maps to (3000 - 2500) /
                    // 1800 ≈ 0.28. With any real value, axisDiff is at least 1000, so the division
                    // is never by zero.
                    float normVal = (value - min) / axisDiff;
                    normValues.add(normVal);
                }
            }

            normalizedValues.data = normValues;
            return normalizedValues;
        } catch (Exception e) {
            return null;
        }
    }
}
