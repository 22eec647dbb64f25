package bribevan.android.watchface.base.model;

import java.util.List;

/**
 * The mediation feed as served (JSON, read with a plain Gson): promoted watch faces, display
 * limits, map settings (API version 3 and up) and the translation prompt (API version 4 and up).
 */
public class MediationResponse {
    private int apiVersion;
    private int maxShowedCount;
    private int showEveryNStart;
    private String campaignHash;
    private int maxOnSaleShowedCount;
    private MapSetting mapSetting;
    private Translation translation;
    private List<Watchface> watchfaceList;

    public int getApiVersion() { return apiVersion; }
    public int getMaxShowedCount() { return maxShowedCount; }
    public int getShowEveryNStart() { return showEveryNStart; }
    public String getCampaignHash() { return campaignHash; }
    public int getMaxOnSaleShowedCount() { return maxOnSaleShowedCount; }
    public MapSetting getMapSetting() { return mapSetting; }
    public Translation getTranslation() { return translation; }
    public List<Watchface> getWatchfaceList() { return watchfaceList; }

    /** Limits of the map feature: refreshes per day and distances for free and premium users. */
    public static class MapSetting {
        private int maxDayRefresh;
        private int distanceFree;
        private int distancePremium;

        public int getMaxDayRefresh() { return maxDayRefresh; }
        public int getDistanceFree() { return distanceFree; }
        public int getDistancePremium() { return distancePremium; }
    }
}
