/*
 * Turns a complication's drawable into bitmaps in several cached variants: the plain icon, a
 * circle-clipped copy, a copy tinted with inverseColor, a white-tinted copy, a grayscale copy with
 * its own circle, and one from a separate burn-in drawable. Each getter rebuilds its variant only
 * when the cache is empty, when isBig differs from the value saved at the last build, or when a
 * refresh is forced. A rebuild renders the drawable by its type and scales it so the longer side
 * equals minSize. The tinted variants mutate the same drawable as the plain one, so getBitmap
 * clears the tint first. Getters catch and log exceptions and return whatever their field holds at
 * that point, which may be null.
 */
package bribevan.android.watchface.shared.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Log;

import bribevan.android.watchface.shared.util.Util;

public class ComplicationBitmapItem {
    /**
     * bitmap and bCircle come from drawable untinted; bInverse and bAmbientLight are tinted
     * renders of the same drawable; bAmbient and bAmbientCircle are grayscale copies of bitmap;
     * bBurnIn comes from drawableBurnIn alone.
     */
    private Bitmap bitmap, bCircle;
    private Bitmap bInverse;
    private Bitmap bAmbientLight;
    private Bitmap bAmbient, bAmbientCircle, bBurnIn;
    private Drawable drawable, drawableBurnIn;

    /**
     * Each flag stores the isBig value used at the last build of one variant, and is compared with
     * the next call's isBig to detect a size change.
     */
    boolean isSavedBigIcon, isSavedBigCircle, isSavedBigIconInverse, isSavedBigIconAmbientLight, isSavedBigIconAmbient, isSavedBigCircleAmbient, isSavedBigIconBurnIn;

