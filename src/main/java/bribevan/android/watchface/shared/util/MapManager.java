/*
 * Fetches square static map images for a location, keeps them as JPEG files in a cache folder
 * under the app's files directory, and reuses a cached image of the same map type when it lies
 * close enough. requestMapBitmap runs on a new thread: it encodes latitude, longitude and type
 * into a file name, asks needDownload for a nearby cached file, and either decodes that file for
 * the listener or, if dailyQuotaExceeded allows it, calls requestMap. requestMap fetches the image
 * asynchronously, crops it and passes it to saveToSdCard, which writes the file and notifies the
 * listener. Errors are sent as broadcasts rather than thrown, and the daily request count is kept
 * in preferences through Prefs.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.shared.model.MapItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapManager {


    /**
     * Receives the result of requestMapBitmap; wasCached is true when the bitmap was decoded from
     * an existing file and false when it was just downloaded, and the bitmap can be null if the
     * cached file fails to decode.
     */
    public interface OnMapManagerDataReadyListener {
        /* Called when bitmap is ready */
        void onMapManagerDataDownloaded(Bitmap bitmap, File file, boolean wasCached);
    }

    /**
     * Subfolder of getFilesDir() that holds the cached map files written by saveToSdCard and
     * listed by needDownload.
     */
    private static final String MAPS_CACHE = "MAPS_CACHE";
    private static final String MAPS_IMAGE = "MAPS_IMAGE";
    /**
     * The markers below are joined by getImageName and split again by getMapImageModel, e.g. lat
     * 50.1, lon 14.4, type 1 gives MAPS_IMAGE_lat_50.1_lon_14.4_type_1, saved with .jpg added.
     */
    private static final String NAME_LAT = "_lat_";
    private static final String NAME_LAT_FORMAT = NAME_LAT + "%s";
    private static final String NAME_LON = "_lon_";
    private static final String NAME_LON_FORMAT = NAME_LON + "%s";
    private static final String NAME_TYPE = "_type_";
    private static final String NAME_TYPE_FORMAT = NAME_TYPE + "%s";
    /**
     * dailyQuotaExceeded stores the yyyyMMdd date of the last counted request under the _VAL key
     * and that day's count under the _DATE key, both behind PREFIX.
     */
    private static final String KEY_DAILY_QUOTA_VAL = "KEY_DAILY_QUOTA_VAL";
    private static final String KEY_DAILY_QUOTA_DATE = "KEY_DAILY_QUOTA_DATE";
    public static final String PREFIX = "MAP_MANAGER_";

    /**
     * Reuse radius of 100 km, used when neither free nor premium distance is set to a positive
     * value.
     */
    private static final float DEFAULT_MAP_DISTANCE_BETWEEN_IN_METRES = 100000;
    /**
     * requestMap moves the map centre this many degrees toward the equator.
     */
    private static final double OFFSET_LAT = 2;

    /**
     * Latitudes past these bounds are replaced by the bound itself in requestMap.
     */
    private static final double CONSTRAINT_N = 80;
    private static final double CONSTRAINT_S = -80;


    public static final String EXT_JPG = ".jpg";
    /**
     * Shared across instances and SimpleDateFormat is not thread-safe, so formatting is done
     * inside a synchronized block on it.
     */
    private static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    private static String TAG = "H_WF_MapMan";

    private OnMapManagerDataReadyListener mListener;
    private boolean mIsDebug;


    /**
     * One client reused for every map request.
     */
    private OkHttpClient client = new OkHttpClient();
    private Context mCtx;
    // -258561174 marks a value that has not been set
    private int mMaxRefreshPerDay = -258561174;
    /**
     * Both distances start at a float marker that setDistances and needDownload test for as unset.
     */
    private float mFreeDistance = -2.5856117E08F;
    private float mPremiumDistance = -2.5856117E08F;

    /**
     * Manage maps, call dll image
     *
     * @param ctx
     * @param isDebug
     */

    public MapManager(Context ctx, boolean isDebug) {
        mCtx = ctx;
        mIsDebug = isDebug;
    }

    public void setOnMapManagerDataReadyListener(OnMapManagerDataReadyListener listener) {
        mListener = listener;
    }



    /**
     * A value of 0, or the unset marker, turns the daily limit off in dailyQuotaExceeded.
     */
    public void setMaxRefreshPerDay(int maxRefreshPerDay) {
        mMaxRefreshPerDay = maxRefreshPerDay;
    }

    /**
     * Values under 1000 are taken as kilometres and scaled to metres, e.g. 50 becomes 50000 while
     * 1500 stays 1500; the unset marker is passed through unchanged.
     */
    public void setDistances(float freeMetres, float premiumMetres) {
        mFreeDistance = freeMetres;
        if(mFreeDistance < 1000 && mFreeDistance != -2.5856117E08F){
            mFreeDistance *= 1000;
        }

        mPremiumDistance = premiumMetres;
        if(mPremiumDistance < 1000 && mPremiumDistance != -2.5856117E08F){
            mPremiumDistance *= 1000;
        }
    }


    /**
     * Check if is limit for dowload amps per day exceeded
     *
     * @return
     */

    public boolean dailyQuotaExceeded() {
        // Each call counts one request toward today's total and writes preferences, so it is
        // called only when a download is about to happen; the count advances even when no limit is
        // active.
        boolean exceeded = false;
        boolean limitSet = false;

        Date today = new Date();
        String todayDate;
        // Guards the shared static formatter against concurrent use from worker threads.
        synchronized (yyyyMMdd) {
            todayDate = yyyyMMdd.format(today);
        }
        String storedDate = Prefs.getString(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_VAL), "");
        int untilNow = Prefs.getInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), 0);

        Const.logMap("MapManager>dailyQuotaExceeded() -before check untilNow:" + untilNow + " date:" + storedDate + " mMaxRefreshPerDay:" + mMaxRefreshPerDay);

        // The limit applies only when it was set to a nonzero value and debug mode is off.
        if (mMaxRefreshPerDay != -258561174 && mMaxRefreshPerDay != 0 && !mIsDebug) {
            limitSet = true;
        } else {
            Const.logMap("MapManager>dailyQuotaExceeded() -limit is not set by mediation value:" + mMaxRefreshPerDay + " isDebug:" + mIsDebug);
        }

        // No stored date means the first run: today is recorded and this call counts as the first
        // request.
        if (TextUtils.isEmpty(storedDate)) {
            Const.logMap("MapManager>dailyQuotaExceeded() - prefs date not set before - first start set today to 1");
            Prefs.putString(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_VAL), todayDate);
            Prefs.putInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), 1);
        } else if (!TextUtils.isEmpty(todayDate) ){
            if ( todayDate.equalsIgnoreCase(storedDate)) {
                Const.logMap("MapManager>dailyQuotaExceeded() - dates are same check daily count");
                untilNow += 1;
                // With a limit of 5 and a stored count of 5, untilNow becomes 6, the call is
                // refused and the stored count stays at 5; a stored count of 3 becomes 4 and the
                // call is allowed.
                if (untilNow > mMaxRefreshPerDay && limitSet) {
                    exceeded = true;
                    Prefs.putInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), mMaxRefreshPerDay);
                }
                Const.logMap("MapManager>dailyQuotaExceeded() - dates are same check daily count - exceeded:" + exceeded);

                if (!exceeded) {
                    Prefs.putInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), untilNow);
                }
            } else {
                // A new day resets the count to 1 and allows the request.
                Const.logMap("MapManager>dailyQuotaExceeded() - dates are different set today to 1");
                Prefs.putString(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_VAL), todayDate);
                Prefs.putInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), 1);
            }
        } else {
            Const.logMap("MapManager>dailyQuotaExceeded() - uknown today date, parsing error");
            Log.e(TAG, "MapManager>dailyQuotaExceeded() - uknown today date, parsing error");
        }

        Const.logMap("MapManager>dailyQuotaExceeded() -after check untilNow:" + Prefs.getInt(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_DATE), 0) + " date:" + Prefs.getString(String.format("%s%s", PREFIX, KEY_DAILY_QUOTA_VAL), "") + " mMaxRefreshPerDay:" + mMaxRefreshPerDay + " exceeded:" + exceeded);
        return exceeded;
    }

    /**
     * Builds the path inside the cache folder without checking that the file exists; it returns
     * null only when the files directory is missing or the lookup throws.
     */
    public File getMapImage(String imageName) {
        File saveImage = null;
        try {
            File folder = mCtx.getFilesDir();
            if (!folder.exists()) {
                return saveImage;
            }

            saveImage = new File(folder.getPath() + "/" + MAPS_CACHE + "/" + imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveImage;
    }



    public void requestMapBitmap(final double inLat, final double inLon, final int type, final boolean isPremium) {

         // The lookup, quota check and decoding run on a new thread, so the listener is called off
         // the caller's thread.
         new Thread(new Runnable() {
             @Override
             public void run() {
                 //Do your network operations here

                     String imageName = getImageName(inLat, inLon, type);

                     // Parsed from the name just built, so this item carries the requested lat,
                     // lon and type for the distance check.
                     final MapItem map = getMapImageModel(imageName);
                     // An empty result means no usable cached map is near enough and a download is
                     // needed.
                     String needDownload = needDownload(map, imageName, isPremium);
                     if (TextUtils.isEmpty(needDownload)) {
                         needDownload = imageName;
                         // The quota is checked only on the download path, so cache hits never
                         // count toward the daily limit.
                         if(dailyQuotaExceeded()) {
                             showMapErrorMessage(mCtx.getString(R.string.map_error_max_refresh_per_day_title));
                             return;
                         }
                         // Returns at once; the image reaches the listener later through the HTTP
                         // callback and saveToSdCard.
                         requestMap(inLat, inLon, type, needDownload);
                     } else {
                         // Names from listFiles already end in .jpg; the check avoids adding the
                         // extension twice.
                         if(!needDownload.contains(EXT_JPG)){
                             needDownload = needDownload + EXT_JPG;
                         }
                         File bmpFile = getMapImage("/" + needDownload);
                         String path = bmpFile.getAbsolutePath();

                         Bitmap bitmap = null;
                         if (path != null) {
                             bitmap = BitmapFactory.decodeFile(path);
                             if (mListener != null) {
                                 mListener.onMapManagerDataDownloaded(bitmap, bmpFile, true);
                             }
                         }
                     }


             }
        }).start();



    }

    /**
     * Same folder path that needDownload lists and saveToSdCard writes into.
     */
    public String getBaseImageFolder(){
        File folder = mCtx.getFilesDir();
        File baseFolder = new File(folder.getPath() + "/" + MAPS_CACHE + "/");
        return baseFolder.toString();
    }

    /**
     * Returns the file name of a cached map of the same type within the chosen radius of inMap, or
     * null when a new download is needed.
     */
    private String needDownload(MapItem inMap, String imageName, boolean isPremium) {
        File folder = mCtx.getFilesDir();
        Const.logMap("MapManager>needDownload() - imageName:" + imageName);
        File baseFolder = new File(folder.getPath() + "/" + MAPS_CACHE + "/");
        // listFiles returns null when the cache folder does not exist yet, which leaves the list
        // empty and forces a download.
        File files[] = baseFolder.listFiles();
        List<MapItem> list = new ArrayList<>();

        if (files != null) {
            for (int inc = 0; inc < files.length; inc++) {
                String fileName = files[inc].getName();
                MapItem map = getMapImageModel(fileName);
                if(map != null){
                    // Only cached maps of the requested type are compared by distance.
                    if(map.mapType == inMap.mapType){
                        map.imageName = fileName;
                        list.add(map);
                        Const.logMap("MapManager>needDownload() - FileName:" + fileName + " added to list for compare lat and lon");
                    }
                }
            }
        }

        // The premium radius replaces the free one only for premium users, e.g. free 50000 and
        // premium 200000 give 50000 unless isPremium is true.
        float dist = DEFAULT_MAP_DISTANCE_BETWEEN_IN_METRES;

        if(mFreeDistance != -2.5856117E08F && mFreeDistance > 0){
            dist = mFreeDistance;
        }
        if(mPremiumDistance != -2.5856117E08F && mPremiumDistance > 0 && isPremium){
            dist = mPremiumDistance;
        }

        float[] results = new float[1];
        for (int inc = 0; inc < list.size(); inc++) {
            MapItem cachedMap = list.get(inc);
            // distanceBetween writes the distance in metres into results[0].
            Location.distanceBetween(cachedMap.lat, cachedMap.lon, inMap.lat, inMap.lon, results);

            if (results[0] > dist) {
                Const.logMap("MapManager>needDownload() - distance(" + results[0] + ") is bigger then threshold(" + dist + ") about:" + (results[0] - dist));

                cachedMap.needDownload = true;

            } else {
                cachedMap.needDownload = false;
            }

            Const.logMap("MapManager>needDownload() - distance between: lat:" + cachedMap.lat + " lon:" + cachedMap.lon + " and current lat:" + inMap.lat + " current lon:" + inMap.lon + " is:" + results[0] + " and downloadIsNeeded:" + cachedMap.needDownload + " isPremium:" + isPremium + " freeDistance:" + mFreeDistance + " premiumDistance:" + mPremiumDistance + " selectedDistance:" + dist);
        }


        String image = null;
        boolean needDownload = true;
        // The first close enough entry in listFiles order is used, not necessarily the nearest
        // one.
        for (int inc = 0; inc < list.size(); inc++) {
            MapItem item = list.get(inc);
            if (!item.needDownload) {
                image = item.imageName;
                needDownload = false;
                break;
            }
        }

        // The chosen file must also decode as a bitmap; if it does not, a download is forced
        // instead.
        if (!needDownload && (TextUtils.isEmpty(image) || (!TextUtils.isEmpty(image) && !imageExists(image)))) {
            needDownload = true;
            Const.logMap("MapManager>needDownload() - download not need but caches item not found - needDownload = true");
        } else {
            Const.logMap("MapManager>needDownload() cachedImage: " + image);
        }

        if (!needDownload) return image;
        return null;
    }

    /**
     * Build image name
     *
     * @param inLat
     * @param inLon
     * @param inType
     * @return
     */
    private String getImageName(double inLat, double inLon, int inType) {

        // String.valueOf round-trips through parseDouble in getMapImageModel, including exponent
        // forms such as 1.0E-4 for 0.0001.
        String latFormatted = String.format(NAME_LAT_FORMAT, String.valueOf(inLat));
        String lonFormatted = String.format(NAME_LON_FORMAT, String.valueOf(inLon));
        String typeFormatted = String.format(NAME_TYPE_FORMAT, String.valueOf(inType));
        String mapImageName = String.format("%s%s%s%s", MAPS_IMAGE, latFormatted, lonFormatted, typeFormatted);

        Const.logMap("MapManager>getImageName() - name:" + mapImageName);
        return mapImageName;
    }

    /**
     * Reverses getImageName; a marker at index 0 or missing leaves that field untouched, and a
     * malformed number throws NumberFormatException to the caller.
     */
    private MapItem getMapImageModel(String mapImage) {
        MapItem mapItem = new MapItem();

        int latIndex = mapImage.indexOf(NAME_LAT);
        int lonIndex = mapImage.indexOf(NAME_LON);
        int typeIndex = mapImage.indexOf(NAME_TYPE);

        if(latIndex > 0 && lonIndex > 0){
            // Takes the text from _lat_ up to _lon_ and strips the marker, e.g. _lat_50.1 gives
            // 50.1.
            String lat = mapImage.substring(latIndex,lonIndex);
            if(!TextUtils.isEmpty(lat)){
                mapItem.lat = Double.parseDouble(lat.replace(NAME_LAT,""));
            }
        }

        if(typeIndex > 0 && lonIndex > 0){
            String lon = mapImage.substring(lonIndex,typeIndex);
            if(!TextUtils.isEmpty(lon)){
                mapItem.lon = Double.parseDouble(lon.replace(NAME_LON,""));
            }
        }



        // The type part runs to the end of the name, so .jpg is stripped too, e.g. _type_2.jpg
        // gives 2.
        if(typeIndex > 0){
            String type = mapImage.substring(typeIndex);

            if(!TextUtils.isEmpty(type)){
                mapItem.mapType = Integer.parseInt(type.replace(NAME_TYPE,"").replace(EXT_JPG,""));
            }
        }

        return mapItem;
    }

    /**
     * Tests a cached file by fully decoding it, then recycles the bitmap; returns false when the
     * file is missing or cannot be decoded.
     */
    public boolean imageExists(String imageName) {

        Bitmap bitmap = null;
        String fileName = imageName;
        if (!TextUtils.isEmpty(fileName) && !fileName.contains(EXT_JPG)) {
            fileName = fileName + EXT_JPG;
        }

        File bmpFile = getMapImage("/" + fileName);
        String path = bmpFile.getAbsolutePath();
        if (path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }


        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return true;
        }
        return false;
    }

    /**
     * Save image to the map cache folder
     *
     * @param finalBitmap
     * @param imageName
     * @return
     */
    public boolean saveToSdCard(Bitmap finalBitmap, String imageName) {
        // Writes the bitmap as a quality 100 JPEG named imageName plus .jpg in the cache folder,
        // which needDownload can later find by distance.
        boolean saved = false;
        Const.logMap("MapManager>saveToSdCard() - start");
        try {
            File fullPathCacheFolder = new File(mCtx.getFilesDir(), MAPS_CACHE);

            // Creates the cache folder on first save; if it already exists this does nothing.
            fullPathCacheFolder.mkdir();

            File file = new File(fullPathCacheFolder.getAbsoluteFile(), imageName + EXT_JPG);

            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                if (mListener != null) {
                    mListener.onMapManagerDataDownloaded(finalBitmap, file, false);
                }

                out.flush();
                out.close();
                saved = true;
                Const.logMap("MapManager>saveToSdCard() saved true,  imageName:" + imageName);
            } catch (Exception e) {
                // Any write failure is reported by broadcast and gives a false result instead of
                // an exception.
                showMapErrorMessage(mCtx.getString(R.string.map_error_generic));
                saved = false;
                Const.logMap("MapManager>saveToSdCard() saved false, e:" + e.getMessage());
                Log.e(TAG, "MapManager>saveToSdCard() saved false, e:" + e.getMessage());
            }

        } catch (Exception e) {

            showMapErrorMessage(mCtx.getString(R.string.map_error_generic));
            saved = false;
            Const.logMap("MapManager>saveToSdCard() saved false, e:" + e.getMessage());
            Log.e(TAG, "MapManager>saveToSdCard() saved false, e:" + e.getMessage());
        }


        return saved;
    }

    private void requestMap(double lat, double lon, int type, final String imageName) {
        Const.logMap("MapManager>requestMap() Start");
        String mapType = "";
        // Types 1 to 3 select a map style; any other value leaves maptype empty in the query.
        switch (type) {
            case 1:
                mapType = "roadmap";
                break;
            case 2:
                mapType = "satellite";
                break;
            case 3:
                mapType = "hybrid";
                break;
        }

        double tempLat = lat;

        // Shifts toward the equator, e.g. lat 50 gives 48 and lat -30 gives -28, while 0 stays 0.
        if (lat > 0) {
            tempLat -= OFFSET_LAT;
        } else if (lat < 0) {
            tempLat += OFFSET_LAT;
        }

        // The clamp checks the original latitude and replaces the shifted value, e.g. lat 85 gives
        // 80 rather than 83.
        if (lat > 0 && lat > CONSTRAINT_N) {
            tempLat = CONSTRAINT_N;
        } else if (lat < 0 && lat < CONSTRAINT_S) {
            tempLat = CONSTRAINT_S;
        }

        Const.logMap("MapManager>requestMap() - lat x lon (" + lat + " x " + lon + ") - offsetLat x lon (" + tempLat + " x " + lon + ")");

        // Fixed request: zoom 3, a 320x370 image at scale 2, returned as JPEG.
        int inZoom = 3;
        String inSize = "320x370";
        String inKey = "YOUR_API_KEY";
        String inScale = "2";
        String inFormat = "jpg";

        String baseUrl = Const.serviceUrl("https://maps.googleapis.com/maps/api/staticmap");
        String method = String.format("?maptype=%1$s&center=%2$s,%3$s&zoom=%4$s&size=%5$s&key=%6$s&scale=%7$s&format=%8$s", mapType, String.valueOf(tempLat), String.valueOf(lon), inZoom, inSize, inKey, inScale, inFormat);
        String url = baseUrl + method;
        if (mIsDebug) {
            Const.logMap(url);
        }


        Request request = new Request.Builder()
                .url(url)
                .build();

        // Without a connection no request is made and only the internet error is broadcast.
        if (Util.checkInternetConnection(mCtx)) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    showMapErrorMessage(mCtx.getString(R.string.map_error_internet));
                    Const.logMap("MapManager>requestMap() - onFailure - e:" + e.getMessage());
                    Log.e(TAG, "MapManager>requestMap() - onFailure - e:" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Const.logMap("MapManager>requestMap() - onResponse - ok");
                    if (!response.isSuccessful()) {
                        // OkHttp drops the thrown exception, so the error is broadcast first.
                        showMapErrorMessage(mCtx.getString(R.string.map_error_generic));
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        try {
                            Bitmap downloadedBitmap = BitmapFactory
                                    .decodeStream(response.body().byteStream());


                            // Cuts a square as wide as the image from its vertical centre, e.g. a
                            // 640x740 image gives y = 370 - 320 = 50 and a 640x640 result.
                            Bitmap cropedBitmap = Bitmap.createBitmap(downloadedBitmap, 0, ((downloadedBitmap.getHeight() / 2) - (downloadedBitmap.getWidth() / 2)), downloadedBitmap.getWidth(), downloadedBitmap.getWidth());

                            saveToSdCard(cropedBitmap, imageName);
                        } catch (Exception e) {
                            showMapErrorMessage(mCtx.getString(R.string.map_error_generic));
                            Const.logMap("MapManager>requestMap() - onResponse - e:" + e.getMessage());
                            Log.e(TAG, "MapManager>requestMap() - onResponse - e:" + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // The body is closed after both a successful save and a failed decode
                            // or save.
                            response.body().close();
                        }
                    }
                }
            });
        } else {
            showMapErrorMessage(mCtx.getString(R.string.map_error_internet));
        }
    }


    /**
     * Sends an implicit broadcast with the given action and, when present, the text under the
     * extra key INTENT_EXTRA_STRING; nothing is sent without a context.
     */
    private void sendBroadcast(String action, String valueForIntentExtra) {

        if (mCtx != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            if (!TextUtils.isEmpty(valueForIntentExtra)) {
                intent.putExtra("INTENT_EXTRA_STRING", valueForIntentExtra);
            }

            mCtx.sendBroadcast(intent);
        }
    }

    /**
     * Display map error message
     *
     * @param errorMessage
     */
    private void showMapErrorMessage(final String errorMessage) {
        // Every map error goes out under the same action, with the localized message as its only
        // detail.
        sendBroadcast("ACTION_MAP_DATA_ERROR", errorMessage);
    }
}
