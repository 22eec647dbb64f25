/*
 * Holds one promoted watch face as Gson fills it from the mediation feed. Each field takes the
 * JSON key of its own name, except the package. A feed key that is renamed or missing leaves its
 * field at the Java default: null, 0 or false. The setters let code build or adjust an entry
 * outside the feed.
 */
package bribevan.android.watchface.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * A watch face of the mediation feed: its store package, texts, images, promotion weight and
 * sale details.
 */
public class Watchface {
    /**
     * package is a Java keyword, so the field takes another name and this annotation keeps the
     * JSON key "package"; getPackage and setPackage read and write it.
     */
    @SerializedName("package")
    private String packageName;
    /**
     * An int, so Gson rejects a fractional value such as 2.5 in the feed rather than rounding it.
     */
    private int promoWeight;
    private String name;
    private String desc;
    private String version;
    private int versionCode;
    private String linkedPackage;
    private String iconUrl;
    private String promoImageUrl;
    private String promotionDialogText;
    private String promotionDialogTitle;
    /**
     * Because Gson reads by field name, the feed keys for these flags keep the "is" prefix
     * (isPromotedByMe, isOnSale), and the setters are named setIs... to match.
     */
    private boolean isPromotedByMe;
    private boolean isPromotedByMeAsSecondWf;
    private boolean isOnSale;
    private String saleDialogText;
    private String saleDialogTitle;
    private String saleIcon;

    public String getPackage() { return packageName; }
    public void setPackage(String packageName) { this.packageName = packageName; }
    public int getPromoWeight() { return promoWeight; }
    public void setPromoWeight(int promoWeight) { this.promoWeight = promoWeight; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getLinkedPackage() { return linkedPackage; }
    public void setLinkedPackage(String linkedPackage) { this.linkedPackage = linkedPackage; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getPromoImageUrl() { return promoImageUrl; }
    public void setPromoImageUrl(String promoImageUrl) { this.promoImageUrl = promoImageUrl; }
    public String getPromotionDialogText() { return promotionDialogText; }
    public void setPromotionDialogText(String promotionDialogText) { this.promotionDialogText = promotionDialogText; }
    public String getPromotionDialogTitle() { return promotionDialogTitle; }
    public void setPromotionDialogTitle(String promotionDialogTitle) { this.promotionDialogTitle = promotionDialogTitle; }
    public boolean isPromotedByMe() { return isPromotedByMe; }
    public void setIsPromotedByMe(boolean isPromotedByMe) { this.isPromotedByMe = isPromotedByMe; }
    public boolean isPromotedByMeAsSecondWf() { return isPromotedByMeAsSecondWf; }
    public void setIsPromotedByMeAsSecondWf(boolean isPromotedByMeAsSecondWf) { this.isPromotedByMeAsSecondWf = isPromotedByMeAsSecondWf; }
    public boolean isOnSale() { return isOnSale; }
    public void setIsOnSale(boolean isOnSale) { this.isOnSale = isOnSale; }
    public String getSaleDialogText() { return saleDialogText; }
    public void setSaleDialogText(String saleDialogText) { this.saleDialogText = saleDialogText; }
    public String getSaleDialogTitle() { return saleDialogTitle; }
    public void setSaleDialogTitle(String saleDialogTitle) { this.saleDialogTitle = saleDialogTitle; }
    public String getSaleIcon() { return saleIcon; }
    public void setSaleIcon(String saleIcon) { this.saleIcon = saleIcon; }
}
