package bribevan.android.watchface.shared.model.weather.yr.sunrise30;

/**
 * The sun and moon answers of one day together; either may be missing.
 */
public class AstroData {
    private AstroDataSun sunData;
    private AstroDataMoon moonData;

    public AstroData() {
    }

    public AstroDataSun getSunData() {
        return sunData;
    }

    public void setSunData(AstroDataSun sunData) {
        this.sunData = sunData;
    }

    public AstroDataMoon getMoonData() {
        return moonData;
    }

    public void setMoonData(AstroDataMoon moonData) {
        this.moonData = moonData;
    }
}
