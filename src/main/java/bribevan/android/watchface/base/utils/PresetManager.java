/*
 * Saves, lists, applies and deletes watch-face presets. Each preset is a database row with child
 * rows holding one key/value pair per setting, plus a PNG snapshot of a view in app storage.
 * Saving reads the current values from SharedPreferencesUtil, applying writes a preset's children
 * back there, and resetting writes the defaults from Const.getConfigKeyList for this app. One
 * shared instance caches the presets newest first and reloads that cache after saves and deletes.
 * A single listener is told of each change, and setContext must be called before saving because
 * the snapshot needs the Context.
 */
package bribevan.android.watchface.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bribevan.android.watchface.base.model.db.Preset;
import bribevan.android.watchface.base.model.db.PresetConfigItem;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.ConfigItem;
import config.FlavorConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
this class is responsile for presets management
 */
public class PresetManager
{
    /**
     * Built on the first getInstance call; the constructor already loads the preset list, so
     * getAll works before any Context is set.
     */
    private static PresetManager instance = null;
    /* callback */
    private OnPresetChangeListener onPresetChangeListener;
    /* constants */
    private final static String DIR_TO_SAVE_IMAGES = "/screenshots/";
    /**
     * Snapshots are written as filesDir/screenshots/uniqueName.png, built from getFilesDir(),
     * DIR_TO_SAVE_IMAGES, a unique name and this extension.
     */
    private final static String IMAGE_TYPE = ".png";


    /* common stored data */
    private Context mCtx;
    /**
     * Returned as-is by getAll; the field is reassigned on each refresh rather than updated in
     * place.
     */
    private List<Preset> mAllPresets;

    public static PresetManager getInstance() {
        if (instance == null) {
            instance = new PresetManager();
        }
        return instance;
    }

    public void setOnCreatedListener(OnPresetChangeListener listener) {
        this.onPresetChangeListener = listener;
    }

    /**
     * Clears the listener only if it is the same instance that is registered, so an old caller
     * cannot remove a newer listener.
     */
    public void removeOnCreatedListener(OnPresetChangeListener listener) {
        if (this.onPresetChangeListener == listener) {
            this.onPresetChangeListener = null;
        }
    }

    /**
     * onPresetApplied receives true when the values came from resetToDefault, and false when they
     * came from a stored preset.
     */
    public interface OnPresetChangeListener {
        void onPresetDeleted();
        void onPresetApplied(boolean fromDefaultValues);
        void onPresetCreated(Preset preset);
    }

    private PresetManager() {
        init();
    }

    private void init() {
        refreshData(false);
    }

    /*
    def refresh data
     */
    private void refreshData()
    {
        refreshData(false);
    }

    /*
    refresh all data
     */
    private void refreshData(boolean loadImages)
    {
        if (mAllPresets == null)
        {
            mAllPresets = new ArrayList<Preset>();
        }
        // Sorted by the created column in descending order, so the most recent preset comes first.
        mAllPresets = Preset.listAll (Preset.class, "created DESC");
    }

    /*
    say goodbuy to all presets
     */
    public void deleteAll()
    {
        Preset.deleteAll(Preset.class);
        refreshData();
    }

    /*
    return list of available presets
     */
    public List<Preset> getAll()
    {
        return mAllPresets;
    }

    /*
    delete specific preset
     */
    public void deletePreset(long id)
    {
        try
        {
            // Child rows are removed by PARENT_ID before the parent is looked up, then the
            // snapshot file and the parent row are deleted. If no preset has this id, the delete
            // call on the null row throws into the catch, so the listener is not notified.
            int result_for_deleting_all_child_items = PresetConfigItem.deleteAll(PresetConfigItem.class, "PARENT_ID = ?", String.valueOf(id));
            Preset parentItem = Preset.findById(Preset.class, id);
            deleteBitmap(parentItem);
            boolean result = parentItem.delete();

            Log.d("H_WF", "PresetManager.deletePreset id:"+id+", isDeleted:"+result+
                    ", deletedChildItems:"+result_for_deleting_all_child_items);

            // refresh model
            refreshData();
            // The cache is reloaded before notifying, so a listener that calls getAll already sees
            // the list without the deleted preset.
            if(onPresetChangeListener != null)
            {
                onPresetChangeListener.onPresetDeleted();
            }
        }
        catch (Exception e)
        {
            Log.e("H_WF", "PresetManager.deletePreset delete failed e:"+e.getMessage());
        }

    }

