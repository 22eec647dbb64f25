/*
 * Keeps one owned product as a plain mutable bean: it is built with the empty constructor and then
 * filled field by field through the setters. The static getStateValue maps a Billing library
 * purchase state to a readable name. The instance getStateValue and toString reuse that mapping to
 * turn the bean into a log line. The class does no checks, so any value that is set is kept as it
 * is.
 */
package bribevan.android.watchface.shared.billing;

import com.android.billingclient.api.Purchase;

/**
 * One owned product as BillingManager reports it: from a current purchase (TYPE_PURCHASE) or
 * from the purchase history (TYPE_HISTORICAL_PURCHASE).
 */
public class MyPurchase {
    /**
     * toString names every type other than TYPE_PURCHASE as historical, including the unset
     * default of 0.
     */
    public static final int TYPE_PURCHASE = 1;
    public static final int TYPE_HISTORICAL_PURCHASE = 2;

    private String productId;
    private long purchaseTime;
    private boolean acknowledged;
    /**
     * Holds a Purchase.PurchaseState int; a value that was never set stays 0, which reads as
     * UNSPECIFIED_STATE.
     */
    private int purchaseState;
    private String purchaseToken;
    private int quantity;
    /**
     * Kept next to the signature because the pair matches the signedData and signature arguments
     * that Security.verifyPurchase takes.
     */
    private String originalJson;
    private String signature;
    private int type;
    private String orderId;
    private String packageName;

    /**
     * Every field stays at its Java default (null, 0 or false) until a setter fills it.
     */
    public MyPurchase() {
    }

    /** The name of a Purchase.PurchaseState value. */
    public static String getStateValue(int state) {
        // Any value other than PURCHASED or PENDING, including unknown ones, falls to
        // UNSPECIFIED_STATE.
        switch (state) {
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    /**
     * Maps this purchase's own state through the static mapping.
     */
    public String getStateValue() { return getStateValue(purchaseState); }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public long getPurchaseTime() { return purchaseTime; }
    public void setPurchaseTime(long purchaseTime) { this.purchaseTime = purchaseTime; }
    public boolean isAcknowledged() { return acknowledged; }
    public void setAcknowledged(boolean acknowledged) { this.acknowledged = acknowledged; }
    public int getPurchaseState() { return purchaseState; }
    public void setPurchaseState(int purchaseState) { this.purchaseState = purchaseState; }
    public String getPurchaseToken() { return purchaseToken; }
    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getOriginalJson() { return originalJson; }
    public void setOriginalJson(String originalJson) { this.originalJson = originalJson; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    @Override
    public String toString() {
        // Leaves out the token, the original JSON, the signature and the package name; only the
        // fields below appear in the line.
        return "MyPurchase{productId=" + productId + ", purchaseTime=" + purchaseTime + ", state=" + getStateValue()
                + ", acknowledged=" + acknowledged + ", type=" + (type == TYPE_PURCHASE ? "TYPE_PURCHASE" : "TYPE_HISTORICAL_PURCHASE")
                + ", orderId=" + orderId + ", quantity=" + quantity + "}";
    }
}