    /**
     * Read only when getBitmapInverse rebuilds; setting it does not clear bInverse, so a new color
     * shows after the next rebuild or a forced refresh.
     */
    int inverseColor;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Every cached variant except burn-in is built from drawable, so all of them are dropped
        // here; the size flags are kept.
        resetBitmap();
    }

    public void setInverseColor(int color) {
        inverseColor = color;
    }

    public void setBurnInDrawable(Drawable drawable) {
        this.drawableBurnIn = drawable;
        resetBitmapBurnIn();
    }

    public void resetBitmap() {
        bitmap = null;
        // bBurnIn is cleared here as well, even though it comes from drawableBurnIn.
        bAmbientLight = bInverse = bAmbient = bBurnIn = null;
        bCircle = bAmbientCircle = null;
    }

    public void resetBitmapBurnIn() {
        bBurnIn = null;
    }

    public Bitmap getBitmapCircle(float minSize, boolean isBig, boolean isForceRefresh) {
        // True when isBig and the saved flag differ: a saved true with isBig false gives true, and
        // both true gives false.
        boolean sizeChanged = ((isBig && !isSavedBigCircle) || (!isBig && isSavedBigCircle));

        if(bCircle == null || sizeChanged || isForceRefresh) {
            // getBitmap also rebuilds bCircle
            getBitmap(minSize, isBig, true);

            // Saved only after the rebuild, so the next call with the same isBig returns bCircle
            // as cached.
            isSavedBigCircle = isBig;
        }
        return bCircle;
    }

    public Bitmap getBitmapAmbientCircle(float minSize, boolean isBig, boolean isForceRefresh) {
        boolean sizeChanged = ((isBig && !isSavedBigCircleAmbient) || (!isBig && isSavedBigCircleAmbient));

        if(bAmbientCircle == null || sizeChanged || isForceRefresh) {
            // getAmbientBitmap also rebuilds bAmbientCircle
            getAmbientBitmap(minSize, isBig, true);

            // Like the circle flag above, this is set after getAmbientBitmap has rebuilt
            // bAmbientCircle.
            isSavedBigCircleAmbient = isBig;
        }
        return bAmbientCircle;
    }

    public Bitmap getBitmap(float minSize, boolean isBig, boolean isForceRefresh) {
        try {
            boolean sizeChanged = (isBig && !isSavedBigIcon) || (!isBig && isSavedBigIcon);

            // The bInverse test means the plain bitmap is rendered again on every call until
            // getBitmapInverse has built its variant.
            if (bitmap == null || bInverse == null || sizeChanged || isForceRefresh) {
                if (drawable != null) {
                    // drops a tint left by the inverse or ambient-light variant
                    drawable.setTintList(null);
                    // For a drawable of none of these four types, bitmap keeps its earlier value;
                    // if that is null, getWidth below throws and the catch logs it.
                    if(drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable)drawable).getBitmap();
                    }else if(drawable instanceof VectorDrawable) {
                        bitmap = getBitmapFromVector((VectorDrawable)drawable);
                    }else if(drawable instanceof AdaptiveIconDrawable) {
                        bitmap = getBitmapFromAdaptiveIcon((AdaptiveIconDrawable)drawable);
                    }else if(drawable instanceof LayerDrawable) {
                        bitmap = getBitmapFromLayerDrawableIcon((LayerDrawable)drawable);
                    }

                    // A minSize of 0 makes p null, so p.x throws, leaving bitmap unscaled and
                    // isSavedBigIcon unchanged. Example: 48x24 with minSize 90 gives scale 1.875
                    // and 90x45.
                    PointF p = applyPointValueFromSpec(minSize, new PointF(bitmap.getWidth(), bitmap.getHeight()));
                    // The cast truncates: 100x30 with 96 gives scale 0.96 and 96x28, not 96x29.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) p.x, (int) p.y, true);
                }

                if(bitmap != null) {
                    bCircle = getBitmapClippedCircle(bitmap);
                }

                // Saved even when drawable is null, so the size test passes on later calls with
                // the same isBig.
                isSavedBigIcon = isBig;
            }

            // Rebuilds the circle when the plain bitmap was still valid but the circle was cleared
            // or a refresh was forced.
            if (bitmap != null && (bCircle == null || isForceRefresh)) {
                bCircle = getBitmapClippedCircle(bitmap);
            }
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem getBitmap() e:" + e.getMessage());
        }

        return bitmap;
    }

    public Bitmap getBitmapInverse(float minSize, boolean isBig, boolean isForceRefresh) {
        try {
            boolean sizeChanged = (isBig && !isSavedBigIconInverse) || (!isBig && isSavedBigIconInverse);

            if (bInverse == null || sizeChanged || isForceRefresh) {
                if (drawable != null) {
                    // setTint changes the shared drawable itself; getBitmap clears it before it
                    // draws the normal icon.
                    drawable.setTint(inverseColor);
                    if(drawable instanceof BitmapDrawable) {
                        bInverse = ((BitmapDrawable)drawable).getBitmap();
                    }else if(drawable instanceof VectorDrawable) {
                        bInverse = getBitmapFromVector((VectorDrawable)drawable);
                    }else if(drawable instanceof AdaptiveIconDrawable) {
                        bInverse = getBitmapFromAdaptiveIcon((AdaptiveIconDrawable)drawable);
                    }else if(drawable instanceof LayerDrawable) {
                        bInverse = getBitmapFromLayerDrawableIcon((LayerDrawable)drawable);
                    }

                    PointF p = applyPointValueFromSpec(minSize, new PointF(bInverse.getWidth(), bInverse.getHeight()));
                    bInverse = Bitmap.createScaledBitmap(bInverse, (int) p.x, (int) p.y, true);
                }

                isSavedBigIconInverse = isBig;
            }
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem getBitmapInverse() e:" + e.getMessage());
        }

        return bInverse;
    }

    public Bitmap getBitmapAmbientLight(float minSize, boolean isBig, boolean isForceRefresh) {
        try {
            boolean sizeChanged = (isBig && !isSavedBigIconAmbientLight) || (!isBig && isSavedBigIconAmbientLight);

            if (bAmbientLight == null || sizeChanged || isForceRefresh) {
                if (drawable != null) {
                    // The ambient-light variant is the icon tinted white; like the inverse tint,
                    // it stays on the drawable until getBitmap clears it.
                    drawable.setTint(Color.WHITE);
                    if(drawable instanceof BitmapDrawable) {
                        bAmbientLight = ((BitmapDrawable)drawable).getBitmap();
                    }else if(drawable instanceof VectorDrawable) {
                        bAmbientLight = getBitmapFromVector((VectorDrawable)drawable);
                    }else if(drawable instanceof AdaptiveIconDrawable) {
                        bAmbientLight = getBitmapFromAdaptiveIcon((AdaptiveIconDrawable)drawable);
                    }else if(drawable instanceof LayerDrawable) {
                        bAmbientLight = getBitmapFromLayerDrawableIcon((LayerDrawable)drawable);
                    }

                    PointF p = applyPointValueFromSpec(minSize, new PointF(bAmbientLight.getWidth(), bAmbientLight.getHeight()));
                    bAmbientLight = Bitmap.createScaledBitmap(bAmbientLight, (int) p.x, (int) p.y, true);
                }

                isSavedBigIconAmbientLight = isBig;
            }
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem getBitmapAmbientLight() e:" + e.getMessage());
        }

        return bAmbientLight;
    }

    public Bitmap getBitmapBurnIn(float minSize, boolean isBig, boolean isForceRefresh) {
        try {
            boolean sizeChanged = (isBig && !isSavedBigIconBurnIn) || (!isBig && isSavedBigIconBurnIn);

            if (bBurnIn == null || sizeChanged || isForceRefresh) {
                // The burn-in variant uses its own drawable with no tint, so it never changes the
                // shared drawable.
                if (drawableBurnIn != null) {
                    if(drawableBurnIn instanceof BitmapDrawable) {
                        bBurnIn = ((BitmapDrawable)drawableBurnIn).getBitmap();
                    }else if(drawableBurnIn instanceof VectorDrawable) {
                        bBurnIn = getBitmapFromVector((VectorDrawable)drawableBurnIn);
                    }else if(drawableBurnIn instanceof AdaptiveIconDrawable) {
                        bBurnIn = getBitmapFromAdaptiveIcon((AdaptiveIconDrawable)drawableBurnIn);
                    }else if(drawableBurnIn instanceof LayerDrawable) {
                        bBurnIn = getBitmapFromLayerDrawableIcon((LayerDrawable)drawableBurnIn);
                    }

                    PointF p = applyPointValueFromSpec(minSize, new PointF(bBurnIn.getWidth(), bBurnIn.getHeight()));
                    bBurnIn = Bitmap.createScaledBitmap(bBurnIn, (int) p.x, (int) p.y, true);
                }

                isSavedBigIconBurnIn = isBig;
            }
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem getBitmapBurnIn() e:" + e.getMessage());
        }

        return bBurnIn;
    }

    public Bitmap getAmbientBitmap(float minSize, boolean isBig, boolean isForceRefresh) {
        try {
            boolean sizeChanged = (isBig && !isSavedBigIconAmbient) || (!isBig && isSavedBigIconAmbient);

            if (bAmbient == null || sizeChanged || isForceRefresh) {
                // Passes false for refresh, so a forced ambient rebuild converts the cached plain
                // bitmap to gray rather than rendering the drawable again.
                Bitmap normalBitmap = getBitmap(minSize, isBig, false);
                Bitmap grayscaleBitmap = Util.bitmapToGrayScale(normalBitmap);

                // The size flag is saved only when conversion gives a bitmap, so a null result is
                // retried on the next call.
                if(grayscaleBitmap != null) {
                    bAmbient = grayscaleBitmap;
                    isSavedBigIconAmbient = isBig;
                }

                if(bAmbient != null) {
                    bAmbientCircle = getBitmapClippedCircle(bAmbient);
                }
            }
            // Covers a cached bAmbient whose circle copy was cleared.
            if (bAmbient != null && bAmbientCircle == null) {
                bAmbientCircle = getBitmapClippedCircle(bAmbient);
            }
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem getAmbientBitmap() e:" + e.getMessage());
        }

        return bAmbient;
    }

    /**
     * Returns the size that fits the longer side to targetSize. Example: a 48x24 image with
     * 96 gives 96x48. Returns null for 0.
     */
    private PointF applyPointValueFromSpec(float targetSize, PointF originalSize){
        // An exact float test, so any nonzero size, even a tiny one, is scaled to.
        if(targetSize == 0)
            return null;

        PointF p = new PointF();
        float scale;

        // Dividing by the longer side scales down as well as up and keeps the aspect ratio.
        scale = targetSize / Math.max(originalSize.x, originalSize.y);
        p.set(originalSize.x * scale, originalSize.y * scale);

        return p;

        // Maintain Aspect ratio
    }

    /**
     * Returns a new bitmap of the source's size, transparent outside the circle; the source is not
     * changed.
     */
    public Bitmap getBitmapClippedCircle(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Path path = new Path();
        // The radius is half the shorter side. For a 96x96 image that gives 48.
        path.addCircle(width/2, height/2, Math.min(width, height)/2,
                Path.Direction.CCW);
        canvas.clipPath(path);

        canvas.drawBitmap(source, 0, 0, null);

        return output;
    }

    protected Bitmap getBitmapFromVector(VectorDrawable vectorDrawable) {
        // Draws at the vector's intrinsic size; Bitmap.createBitmap throws for a width or height
        // of 0 or less, and callers catch that.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    protected Bitmap getBitmapFromLayerDrawableIcon(LayerDrawable layerDrawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);
        }catch(NoClassDefFoundError e) {
            Log.e("H_WF", "ComplicationBitmapItem.getBitmapFromLayerDrawableIcon no class found e:" + e.getMessage());
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem.getBitmapFromLayerDrawableIcon e:" + e.getMessage());
        }
        return bitmap;
    }

    protected Bitmap getBitmapFromAdaptiveIcon(AdaptiveIconDrawable adaptiveIcon) {
        Bitmap bitmap = null;
        try {
            // Background is drawn first and foreground on top; the icon's own mask is not used,
            // and getRoundClip cuts the round shape instead.
            Drawable[] layers = new Drawable[2];
            layers[0] = adaptiveIcon.getBackground();
            layers[1] = adaptiveIcon.getForeground();

            LayerDrawable adaptiveIconDrawable = new LayerDrawable(layers);
            bitmap = Bitmap.createBitmap(adaptiveIconDrawable.getIntrinsicWidth(), adaptiveIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            adaptiveIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            adaptiveIconDrawable.draw(canvas);

            bitmap = getRoundClip(bitmap);
        }catch(NoClassDefFoundError e) {
            Log.e("H_WF", "ComplicationBitmapItem.getBitmapFromAdaptiveIcon no class found e:" + e.getMessage());
        }catch(Exception e) {
            Log.e("H_WF", "ComplicationBitmapItem.getBitmapFromAdaptiveIcon e:" + e.getMessage());
        }
        return bitmap;
    }

    public Bitmap getRoundClip(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setDither(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Starts from full transparency, so pixels outside the circle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        // The circle is filled with the bitmap through the shader; a 108x108 icon gives center
        // (54, 54) and radius 54.
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);
        // SRC_IN keeps the second draw only where the circle already has alpha, so its edge stays
        // anti-aliased.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect , rect, paint);

        return output;
    }
}