    /*
    method to apply previously saved preset becoming active
    store into SharedPreferences all related items for current preset
     */
    public void applyPreset(long id) {
        try
        {
            // find preset by id
            Preset parentItem = Preset.findById(Preset.class, id);

            if(parentItem != null)
            {
                // put into share preferences all children item
                List<PresetConfigItem> children = PresetConfigItem.find(PresetConfigItem.class, "PARENT_ID = ?", String.valueOf(id));
                // The listener fires whenever the child query returns a list, even an empty one.
                // An unknown id skips both the writes and the notification.
                if(children != null)
                {
                    for(int i = 0; i < children.size(); i++)
                    {
                        PresetConfigItem item = children.get(i);
                        String key = item.getKey();

                        /* preset can contain key of other preset model, look into function Const.getConfigKeyList
                           some keys are unmodifiable and not related to watch face presets
                           thats why they are excluded here */
                        if(!TextUtils.isEmpty(key) && !key.equalsIgnoreCase("KEY_CONFIG_PREMIUM_UNLOCKED"))
                        {
                            // Values are written one at a time, so an exception part way through
                            // leaves the earlier keys already applied.
                            SharedPreferencesUtil.putObject(item.getKey(), item.getVal());
                            Log.d("H_WF", "PresetManager.applyPreset apply item for id:" + id + ", key:" + item.getKey() +
                                    ", value:" + item.getVal());
                        }
                    }
                    if(onPresetChangeListener != null)
                    {
                        onPresetChangeListener.onPresetApplied(false);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("H_WF", "PresetManager.applyPreset failed e:"+e.getMessage());
        }
    }

    /*
    method to save all configuration item into DB, settings by default
    visual and time items
     */
    public void savePreset(String title, String comment, View view)
    {
        try
        {
            // The parent row is saved first because its returned id becomes the PARENT_ID of every
            // child row. The snapshot step later saves this same row again with the image path.
            Preset parentItem = new Preset(title, "Watch face preset", comment, "path",
                    System.currentTimeMillis(), false);
            long id_of_parent = parentItem.save();
            // A null view skips the snapshot, so no image path is set from a file.
            saveBitmapFromView(view, parentItem);

            PresetConfigItem configItem;
            long id_of_item;
            List<ConfigItem> keyList = Const.getConfigKeyList(FlavorConfig.APP_ID);
            // The cache reload and the notification happen only when the key list is non-empty.
            // With an empty list, the parent row and snapshot are still saved, but getAll does not
            // show the new preset until a later refresh.
            if((keyList != null) && (keyList.size() > 0))
            {
                for(int i = 0; i < keyList.size(); i++)
                {
                    ConfigItem key = keyList.get(i);
                    if(key != null)
                    {
                        String identifierForSP = key.getKey();
                        if(!TextUtils.isEmpty(identifierForSP) && key.canBeSaved())
                        {
                            // The stored value wins, and the config item's default is used only
                            // when nothing is stored. A key with neither a stored value nor a
                            // default is left out of the preset.
                            Object objectToBeSaved = SharedPreferencesUtil.getObject(identifierForSP);
                            if(objectToBeSaved == null){
                                objectToBeSaved = key.getDefaultValue();
                            }
                            if(objectToBeSaved != null)
                            {
                                configItem = new PresetConfigItem(id_of_parent, identifierForSP, objectToBeSaved);
                                id_of_item = configItem.save();
                                Log.d("H_WF", "PresetManager.savePreset title:"+title+", put value of identifier: "+identifierForSP+
                                        " value is "+objectToBeSaved+" perentId: "+id_of_parent+",id of item is: "+id_of_item);
                            }
                        }
                    }
                }
                // refresh model
                refreshData();
                // notify listeners
                if(onPresetChangeListener != null) {
                    onPresetChangeListener.onPresetCreated(parentItem);
                }
            }
        }
        catch (Exception e) {
            Log.e("H_WF", "PresetManager.savePreset saving new preset failed e:"+e.getMessage());
        }
    }

    /*
    trivial method to reset ALL items in preset
     */
    public void resetToDefault()
    {
        // Keys are not filtered by canBeSaved here. Every non-empty key except
        // KEY_CONFIG_PREMIUM_UNLOCKED gets its default, and a key with a null default keeps its
        // current stored value.
        List<ConfigItem> keyList = Const.getConfigKeyList(FlavorConfig.APP_ID);
        if(keyList != null && keyList.size() > 0)
        {
            for(int i = 0; i < keyList.size(); i++)
            {
                ConfigItem key = keyList.get(i);
                String identifierForSP = key.getKey();
                /* preset can contain key of other preset model, look into function Const.getConfigKeyList
                           some keys are unmodifiable and not related to watch face presets
                           thats why they are excluded here */
                if(!TextUtils.isEmpty(identifierForSP) && !identifierForSP.equalsIgnoreCase("KEY_CONFIG_PREMIUM_UNLOCKED"))
                {
                    Object objectToBeSaved = key.getDefaultValue();
                    if(objectToBeSaved != null)
                    {
                        SharedPreferencesUtil.putObject(identifierForSP, objectToBeSaved);
                        Log.d("H_WF", "PresetManager.resetToDefault put value tp SharedPreferences of identifier: "+identifierForSP+
                                " value is "+objectToBeSaved);
                    }
                }
            }
            if(onPresetChangeListener != null)
            {
                onPresetChangeListener.onPresetApplied(true);
            }
        }
    }

    /*
     adds config items missing from existing (saved by user) presets in the internal db,
     using their default values
     */
    public boolean upgradePresetsWithNewDefaultsPrefs()
    {
        // Returns true whenever the loops finish without an exception, including when there are no
        // keys or no presets. Rows inserted before a failure stay in place, and the result is then
        // false.
        boolean result = false;
        try
        {
            List<ConfigItem> keyList = Const.getConfigKeyList(FlavorConfig.APP_ID);
            if(keyList != null && keyList.size() > 0) {

                // Every stored preset is checked against the current key list, independently of
                // the cached list.
                List<Preset> presetsWithAllChildrenItems = Preset.listAll(Preset.class);
                if(presetsWithAllChildrenItems != null && presetsWithAllChildrenItems.size() > 0) {

                    for (Preset preset : presetsWithAllChildrenItems) {

                        for (int j = 0; j < keyList.size(); j++) {
                            ConfigItem key = keyList.get(j);
                            String identifierForSP = key.getKey();

                            if (!TextUtils.isEmpty(identifierForSP)) {
                                // look up for new added items and apply them to currently available preset
                                List<PresetConfigItem> lookupForSpecificItem = PresetConfigItem.find(PresetConfigItem.class, "PARENT_ID = ? and KEY like ?",String.valueOf(preset.getId()), identifierForSP.toUpperCase());
                                boolean needUpdate = false;
                                if (lookupForSpecificItem != null && lookupForSpecificItem.size() > 0) {
                                    // ok, all is good
                                } else {
                                    needUpdate = true;
                                }
                                if(needUpdate)
                                {
                                    Object objectToBeSaved = key.getDefaultValue();
                                    if(objectToBeSaved != null)
                                    {
                                            PresetConfigItem configItem = new PresetConfigItem(preset.getId(), identifierForSP, objectToBeSaved);
                                            configItem.save();
                                            Log.d("H_WF", "PresetManager.upgradePresetsWithNewDefaultsPrefs put value to SharedPreferences of identifier: "+identifierForSP+
                                                    " value is "+objectToBeSaved+" for Preset of id: "+preset.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            result = true;
        }catch (Exception e){
            Log.e("H_WF", "PresetManager.upgradePresetsWithNewDefaultsPrefs error:"+e.getMessage());
        }
        return result;
    }

    /*
    set context
     */
    public void setContext(Context ctx)
    {
        mCtx = ctx;
    }

    /*
    delete bitmap of preset
     */
    private boolean deleteBitmap(Preset parentItem)
    {
        File file = null;
        boolean deleted;
        String imageFileNameWithPath = "";
        // Returns true only when the preset is non-null, its image file exists and the delete
        // succeeds. A null path makes the File constructor throw, which the catch turns into
        // false.
        if(parentItem != null)
        {
            imageFileNameWithPath = parentItem.getImageFileNameWithPath();
            try{
                file = new File(imageFileNameWithPath);
                deleted = false;
                if(file.exists()){
                    deleted = file.delete();
                }
            }catch (Exception e){
                deleted = false;
                Log.e("H_WF", "PresetManager.deleteBitmap Exception e:"+e.getMessage());
            }
            if(deleted){
                Log.d("H_WF", "PresetManager.deleteBitmap file: "+imageFileNameWithPath+" were deleted");
            }else{
                Log.d("H_WF", "PresetManager.deleteBitmap file: "+imageFileNameWithPath+" were note deleted");
            }
            return  deleted;
        }
        return false;
    }

    /**
     * Rounds dp times densityDpi over 160, taking display metrics from Resources.getSystem()
     * rather than from mCtx. E.g. 180 dp at 320 dpi gives 360 pixels, and at 240 dpi gives 270.
     */
    protected float convertDpToPixel(float dp)
    {
        Resources resources = mCtx.getResources();
        return Math.round(dp * (resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    /*
    method known around net, it will bitmap for specific view
     */
    private void saveBitmapFromView(View view, Preset parentItem)
    {
        if(view != null)
        {
            String uniqueFileName = bribevan.android.watchface.shared.util.Util.createUniqueName();
            // Width and height both come from 180 dp, so the snapshot is square.
            int iWidth = (int) convertDpToPixel(180f); // The width of the view which you want to share. Give this value according to your requirement.
            int iHeight = (int) convertDpToPixel(180f); // The height of the view which you want to share. Give this value according to your requirement.
            String pathToFiles = mCtx.getFilesDir() + DIR_TO_SAVE_IMAGES;
            String fileNameWithPath = pathToFiles + uniqueFileName + IMAGE_TYPE;

            Bitmap btmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(btmp);
            canvas.drawColor(Color.TRANSPARENT);
            // EXACTLY specs force the view to the bitmap's size. Measure and layout must run
            // before draw so the view has bounds to draw into.
            int measuredWidth = View.MeasureSpec.makeMeasureSpec(iWidth, View.MeasureSpec.EXACTLY);
            int measuredHeight = View.MeasureSpec.makeMeasureSpec(iHeight, View.MeasureSpec.EXACTLY);
            view.measure(measuredWidth, measuredHeight);
            view.layout(0, 0, iWidth, iHeight);
            view.draw(canvas);
            FileOutputStream stream = null;
            try
            {
                File file = new File(pathToFiles);
                // The screenshots directory is created on first use. The result of mkdirs is not
                // checked, so a failure shows up as the FileNotFoundException below.
                if (!file.exists()) {
                    file.mkdirs();
                }
                stream = new FileOutputStream(fileNameWithPath);
                // PNG is lossless, so the quality value 90 has no effect. A false return is only
                // logged, and the path is still recorded.
                if (!btmp.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                    Log.d("H_WF", "PresetManager.saveBitmapFromView Compress/Write failed");
                }
                stream.flush();
                stream.close();
                /* put image path to item */
                parentItem.setImageFileNameWithPath(fileNameWithPath);
                // The path is stored and the row saved again only when the file was opened and
                // written without an IOException.
                parentItem.save();
            }
            catch (FileNotFoundException e) {
                Log.e("H_WF", "PresetManager.saveBitmapFromView FileNotFoundException e:"+e.getMessage());
            }
            catch (IOException e) {
                Log.e("H_WF", "PresetManager.saveBitmapFromView IOException e:"+e.getMessage());
            }
            finally {
                // Closes the stream on the error paths too; after the normal close above, closing
                // again has no effect.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) { }
                }
            }
        }
    }
}
