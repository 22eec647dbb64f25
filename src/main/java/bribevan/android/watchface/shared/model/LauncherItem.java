/*
 * Holds one launcher entry, which may be an app, command, toggle or custom icon, together with its
 * tap action, package and class names, flags describing its kind, and icon bitmaps built lazily.
 * Icons come either from a drawable resource in the calling context's package, named by an
 * optional prefix plus the icon string, or from a drawable handed in through setDrawable. Each
 * icon is scaled so its longer side equals the requested width and is cached in its own field
 * until a forced reload, a big/small switch, or, for the normal bitmap only, a width change.
 * Ambient icons are grayscale copies of the normal bitmap. Items sort by descending start count,
 * and getIdentifier builds a lookup key from package and class names, the tap action or the app
 * name.
 */
package bribevan.android.watchface.shared.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import bribevan.android.watchface.shared.util.Util;

import java.util.List;

public class LauncherItem implements Comparable<LauncherItem> {

    private String tapAction;
    private boolean isPhoneApp;
    private String className;
    private String appName;
    private String packageName;
    /**
     * Base resource name for custom icons; the bitmap getters put a prefix in front of it before
     * looking it up as a drawable.
     */
    private String icon;
    private String prefix;
    /**
     * Prefix used by the short getBitmapInverse overload, in place of the ordinary prefix the
     * normal getters use.
     */
    private String prefixInverse;
    private boolean isWatchApp;
    private boolean isInstalledWatchApp;
    private boolean isMyCustomHandledWatchApp;
    private boolean isSkippedFromWatchAppList;

    private boolean isCommand, isPhoneCommand, isWatchCommand, isCustomIcon, isSoundCommand, isMusicPlayerCommand;
    private boolean isToggle;
    private boolean isSubType;
    private boolean isView;
    private boolean isComplicationsProvider;
    private boolean isOneStateToggle;
    private boolean toggleState;
    private String toggleGroup;
    private String subTypeGroup;

    private int index;

    /**
     * Cached scaled icons: one each for activity screens, the normal face, ambient mode and the
     * inverse variant; resetBitmap nulls all four so the next getter call rebuilds them.
     */
    private Bitmap bActivity, bitmap, bAmbient, bInverse;
    private Intent launchIntent;
    private Drawable drawable;
    private int startCount;
    /**
     * Record whether each cache was last built for a big icon, so a call with a different
     * isBigIcon value rebuilds that cache even when it is not null.
     */
    boolean isSavedBigIcon, isSavedBigIconInverse, isSavedBigIconAmbient;
    private String knownParamName;
    private boolean isSystemApp;

    private Intent fallbackLaunchIntent;
    private List<String> fallbackPackageNameList;
    private List<String> fallbackClassNameList;
    private boolean isDownloadable;


    /**
     * Name-only items start out as installed watch apps; they have no tap action or icon, so their
     * bitmaps must come from setDrawable.
     */
    public LauncherItem(String appName) {
        this.appName = appName;
        isWatchApp = true;
        isInstalledWatchApp = true;
    }

    /**
     * Items built with an icon name load their bitmaps from drawable resources instead of from a
     * Drawable.
     */
    public LauncherItem(String tapAction, String appName, String icon){
        this.tapAction = tapAction;
        this.appName = appName;
        this.icon = icon;
        this.isCustomIcon = true;
    }

    public LauncherItem(String tapAction, String packageName, String className, String icon, String prefix){
        this.tapAction = tapAction;
        this.packageName = packageName;
        this.className = className;
        this.icon = icon;
        this.prefix = prefix;
        this.isCustomIcon = true;
    }

    /**
     * Marks the item as a toggle and sets its group and current state in one call, unlike
     * setIsToggle, which changes only the flag.
     */
    public void setToggle(String toggleGroup, boolean isActive) {
        isToggle = true;
        this.toggleGroup = toggleGroup;
        this.toggleState = isActive;
    }

    public void setIsToggle(boolean isToggle) {
        this.isToggle = isToggle;
    }

    public boolean isToggle() {
        return isToggle;
    }

    public void setIsOneStateToggle(boolean isOneStateToggle) {
        this.isOneStateToggle = isOneStateToggle;
    }

    public boolean isOneStateToggle() {
        return isOneStateToggle;
    }

    public void setToggleState(boolean toggleState){
        this.toggleState = toggleState;
    }

    public boolean getToggleState(){
        return this.toggleState;
    }

    public void setToggleGroup(String toggleGroup){
        this.toggleGroup = toggleGroup;
    }

    public String getToggleGroup(){
        return this.toggleGroup;
    }

