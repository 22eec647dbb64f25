package bribevan.android.watchface.shared.model.geo;

import java.util.List;

/**
 * Answer of the GeoName search: the places found, or a status with the reason of a refusal.
 */
public class GeoNameResponse {
    public int totalResultsCount;
    public List<GeoNameResult> geonames;
    public Status status;

    public static class Status {
        public String message;
        public int value;
    }
}
