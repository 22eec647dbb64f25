package bribevan.android.watchface.shared.model;

import java.util.List;

/**
 * Values of a small graph for the watch: the axis limits and the points between them.
 */
public class GraphItem {
    public float maxVal;
    public float minVal;
    public List<Float> data;
}
