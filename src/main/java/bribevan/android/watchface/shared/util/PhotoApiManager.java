/*
 * Fetches a photo catalogue from a remote API for a watch face, stores it in shared preferences,
 * and loads or downloads single photos through an on-disk JPEG cache. A Gson-parsed response is
 * flattened into indexed preference keys by saveData. readData rebuilds the category, photo and
 * category-to-photo lists from those keys, and init calls it so stored data is available at start.
 * While resumed, a sliding expiration manager triggers a fresh catalogue request. Photo files live
 * in an IMAGE_CACHE folder under the app's files directory; requestImage and requestCustomImage
 * look there and pass results to registered listeners from background threads, and failed
 * downloads or saves are reported by broadcast intent.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.shared.model.photoapi.Category;
import bribevan.android.watchface.shared.model.photoapi.CategoryPhoto;
import bribevan.android.watchface.shared.model.photoapi.Photo;
import bribevan.android.watchface.shared.model.photoapi.PhotoResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoApiManager {
    private static final String TAG = "H_WF PhotoApiManager";
    private static final String IMAGE_CACHE = "IMAGE_CACHE";
    public static final String EXT_JPG = ".jpg";
    public static final String CUSTOM_IMAGE_NAME = "CUSTOM_IMAGE";

    /**
     * init picks the two _DEBUG values instead of these when mDebug is set, and passes the pair to
     * SlidingExpirationManager as its value and unit.
     */
    public static final int EXPIRATION_UNIT = 86400000;
    public static final int EXPIRATION_UNIT_DEBUG = 1000;
    public static final int EXPIRATION_VALUE = 1;
    public static final int EXPIRATION_VALUE_DEBUG = 30;
    /**
     * Preference key suffixes. Each is stored after PREFIX, and per-item keys also carry the item
     * index, e.g. the third photo's link (index 2) is stored under
     * "PHOTO_API_MANAGER_2MEDIATION_PL_LINK".
     */
    public static final String MEDIATION_API_VERSION = "MEDIATION_API_VERSION";
    public static final String MEDIATION_APP_LINK = "MEDIATION_APP_LINK";
    public static final String MEDIATION_CAMPAIGN_HASH = "MEDIATION_CAMPAIGN_HASH";
    public static final String MEDIATION_CATEGORY_ITEM_COUNT_TO_READ = "MEDIATION_CATEGORY_ITEM_COUNT_TO_READ";
    public static final String MEDIATION_CL_ICON = "MEDIATION_CL_ICON";
    public static final String MEDIATION_CL_ID = "MEDIATION_CL_ID";
    public static final String MEDIATION_CL_NAME = "MEDIATION_CL_NAME";
    public static final String MEDIATION_NEW_CATEGORY = "MEDIATION_NEW_CATEGORY";
    public static final String MEDIATION_NEW_PHOTOS = "MEDIATION_NEW_PHOTOS";
    public static final String MEDIATION_PHOTOS_ITEM_COUNT_TO_READ = "MEDIATION_PHOTOS_ITEM_COUNT_TO_READ";
    public static final String MEDIATION_PL_AUTHOR = "MEDIATION_PL_AUTHOR";
    public static final String MEDIATION_PL_CATEGORY_ID = "MEDIATION_PL_CATEGORY_ID";
    public static final String MEDIATION_PL_ID = "MEDIATION_PL_ID";
    public static final String MEDIATION_PL_LINK = "MEDIATION_PL_LINK";
    public static final String MEDIATION_PL_USERNAME = "MEDIATION_PL_USERNAME";
    public static final String MEDIATION_WEAR_ICON_PREFIX = "MEDIATION_WEAR_ICON_PREFIX";
    public static final String PHOTO_API_KEY = "PHOTO_API_KEY";
    public static final String PHOTO_API_VALUE = "PHOTO_API_VALUE";
    public static final String PREFIX = "PHOTO_API_MANAGER_";
    /**
     * Query strings appended to a photo link to ask for a cropped JPEG of the given pixel size; in
     * this class only requestImageFromServer uses one, the 480×480 PREVIEW variant.
     */
    public static final String QUERY_STRING_PHOTO_API = "?fm=jpg&w=120&h=120&fit=crop";
    public static final String QUERY_STRING_PHOTO_API_PREVIEW = "?fm=jpg&w=480&h=480&fit=crop";
    public static final String QUERY_STRING_PHOTO_API_WF = "?fm=jpg&w=480&h=480&fit=crop";
    public static final String QUERY_STRING_PHOTO_WEAR_API = "?fm=jpg&w=180&h=180&fit=crop";

    /**
     * Values filled in by readData from preferences; mWearIconPrefix is prepended to every
     * category icon when categories are rebuilt.
     */
    private String mWearIconPrefix;
    private List<Photo> mPhotoList;
    private List<Category> mCategoryList;
    private int mCategoryItemCount;
    private int mPhotoItemCount;
    private String mCampaignHash;
    private String mNewCategories;
    private int mNewPhotos;
    private String mAppLink;

    /**
     * Receives onDataReady when init finds stored categories and after each successful catalogue
     * download.
     */
    private OnDataReadyListener mDataReadyListener;
    private SlidingExpirationManager mExpirationManager;
    private boolean mDebug;
    /**
     * Categories paired with their photos, replaced with a new list by parseCategoryPhoto each
     * time readData runs.
     */
    private List<CategoryPhoto> mCategoryPhotoList;
    private Context mCtx;

    /**
     * Each list is created on the first registration, so it stays null until its setter is called
     * and every notifier checks for null first. Registering the same listener twice adds it twice,
     * and it is then called twice.
     */
    private ArrayList<OnPhotoApiCustomPhotoListener> mPhotoApiCustomPhotoListenerList;
    private ArrayList<OnPhotoApiPhotoReadyListener> mPhotoReadyListenerList;
    private ArrayList<OnDataDownloadedListener> mOnDataDownloadedListenerList;

    public void setOnDataDownloadedListener(OnDataDownloadedListener listener) {
        if (mOnDataDownloadedListenerList == null) {
            mOnDataDownloadedListenerList = new ArrayList<>();
        }
        mOnDataDownloadedListenerList.add(listener);
    }

    public void setOnPhotoApiPhotoReadyListener(OnPhotoApiPhotoReadyListener listener) {
        if (mPhotoReadyListenerList == null) {
            mPhotoReadyListenerList = new ArrayList<>();
        }
        mPhotoReadyListenerList.add(listener);
    }

    public void setOnPhotoApiCustomPhotoListener(OnPhotoApiCustomPhotoListener listener) {
        if (mPhotoApiCustomPhotoListenerList == null) {
            mPhotoApiCustomPhotoListenerList = new ArrayList<>();
        }
        mPhotoApiCustomPhotoListenerList.add(listener);
    }


    private static PhotoApiManager instance;

    /**
     * Leaves the context and expiration manager unset; setContext must run before any method that
     * uses them.
     */
    public PhotoApiManager() {
    }

    public PhotoApiManager(Context ctx, boolean debug) {
        mDebug = debug;
        mCtx = ctx;
        init();
    }

    /**
     * Lazily created shared instance, not synchronized. It starts without a context, so callers
     * need setContext before using it.
     */
    public static PhotoApiManager getInstance() {
        if (instance == null) {
            instance = new PhotoApiManager();
        }
        return instance;
    }

    /**
     * Replaces context and debug mode, then re-runs init, which builds a new expiration manager
     * and may start a catalogue request.
     */
    public void setContext(Context ctx, boolean debug) {
        mCtx = ctx;
        mDebug = debug;
        init();
    }

    /**
     * Empties Picasso's cache for this context and marks the catalogue as expired through the
     * expiration manager; needs setContext first.
     */
    public void clear() {
        PicassoTools.clearCache(Picasso.with(mCtx));
        mExpirationManager.expire();
    }

    /**
     * Registers an expiry callback that fetches the catalogue again, then starts checking. It does
     * nothing before init has created the manager, and the callback is set again on every resume.
     */
    public void onResume() {
        if (mExpirationManager != null) {
            mExpirationManager.setOnExpiredListener(new SlidingExpirationManager.OnExpiredListener() {
                @Override
                public void onExpired(SlidingExpirationManager manager) {
                    runMediation();
                }
            });

            mExpirationManager.startExpirationCheck();
        }

    }

    public void onPause() {
        // Clearing the flag lets the next runMediation send a request even if one started before
        // the pause has not finished.
        mIsRequestRunning = false;
        if (mExpirationManager != null) {
            mExpirationManager.stopExpirationCheck();
        }
    }

    /**
     * readData assigns fresh lists rather than changing these in place, so a list a caller already
     * holds keeps its old contents after a reload.
     */
    public List<Photo> getPhotoList() {
        return mPhotoList;
    }

    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    public List<CategoryPhoto> getCategoryPhotoList(){
        return mCategoryPhotoList;
    }

    /**
     * Persists the response as flat preference entries, slides the expiry, then reloads the
     * in-memory lists through readData; a null response writes nothing. A count is written only
     * when its list is present, so a response without a list keeps the old count and readData
     * rebuilds the old items.
     */
    private void saveData(PhotoResponse response) {
        if (response != null) {
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), response.getApiVersion());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), response.getCampaignHash());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_NEW_PHOTOS), response.getNewPhotos());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_NEW_CATEGORY), response.getNewCategory());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_APP_LINK), response.getAppLink());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_WEAR_ICON_PREFIX), response.getWeaIconPrefix());

            List<Category> categoryList = response.getCategoryList();
            if (categoryList != null) {
                // Categories and photos share the same index prefix and are kept apart by their
                // suffixes. When a new list is shorter than the stored one, entries past its size
                // stay in preferences, but readData stops at the new count.
                for (int i = 0; i < categoryList.size(); i++) {
                    Category item = categoryList.get(i);
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_CL_ICON), item.getIcon());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_CL_NAME), item.getName());
                    Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_CL_ID), item.getId());
                }
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_CATEGORY_ITEM_COUNT_TO_READ), categoryList.size());
            }


            List<Photo> photoList = response.getPhotoList();
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    Photo item = photoList.get(i);
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PL_LINK), item.getLink());
                    Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_PL_ID), item.getId());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PL_AUTHOR), item.getAuthor());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PL_USERNAME), item.getUsername());
                    Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_PL_CATEGORY_ID), item.getCategoryId());
                }
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_PHOTOS_ITEM_COUNT_TO_READ), photoList.size());
            }

            // Pushing the expiry forward after a save delays the next automatic refresh.
            if (mExpirationManager != null) {
                mExpirationManager.slideExpiration();
            }

            readData();
        }
    }

    /**
     * For example, index 7 gives "PHOTO_API_MANAGER_7", to which a key suffix is then appended.
     */
    private String getPrefix(int index) {
        return String.format("%s%s", PREFIX, String.valueOf(index));
    }

    /**
     * Chooses expiration parameters, loads stored data, then either requests the catalogue when no
     * categories are stored or tells the data-ready listener at once.
     */
    private void init() {
        final int expirationValue = mDebug
                ? EXPIRATION_VALUE_DEBUG
                : EXPIRATION_VALUE;

        final int expirationUnit = mDebug
                ? EXPIRATION_UNIT_DEBUG
                : EXPIRATION_UNIT;

        mExpirationManager = new SlidingExpirationManager(mCtx, PHOTO_API_KEY, PHOTO_API_VALUE, expirationValue, expirationUnit);
        mExpirationManager.setIsLoggingEnabled(false);

        readData();

        // readData has just assigned a new list, so the size check decides: on a first start with
        // no stored count there are zero categories and runMediation is called.
        if (mCategoryList != null) {
            if (mCategoryList.size() == 0) {
                runMediation();
            } else {
                onDataReady();
            }
        }
    }

    private void onDataReady() {
        if (mDataReadyListener != null) {
            mDataReadyListener.onDataReady();
        }
    }

    private final Gson gson = new Gson();

    /**
     * Rebuilds categories and photos from the indexed keys written by saveData, then regroups them
     * by category.
     */
    private void readData() {
        mCategoryList = new ArrayList<>();
        mPhotoList = new ArrayList<>();

        // -258561174 marks a missing pref value
        mCategoryItemCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_CATEGORY_ITEM_COUNT_TO_READ), -258561174);
        mPhotoItemCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_PHOTOS_ITEM_COUNT_TO_READ), -258561174);

        Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), 0);
        mCampaignHash = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), "");
        mNewCategories = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_NEW_CATEGORY), "");
        mNewPhotos = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_NEW_PHOTOS), 0);
        mAppLink = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_APP_LINK), "");
        mWearIconPrefix = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_WEAR_ICON_PREFIX), "");

        // With the count key absent the loop is skipped and the list stays empty; the same holds
        // for photos below.
        if (mCategoryItemCount != -258561174) {
            for (int i = 0; i < mCategoryItemCount; i++) {
                Category item = new Category();
                // Icons are stored without the prefix and prefixed here, so a new wear icon prefix
                // in a response changes every icon on the next readData.
                item.setIcon(mWearIconPrefix + Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_CL_ICON), ""));
                item.setName(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_CL_NAME), ""));
                item.setId(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_CL_ID), -258561174));
                mCategoryList.add(item);
            }
        }

        if (mPhotoItemCount != -258561174) {
            for (int i = 0; i < mPhotoItemCount; i++) {
                Photo item = new Photo();
                item.setLink(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PL_LINK), ""));
                item.setId(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_PL_ID), -258561174));
                item.setAuthor(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PL_AUTHOR), ""));
                item.setUsername(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PL_USERNAME), ""));
                item.setCategoryId(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_PL_CATEGORY_ID), -258561174));
                mPhotoList.add(item);
            }
        }

        parseCategoryPhoto();
    }

    /**
     * Each category gets the photos whose categoryId equals its id, in stored order. Photos
     * matching no category appear nowhere, and a category without photos gets an empty list. The
     * work grows as categories times photos.
     */
    private void parseCategoryPhoto() {
        mCategoryPhotoList = new ArrayList<>();

        if(mPhotoList != null && mCategoryList != null){
            for (Category category : mCategoryList) {
                CategoryPhoto item = new CategoryPhoto();
                item.setCategory(category);
                item.setPhotoList(getPhotoByCategoryId(category.getId()));
                mCategoryPhotoList.add(item);
            }
        }
    }

    /**
     * Linear search returning the first category with the id, or null when none matches or the
     * list is null.
     */
    private Category getCategoryById(int id) {
        if (mCategoryList != null) {
            for (Category category : mCategoryList) {
                if (category.getId() == id)
                    return category;
            }
        }

        return null;
    }


    /**
     * Guards runMediation against overlapping catalogue requests. It is set before enqueuing and
     * reset on every callback outcome as well as by onPause.
     */
    private boolean mIsRequestRunning = false;

    /**
     * Always returns a new list, empty when no photo has the category id.
     */
    public List<Photo> getPhotoByCategoryId(int categoryId) {
        List<Photo> result = new ArrayList<>();

        if (mPhotoList != null) {
            for (Photo photo : mPhotoList) {
                if (photo.getCategoryId() == categoryId)
                    result.add(photo);
            }
        }

        return result;
    }


    /**
     * Returns the first photo with the id, or null.
     */
    public Photo getPhotoById(int photoId) {
        if (mPhotoList != null) {
            for (Photo photo : mPhotoList) {
                if (photo.getId() == photoId)
                    return photo;
            }
        }

        return null;
    }

    /**
     * Drops all three registered listener lists and stops expiration checks; the data-ready
     * listener and the stored data are kept.
     */
    public void onDestroy() {
        Const.logPhotoPush("PhotoApiManager>onDestroy()");
        if (mOnDataDownloadedListenerList != null) {
            mOnDataDownloadedListenerList.clear();
        }

        if (mPhotoReadyListenerList != null) {
            mPhotoReadyListenerList.clear();
        }

        if (mPhotoApiCustomPhotoListenerList != null) {
            mPhotoApiCustomPhotoListenerList.clear();
        }

        onPause();
    }


    /**
     * Fetches the catalogue asynchronously with OkHttp unless a request is already in flight. The
     * callbacks run on OkHttp's worker thread, so saving and listener calls happen off the main
     * thread.
     */
    public void runMediation() {
        Request request = new Request.Builder()
                .url(Const.getPhotoApiUrl(mDebug))
                .build();

        if (!mIsRequestRunning) {
            Const.logPhotoPush("PhotoApiManager > runMediation: started - url:" + request.url());
            mIsRequestRunning = true;
            client.newCall(request)
                    .enqueue(
                            new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    mIsRequestRunning = false;
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    // On a non-success status the flag is reset and the body
                                    // closed here, because the try/finally below is never reached
                                    // before the throw.
                                    if (!response.isSuccessful()) {
                                        Const.logPhotoPushError("PhotoApiManager>onResponse() response.isSuccessful() = false e:" + response.message() + " url:" + request.url());
                                        mIsRequestRunning = false;
                                        response.body().close();
                                        throw new IOException("Unexpected code " + response);
                                    }

                                    try {
                                        // Gson reads the body stream directly. saveData persists
                                        // the result and calls readData, so the lists are current
                                        // before the downloaded and data-ready listeners fire; a
                                        // null parse result is ignored by saveData, but the
                                        // listeners are still notified.
                                        final PhotoResponse responseData = gson.fromJson(response.body().charStream(), PhotoResponse.class);
                                        saveData(responseData);

                                        if (mOnDataDownloadedListenerList != null){
                                            for(OnDataDownloadedListener listener : mOnDataDownloadedListenerList){
                                                listener.onPhotoDataDownloaded();
                                            }
                                        }

                                        onDataReady();

                                        if (responseData != null && responseData.getPhotoList() != null) {
                                            Const.logPhotoPush("PhotoApiManager>runMediation()>onResponse() > size: " + String.valueOf(responseData.getPhotoList().size()));
                                        } else {
                                            Const.logPhotoPush("PhotoApiManager>runMediation()>onResponse() > photoList is empty");
                                        }

                                        mIsRequestRunning = false;
                                    } catch (Exception e) {
                                        // Any parse, save or listener exception is logged and
                                        // swallowed, with the flag reset so a later call can
                                        // retry.
                                        e.printStackTrace();
                                        mIsRequestRunning = false;
                                    } finally {
                                        response.body().close();
                                    }
                                }
                            }
                    );

        } else {
            Log.d("H_WF", "PhotoApiManager > runMediation() > mIsRequestRunning: true");
        }
    }


    /**
     * The cache lookup runs on the calling thread and its result is returned. Loading or
     * downloading then continues on a new thread, and results arrive through the photo-ready
     * listeners flagged cached or not. Example: photo id 42 with IMAGE_CACHE/42.jpg readable
     * returns true, and listeners later get the decoded bitmap with cached true.
     */
    public boolean requestImage(final Photo item) {
        Const.logPhotoPush("PhotoApiManager>requestImage() start");
        final String imageName = getImageName(item);
        final String cachedImage = needDownload(imageName);
        final boolean cached = !TextUtils.isEmpty(cachedImage);

        Const.logPhotoPush("PhotoApiManager>requestImage() item: " + (item != null ? String.valueOf(item.getId()) : " null cached: " + cached));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cached) {
                    String imgName = "/" + cachedImage;
                    // cachedImage is the photo id without an extension, so ".jpg" is added to form
                    // the file name.
                    if (!cachedImage.contains(EXT_JPG)) {
                        imgName = imgName + EXT_JPG;
                    }
                    File file = getImageFile(imgName);
                    String photoPath = file.getAbsolutePath();
                    Bitmap bitmap = null;
                    if (photoPath != null) {
                        // Without registered listeners the cached file is not decoded at all.
                        if (mPhotoReadyListenerList != null) {

                            bitmap = BitmapFactory.decodeFile(photoPath);

                            Const.logPhotoPush("PhotoApiManager>requestImage() cached bitmap decoded fire listener.onPhotoDownloaded()");
                            for (OnPhotoApiPhotoReadyListener listener : mPhotoReadyListenerList) {
                                listener.onPhotoDownloaded(bitmap, file, true, cachedImage);
                            }
                        } else {
                            Const.logPhotoPush("PhotoApiManager>requestImage() cached mPhotoReadyListenerList is null");
                        }
                    } else {
                        Const.logPhotoPush("PhotoApiManager>requestImage() cached path is null");
                    }
                } else {
                    Const.logPhotoPush("PhotoApiManager>requestImage() is not cached requestImageFromServer item: " + item.getId());
                    requestImageFromServer(imageName, item);
                }

            }
        }).start();

        return cached;
    }

    /**
     * Cache files are named after the photo id, so two Photo objects with the same id share one
     * file.
     */
    private String getImageName(Photo photo) {
        return String.valueOf(photo.getId());
    }

    /**
     * Same check as requestImage without loading anything; it still decodes the whole file to
     * confirm it is readable.
     */
    public boolean isCached(Photo photo) {
        final String name = getImageName(photo);
        final String cachedImage = needDownload(name);

        return !TextUtils.isEmpty(cachedImage);
    }


    /**
     * @param imageName
     * @return existed cached image item name or null of not exists
     */
    private String needDownload(String imageName) {
        // Lists the cache folder and returns imageName only when a matching file exists and
        // decodes; a missing folder or no match gives null.
        String needDownload = null;

        File file = this.mCtx.getFilesDir();
        String filesLocation = file.getPath();
        filesLocation += "/" + IMAGE_CACHE + "/";
        File[] files = new File(filesLocation).listFiles();

        List<String> photosList = new ArrayList<>();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                photosList.add(files[i].getName());
            }
        }

        boolean notFound = true;

        for (int i = 0; i < photosList.size(); i++) {
            // Only a lower-case ".jpg" is stripped, and the name comparison ignores case: "42.jpg"
            // matches "42", but "42.JPG" does not.
            String filename = photosList.get(i).replace(EXT_JPG, "");
            if (filename.equalsIgnoreCase(imageName)) {
                notFound = false;
                needDownload = imageName;
                break;
            }
        }

        // A name match whose file cannot be decoded as a bitmap counts as not cached, so the
        // caller downloads it again and the file is overwritten.
        if (!notFound && (TextUtils.isEmpty(needDownload) || !imageExists(needDownload))) {
            Log.d(TAG, "needDownload() - download not need but caches item not found - needDownload = true");
            needDownload = null;
        } else {
            Log.d(TAG, "needDownload() cachedImage: " + needDownload);
        }

        return needDownload;
    }


    /**
     * Decoding the whole file is the readability test, and the bitmap is recycled right away;
     * ".jpg" is added unless the name already contains it.
     */
    public boolean imageExists(String name) {
        String imgName = "/" + name;
        if (!TextUtils.isEmpty(name) && !name.contains(EXT_JPG)) {
            imgName = imgName + EXT_JPG;
        }

        File file = getImageFile(imgName);
        String photoPath = file.getAbsolutePath();

        Bitmap bitmap = null;

        if (photoPath != null) {
            bitmap = BitmapFactory.decodeFile(photoPath);
        }


        if (bitmap == null) {
            return false;
        } else {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return true;
        }

    }

    /**
     * Builds filesDir/IMAGE_CACHE/imgName without checking that the file exists, and returns null
     * only when the files directory itself is missing. Callers pass names starting with "/", and
     * java.io.File collapses the resulting double separator.
     */
    public File getImageFile(String imgName) {
        File file = null;
        try {
            File f = mCtx.getFilesDir();
            if (f.exists()) {
                String filesPath = f.getPath();
                file = new File(filesPath + "/" + IMAGE_CACHE + "/" + imgName);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }


    /**
     * One OkHttp client serves both catalogue and image requests.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Downloads the 480×480 preview of the photo's link, decodes it and saves it to the cache; a
     * null item does nothing. When offline, only an error broadcast is sent and the photo-ready
     * listeners are never called.
     */
    private void requestImageFromServer(final String imageName, Photo item) {
        Const.logPhotoPush("PhotoApiManager>requestImageFromServer() Start");
        if (item != null) {
            Const.logPhotoPush("PhotoApiManager>requestImageFromServer() item: " + item.getId());
            final String url = Const.serviceUrl(item.getLink() + QUERY_STRING_PHOTO_API_PREVIEW);
            if (mDebug)
                Log.d(TAG, url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            if (Util.checkInternetConnection(mCtx)) {
                client.newCall(request)
                        .enqueue(
                                new Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        showErrorMessage(mCtx.getString(R.string.photo_api_error_internet));
                                        Const.logPhotoPush("PhotoApiManager>requestImageFromServer() - onFailure - e:" + e.getMessage());
                                        Log.e(TAG, "PhotoApiManager>requestImageFromServer() - onFailure - e:" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        Const.logPhotoPush("requestImageFromServer() - onResponse - ok");
                                        Log.d(TAG, "PhotoApiManager>requestImageFromServer() - onResponse - ok");
                                        if (!response.isSuccessful()) {
                                            response.body().close();
                                            throw new IOException("Unexpected code " + response);
                                        }

                                        try {
                                            // decodeStream returns null for data it cannot decode;
                                            // saveToSdCard then fails at compress, catches that
                                            // and broadcasts the generic error.
                                            final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                                            saveToSdCard(bitmap, imageName);
                                        } catch (Exception e) {
                                            showErrorMessage(mCtx.getString(R.string.photo_api_error_generic));
                                            Const.logPhotoPush("PhotoApiManager>requestImageFromServer() - onResponse - e:" + e.getMessage());
                                            Log.e(TAG, "PhotoApiManager>requestImageFromServer() - onResponse - e:" + e.getMessage());
                                            e.printStackTrace();
                                        } finally {
                                            response.body().close();
                                        }
                                    }
                                }
                        );
            } else {
                showErrorMessage(mCtx.getString(R.string.photo_api_error_internet));
            }
        }
    }


    /**
     * Errors go out as a broadcast with action ACTION_MAP_DATA_ERROR, and receivers read the
     * message from the INTENT_EXTRA_STRING extra.
     */
    private void showErrorMessage(String msg) {
        sendBroadcast("ACTION_MAP_DATA_ERROR", msg);
    }

    private void sendBroadcast(String action, String text) {
        // Nothing is sent without a context, and the extra is left out for empty text.
        if (mCtx != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("INTENT_EXTRA_STRING", text);
            }
            mCtx.sendBroadcast(intent);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to IMAGE_CACHE/<imageName>.jpg, replacing any
     * existing file. mkdir only needs to create the cache folder, since the files directory
     * already exists. Any exception gives false and a generic error broadcast.
     */
    public boolean saveToSdCard(Bitmap bitmap, String imageName) {
        boolean saved = true;

        Log.d(TAG, "saveToSdCard() - start");

        try {
            File myDir = new File(mCtx.getFilesDir(), IMAGE_CACHE);
            myDir.mkdir();

            File file = new File(myDir.getAbsoluteFile(), imageName + EXT_JPG);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                // Listeners run after compression and before the stream is flushed, on the thread
                // doing the save, which for downloads is OkHttp's callback thread.
                if (mPhotoReadyListenerList != null) {
                    for (OnPhotoApiPhotoReadyListener listener : mPhotoReadyListenerList) {
                        listener.onPhotoDownloaded(bitmap, file, false, imageName);
                    }
                }

                out.flush();
                out.close();
            } catch (Exception e) {
                saved = false;
                showErrorMessage(mCtx.getString(R.string.photo_api_error_generic));
                Log.e(TAG, "saveToSdCard() saved false, e:" + e.getMessage());
            } finally {
                // Closes the stream when an exception skipped the close above; closing an already
                // closed FileOutputStream again has no effect.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) { }
                }
            }
            if (saved)
                Log.d(TAG, "saveToSdCard() saved " + saved + ",  imageName:" + imageName);

        } catch (Exception e) {
            saved = false;
            showErrorMessage(mCtx.getString(R.string.photo_api_error_generic));
            Log.e(TAG, "saveToSdCard() saved false, e:" + e.getMessage());
        }

        return saved;
    }

    /**
     * Scales the bitmap so its shorter side is 480, then stores it under the fixed name
     * CUSTOM_IMAGE.jpg, replacing the previous custom image. Listeners receive the scaled bitmap
     * with cached false.
     */
    public boolean saveCustomImage(Bitmap bitmap) {
        boolean saved = true;

        Log.d(TAG, "saveCustomImage() - start");

        try {
            File myDir = new File(mCtx.getFilesDir(), IMAGE_CACHE);
            myDir.mkdir();

            File file = new File(myDir.getAbsoluteFile(), CUSTOM_IMAGE_NAME + EXT_JPG);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap = scaleDown(bitmap, 480, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if (mPhotoApiCustomPhotoListenerList != null) {
                    for (OnPhotoApiCustomPhotoListener listener : mPhotoApiCustomPhotoListenerList) {
                        listener.onCustomPhotoReady(bitmap, file, CUSTOM_IMAGE_NAME, false);
                    }
                }

                out.flush();
                out.close();
            } catch (Exception e) {
                saved = false;
                showErrorMessage(mCtx.getString(R.string.photo_api_error_generic));
                Log.e(TAG, "saveCustomImage() saved false, e:" + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) { }
                }
            }
            if (saved)
                Log.d(TAG, "saveCustomImage() saved " + saved + ",  imageName:" + CUSTOM_IMAGE_NAME);

        } catch (Exception e) {
            saved = false;
            showErrorMessage(mCtx.getString(R.string.photo_api_error_generic));
            Log.e(TAG, "saveCustomImage() saved false, e:" + e.getMessage());
        }

        return saved;
    }

    /**
     * Works like requestImage for the custom image. When none is cached, listeners still get a
     * callback with null bitmap, file and name and cached true, so a null bitmap is how they learn
     * there is no custom image.
     */
    public boolean requestCustomImage() {
        final String cachedImage = needDownload(CUSTOM_IMAGE_NAME);
        final boolean cached = !TextUtils.isEmpty(cachedImage);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cached) {
                    String imgName = "/" + cachedImage;
                    if (!cachedImage.contains(EXT_JPG)) {
                        imgName = imgName + EXT_JPG;
                    }
                    File file = getImageFile(imgName);
                    String photoPath = file.getAbsolutePath();
                    Bitmap bitmap = null;
                    if (photoPath != null) {

                        if (mPhotoApiCustomPhotoListenerList != null) {

                            bitmap = BitmapFactory.decodeFile(photoPath);

                            for (OnPhotoApiCustomPhotoListener listener : mPhotoApiCustomPhotoListenerList) {
                                listener.onCustomPhotoReady(bitmap, file, cachedImage, true);
                            }
                        }
                    }
                } else {
                    if (mPhotoApiCustomPhotoListenerList != null) {

                        for (OnPhotoApiCustomPhotoListener listener : mPhotoApiCustomPhotoListenerList) {
                            listener.onCustomPhotoReady(null, null, null, true);
                        }
                    }
                }
            }
        }).start();
        return cached;
    }


    /**
     * Takes the larger of the two ratios, so the shorter side ends at maxImageSize and small
     * images are enlarged too. Example with 480: 1000×500 gives ratios 0.48 and 0.96, uses 0.96
     * and yields 960×480; 200×100 uses 4.8 and also yields 960×480.
     */
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                            boolean filter) {
        float ratio = Math.max(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    /**
     * cached is true when the bitmap was read from disk and false when it was just downloaded;
     * imageName is the photo id.
     */
    public interface OnPhotoApiPhotoReadyListener {
        void onPhotoDownloaded(Bitmap bitmap, File file, boolean cached, String imageName);
    }

    /**
     * The argument order differs from the photo listener: the image name comes before the cached
     * flag.
     */
    public interface OnPhotoApiCustomPhotoListener {
        void onCustomPhotoReady(Bitmap bitmap, File file, String imageName, boolean cached);
    }

    public interface OnDataReadyListener {
        void onDataReady();
    }

    /**
     * Fired after each successful catalogue download, once the data has been saved and reloaded.
     */
    public interface OnDataDownloadedListener {
        void onPhotoDataDownloaded();
    }

}
