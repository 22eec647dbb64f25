package com.squareup.picasso;

/**
 * The app's own helper in Picasso's package: Picasso's memory cache is package-private.
 */
public class PicassoTools {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
