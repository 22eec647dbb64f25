package bribevan.android.watchface.shared.model;

import com.google.gson.annotations.Expose;

/**
 * A promotional push message as its data map sends it (keys = field names, values as strings):
 * 47511 offers the premium upgrade of this app, 47512 promotes another app by its package.
 */
public class NotificationInfo {
    @Expose private int id;
    @Expose private String packageName;
    @Expose private boolean directMessage;
    @Expose private String payloadType;
    @Expose private String title;
    @Expose private String text;
    @Expose private boolean bigPicture;
    @Expose private String iconUrl;
    @Expose private String promoImageUrl;

    public int getId() { return id; }
    public String getPackageName() { return packageName; }
    public boolean isDirectMessage() { return directMessage; }
    public String getPayloadType() { return payloadType; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public boolean isBigPicture() { return bigPicture; }
    public String getIconUrl() { return iconUrl; }
    public String getPromoImageUrl() { return promoImageUrl; }
}
