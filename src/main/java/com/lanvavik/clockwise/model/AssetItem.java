package com.lanvavik.clockwise.model;

import android.graphics.Bitmap;

/**
 * One entry of the shortcut lists: a launcher item of the app, or a package installed on the watch.
 */
public class AssetItem {
    public Bitmap bitmap;
    public String identifier;
    public String name;
    private boolean isPackage;

    public void setIsPackage(boolean isPackage) {
        this.isPackage = isPackage;
    }

    public boolean isPackage() {
        return isPackage;
    }
}