    public void setIndex(int index){
        this.index = index;
    }

    /**
     * Dropping every cached bitmap makes each getter's null check reload and rescale on its next
     * call, whatever the size or type.
     */
    public void resetBitmap(){
        this.bitmap = null;
        this.bInverse = null;
        this.bAmbient = null;
        this.bActivity = null;
    }

    public int getIndex(){
        return this.index;
    }

    public void setPrefixInverse(String prefixInverse){
        this.prefixInverse = prefixInverse;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isCustomIcon(){
        return this.isCustomIcon;
    }

    public Bitmap getBitmapInverse(float w, boolean isBigIcon, Context context){
        return getBitmapInverse(w, isBigIcon, context, false, this.prefixInverse);
    }

    /**
     * Rebuilds the inverse icon when none is cached, when isBigIcon differs from the last build,
     * or when forced; unlike getBitmap it does not check the width, so a cached icon is returned
     * at its old size.
     */
    public Bitmap getBitmapInverse(float w, boolean isBigIcon, Context context, boolean force, String prefix){
        try{

            // True exactly when the requested type differs from the cached one, e.g. isBigIcon
            // true with a small icon cached.
            boolean isTypeUpdate = (isBigIcon && !isSavedBigIconInverse) || (!isBigIcon && isSavedBigIconInverse);

            if(bInverse == null || isTypeUpdate || force) {
                if (isCustomIcon) {
                    String icon = this.icon;
                    if (!TextUtils.isEmpty(prefix)) {
                        icon = prefix + this.icon;
                    }

                    if (!TextUtils.isEmpty(icon)) {
                        // getIdentifier returns 0 when no drawable has that name, in which case
                        // bInverse keeps whatever it held before.
                        int resourceId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                        if (resourceId != 0) {
                            bInverse = ((BitmapDrawable) ContextCompat.getDrawable(context, resourceId)).getBitmap();
                            PointF p = applyPointValueFromSpec(w, new PointF(bInverse.getWidth(), bInverse.getHeight()));
                            bInverse = Bitmap.createScaledBitmap(bInverse, (int) p.x, (int) p.y, true);
                        }
                    }
                } else {
                    // Non-custom items need a BitmapDrawable set through setDrawable; a null or
                    // different Drawable throws here and the catch below returns the previous
                    // cache.
                    bInverse = ((BitmapDrawable) this.drawable).getBitmap();
                    PointF p = applyPointValueFromSpec(w, new PointF(bInverse.getWidth(), bInverse.getHeight()));
                    bInverse = Bitmap.createScaledBitmap(bInverse, (int) p.x, (int) p.y, true);
                }
                // Recorded only after a rebuild attempt, so the next call compares against this
                // type.
                isSavedBigIconInverse = isBigIcon;
            }
        }catch (Exception ex){}
        return bInverse;
    }

    public Bitmap getBitmap(float w, boolean isBigIcon, Context context){
        return getBitmap(w, isBigIcon, context, false, this.prefix);
    }

    /**
     * Same loading path as the inverse getter, but it writes to the normal cache and also rebuilds
     * when the cached bitmap's longer side no longer matches w.
     */
    public Bitmap getBitmap(float w, boolean isBigIcon, Context context, boolean force, String prefix){
        try{

            boolean isTypeUpdate = false;
            if(isBigIcon && !isSavedBigIcon) isTypeUpdate = true;
            if(!isBigIcon && isSavedBigIcon) isTypeUpdate = true;

            boolean sizeUpdate = false;
            // Example: with a cached 48x32 bitmap, w = 48 keeps it, while w = 64 rebuilds it at
            // 64x43 (42.67 truncated down).
            if(bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) != w) sizeUpdate = true;

            if(bitmap == null || sizeUpdate || isTypeUpdate || force) {
                if(isCustomIcon){
                    String icon = this.icon;
                    if (!TextUtils.isEmpty(prefix)) {
                        icon = prefix + this.icon;
                    }
                    // An empty name makes no resource lookup at all, so bitmap keeps its earlier
                    // value, possibly null.
                    if(!TextUtils.isEmpty(icon)){
                        int resourceId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                        if(resourceId != 0) {
                            bitmap = ((BitmapDrawable)ContextCompat.getDrawable(context, resourceId)).getBitmap();
                            PointF p = applyPointValueFromSpec(w, new PointF(bitmap.getWidth(), bitmap.getHeight()));
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) p.x, (int) p.y, true);
                        }
                    }

                }else{
                    bitmap = ((BitmapDrawable) this.drawable).getBitmap();
                    PointF p = applyPointValueFromSpec(w, new PointF(bitmap.getWidth(), bitmap.getHeight()));
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)p.x, (int)p.y, true);
                }
                // Remembers the type even when no resource was found, so the next same-type call
                // at the same width skips the lookup.
                isSavedBigIcon = isBigIcon;
            }
        }catch (Exception ex){}
        return bitmap;
    }

    /**
     * The activity icon is rebuilt only when none is cached or force is set; a different w or type
     * returns the earlier bitmap unchanged.
     */
    public Bitmap getBitmapToActivity(float w, boolean contains, Context context, boolean force, String prefix){
        try{
            if(bActivity == null || force ) {
                if(isCustomIcon){
                    String icon = this.icon;
                    if (!TextUtils.isEmpty(prefix)) {
                        icon = prefix + this.icon;
                    }
                    if(!TextUtils.isEmpty(icon)){
                        int resourceId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                        if(resourceId != 0) {
                            bActivity = ((BitmapDrawable)ContextCompat.getDrawable(context, resourceId)).getBitmap();
                            PointF p = applyPointValueFromSpec(w, new PointF(bActivity.getWidth(), bActivity.getHeight()));
                            bActivity = Bitmap.createScaledBitmap(bActivity, (int) p.x, (int) p.y, true);
                        }
                    }

                }else{
                    bActivity = ((BitmapDrawable) this.drawable).getBitmap();
                    PointF p = applyPointValueFromSpec(w, new PointF(bActivity.getWidth(), bActivity.getHeight()));
                    bActivity = Bitmap.createScaledBitmap(bActivity, (int)p.x, (int)p.y, true);
                }
            }
        }catch (Exception ex){}
        return bActivity;
    }

    /**
     * Custom-icon items return the normal, colored bitmap in ambient mode; other items go through
     * the grayscale cache.
     */
    public Bitmap getAmbientBitmap(float w, boolean isBigIcon, Context context){
        if(isCustomIcon) return getBitmap(w, isBigIcon, context);
        else return getAmbientBitmap(w, isBigIcon, context, false, this.prefix);
    }

    /**
     * Rebuilds the grayscale cache when it is empty, its type differs, or force is set, always
     * starting from the normal bitmap at this width.
     */
    public Bitmap getAmbientBitmap(float w, boolean isBigIcon, Context context, boolean force, String prefix){

        try {

            boolean isTypeUpdate = false;
            if(isBigIcon && !isSavedBigIconAmbient) isTypeUpdate = true;
            if(!isBigIcon && isSavedBigIconAmbient) isTypeUpdate = true;

            if (bAmbient == null || isTypeUpdate || force) {
                // Calls the three-argument getBitmap, which can itself reload or rescale the
                // normal cache as a side effect.
                Bitmap ambientBitmap = Util.bitmapToGrayScale(getBitmap(w, isBigIcon, context));
                // If the conversion yields null, the earlier ambient bitmap and its type flag are
                // kept, so the next call tries again.
                if (ambientBitmap != null) {
                    bAmbient = ambientBitmap;
                    isSavedBigIconAmbient = isBigIcon;
                }
            }

        }catch (Exception ex){}

        return bAmbient;
    }

    /**
     * Scales a size so its longer side becomes w while keeping the aspect ratio; e.g. 100x50 with
     * w = 48 gives factor 0.48 and 48x24. For w of 0 it returns null, and the getters then hit an
     * exception on p.x that their catch blocks swallow.
     */
    public static PointF applyPointValueFromSpec(float w, PointF point) {
        if (w == 0) {
            return null;
        }
        PointF newPoint = new PointF();
        float max = Math.max(point.x, point.y);
        float factor = w / max;
        newPoint.set(point.x * factor, point.y * factor);
        return newPoint;
    }

    public boolean isCommand() {
        return isCommand;
    }

    public void setIsCommand(boolean isCommand) {
        this.isCommand = isCommand;
    }

    public boolean isPhoneApp(){
        return isPhoneApp;
    }

    public void setIsPhoneApp(boolean isPhoneApp){
        this.isPhoneApp = isPhoneApp;
    }

    public String getTapAction(){
        return getTapAction(true);
    }

    /**
     * Passing true lets a sub-type item with a non-empty group report the group name in place of
     * its own tap action; passing false always gives the stored action.
     */
    public String getTapAction(boolean subtype){
        String action = tapAction;
        if(isSubType && !TextUtils.isEmpty(subTypeGroup) && subtype){
            action = subTypeGroup;
        }
        return action;
    }

    public void setTapAction(String tapAction){
        this.tapAction = tapAction;
    }

    public boolean isWatchApp(){
        return isWatchApp;
    }


    public boolean isMyCustomHandledWatchApp(){
        return isMyCustomHandledWatchApp;
    }

    public void setIsMyCustomHandledWatchApp(boolean isMyCustomHandledWatchApp){
        this.isMyCustomHandledWatchApp = isMyCustomHandledWatchApp;
    }


    public boolean isSkippedFromWatchAppList() {
        return isSkippedFromWatchAppList;
    }

    public void setIsSkippedFromWatchAppList(boolean isSkippedFromWatchAppList) {
        this.isSkippedFromWatchAppList = isSkippedFromWatchAppList;
    }

    /**
     * Counts as an app when it is a watch app, a phone app, or both.
     */
    public boolean isApp(){
        return isWatchApp || isPhoneApp;
    }

    public void setIsWatchApp(boolean isWatchApp){
        this.isWatchApp = isWatchApp;
    }

    public boolean isComplicationsProvider(){
        return isComplicationsProvider;
    }

    public void setIsComplicationsProvider(boolean isComplicationsProvider){
        this.isComplicationsProvider = isComplicationsProvider;
    }

    public boolean isView() {
        return isView;
    }

    public void setIsView(boolean isView) {
        this.isView = isView;
    }

    public String getKnownParamName() {
        return knownParamName;
    }

    public void setKnownParamName(String knownParamName) {
        this.knownParamName = knownParamName;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    public boolean isSoundCommand() {
        return isSoundCommand;
    }

    public void setIsSoundCommand(boolean isSoundCommand) {
        this.isSoundCommand = isSoundCommand;
    }

    public boolean isMusicPlayerCommand() {
        return isMusicPlayerCommand;
    }

    public void setIsMusicPlayerCommand(boolean isMusicPlayerCommand) {
        this.isMusicPlayerCommand = isMusicPlayerCommand;
    }

    public boolean isPhoneCommand() {
        return isPhoneCommand;
    }

    public void setIsPhoneCommand(boolean isPhoneCommand) {
        this.isPhoneCommand = isPhoneCommand;
    }

    public boolean isWatchCommand() {
        return isWatchCommand;
    }

    public void setIsWatchCommand(boolean isWatchCommand) {
        this.isWatchCommand = isWatchCommand;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Sorts descending by start count: this at 5 and o at 2 gives 2 - 5 = -3, so the item with the
     * higher count comes first.
     */
    @Override
    public int compareTo(LauncherItem o) {
        return o.startCount - this.startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    /**
     * Items handled by the custom watch-app path are keyed by tap action, falling back to app
     * name; others prefer package and class, e.g. "pkg" and "Cls" give "pkg_Cls", then package
     * alone, then tap action, then app name.
     */
    public String getIdentifier(){
        if(isMyCustomHandledWatchApp()){
            if(!TextUtils.isEmpty(tapAction)) return tapAction;
            return appName;
        }else{
            if(!TextUtils.isEmpty(packageName)) {
                if(!TextUtils.isEmpty(className)){
                    return packageName + "_" + className;
                }
                return packageName;
            }
            if(!TextUtils.isEmpty(tapAction)) return tapAction;
            return appName;
        }
    }

    public boolean isSubType() {
        return isSubType;
    }

    public void setSubType(boolean subType) {
        isSubType = subType;
    }

    public String getSubTypeGroup() {
        return subTypeGroup;
    }

    /**
     * Setting a group also turns the sub-type flag on, so getTapAction() returns this group when
     * it is non-empty.
     */
    public void setSubTypeGroup(String subTypeGroup) {
        this.isSubType = true;
        this.subTypeGroup = subTypeGroup;
    }

    public boolean isInstalledWatchApp() {
        return isInstalledWatchApp;
    }

    public void setInstalledWatchApp(boolean installedWatchApp) {
        isInstalledWatchApp = installedWatchApp;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public Intent getFallbackLaunchIntent() {
        return fallbackLaunchIntent;
    }

    public void setFallbackLaunchIntent(Intent fallbackLaunchIntent) {
        this.fallbackLaunchIntent = fallbackLaunchIntent;
    }

    public List<String> getFallbackPackageNameList() {
        return fallbackPackageNameList;
    }

    /**
     * The list is stored as given, so later changes by the caller show through this item.
     */
    public void setFallbackPackageNameList(List<String> fallbackPackageNameList) {
        this.fallbackPackageNameList = fallbackPackageNameList;
    }

    public List<String> getFallbackClassNameList() {
        return fallbackClassNameList;
    }

    public void setFallbackClassNameList(List<String> fallbackClassNameList) {
        this.fallbackClassNameList = fallbackClassNameList;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }
}
