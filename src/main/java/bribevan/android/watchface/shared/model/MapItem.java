package bribevan.android.watchface.shared.model;

/**
 * A map tile: its centre, map type (1 roadmap, 2 satellite, 3 hybrid), cached file name and
 * whether it is too far from the asked point to be reused.
 */
public class MapItem {
    public double lat;
    public double lon;
    public int mapType;
    public String imageName;
    public boolean needDownload;
}
