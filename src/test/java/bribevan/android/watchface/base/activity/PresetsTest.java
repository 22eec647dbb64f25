/*
 * Exercises presets through ConfigActivity, with premium unlocked by the tester prefs. Saving
 * stores a Sugar ORM Preset, one PresetConfigItem row per setting and a PNG picture, and adds a
 * list entry. Applying restores the values and starts a resync action; deleting removes rows, file
 * and entry; reset restores defaults and starts a reset action. A second test seeds prefs and
 * preset rows under old indicator keys and checks their conversion when the screen opens.
 */
package bribevan.android.watchface.base.activity;

import static bribevan.android.watchface.base.activity.ConfigScreen.open;
import static bribevan.android.watchface.base.activity.ConfigScreen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.model.db.Preset;
import bribevan.android.watchface.base.model.db.PresetConfigItem;
import bribevan.android.watchface.base.utils.PresetManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Presets saved, listed, applied, deleted and reset from the config screen; migrations of stored presets. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPresetManager() throws Exception {
        // the manager is a process-wide singleton caching the list of the previous test's database
        Field instance = PresetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static field makes the next screen build a new manager.
        instance.set(null, null);
        // presets are premium: unlocked as for a tester (the Play Store stand-in answers unpaid)
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER", true);
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER_PREMIUM_UNLOCKED", true);
    }

    /**
     * Returns the dialog so callers can check whether a rejected name kept it open.
     */
    private static AlertDialog saveDialog(ConfigActivity a, String name, String comment) {
        a.findViewById(R.id.savePresetButton).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogNameEdt)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialogDescEdt)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static String nextServiceAction(Application app) {
        // Returns the next queued service action; clearing started services before a step makes
        // this the first one that step started.
        return shadowOf(app).getNextStartedService().getAction();
    }

    @Test
    public void saveListApplyDeleteAndReset() throws Exception {
        ConfigActivity a = open();
        a.mTheme2Icon.performClick();
        idle();
        LinearLayout list = (LinearLayout) a.findViewById(R.id.morePresetDetailContainer);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyPresetLayout).getVisibility());

        // a name over 15 characters keeps the dialog open and saves nothing
        AlertDialog tooLong = saveDialog(a, "A name too long!", "");
        // The name has 16 characters, one over the limit.
        assertTrue(tooLong.isShowing());
        assertEquals(0, Preset.count(Preset.class));
        tooLong.dismiss();

        saveDialog(a, "Evening", "dark dial");
        List<Preset> saved = Preset.listAll(Preset.class);
        assertEquals(1, saved.size());
        Preset preset = saved.get(0);
        assertEquals("Evening", preset.getTitle());
        assertEquals("dark dial", preset.getDescription());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(preset.getImageFileNameWithPath())) {
            in.read(head);
        }
        // The first eight bytes must match the standard PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        List<PresetConfigItem> rows = PresetConfigItem.find(PresetConfigItem.class, "PARENT_ID = ? and KEY = ?",
                String.valueOf(preset.getId()), "KEY_CONFIG_ENABLE_TOUCH_FEEDBACK");
        // Rows are found by parent preset id and key; the switch is still at its default true.
        assertEquals(Boolean.TRUE, rows.get(0).getVal());
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.emptyPresetLayout).getVisibility());

        // apply: the stored values come back, the screen reloads and the watch is resynced
        a.mShowTouchFeedbackSwitch.performClick();
        // Turning the switch off after saving gives apply a different value to restore.
        assertFalse(Prefs.getBoolean("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", true));
        shadowOf(app).clearStartedServices();
        list.getChildAt(0).findViewById(R.id.applyBtn).performClick();
        idle();
        // Apply writes the saved true back to prefs, reloads the switch and theme, and starts the
        // resync action.
        assertTrue(Prefs.getBoolean("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", false));
        assertTrue(a.mShowTouchFeedbackSwitch.isChecked());
        assertTrue(a.mTheme2Icon.isSelected());
        assertEquals("ACTION_MANUAL_CONFIG_RESYNC", nextServiceAction(app));

        // delete one: rows, picture and list entry go
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        // Delete asks for confirmation first; only the positive button removes the preset.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Preset.count(Preset.class));
        assertEquals(0, PresetConfigItem.count(PresetConfigItem.class));
        assertFalse(new File(preset.getImageFileNameWithPath()).exists());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyPresetLayout).getVisibility());

        // delete all
        saveDialog(a, "One", "");
        saveDialog(a, "Two", "");
        assertEquals(2, list.getChildCount());
        // deleteAll shows no dialog.
        a.mPresetManager.deleteAll();
        assertEquals(0, Preset.count(Preset.class));
        assertTrue(a.mPresetManager.getAll().isEmpty());

        // reset to default: defaults stored, the screen reloads, the watch gets the defaults
        Prefs.putLong("CONFIG_WEATHER_UPDATE_INTERVAL", 3600000L);
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.resetPresetButton).performClick();
        idle();
        // The one-hour value set before reset returns to 14,400,000 ms, shown as "4 hours".
        assertEquals(14400000L, Prefs.getLong("CONFIG_WEATHER_UPDATE_INTERVAL", 0L));
        assertEquals("4 hours", a.mIntervalSpinner.getSelectedItem());
        assertEquals("ACTION_MANUAL_CONFIG_RESET_TO_DEFULT", nextServiceAction(app));
    }

    @Test
    public void oldIndicatorKeysAndNewDefaultsAreMigratedOnOpen() {
        Prefs.putInt("KEY_CONFIG_BATTERY_TYPE", 3);
        Prefs.putInt("KEY_CONFIG_FIT_TYPE", 2);
        Prefs.putBoolean("KEY_CONFIG_SHOW_WEATHER_INDICATOR", false);
        long id = new Preset("Old", "Watch face preset", "", "path", 1000L, false).save();
        new PresetConfigItem(id, "KEY_CONFIG_BATTERY_TYPE", 2).save();
        new PresetConfigItem(id, "KEY_CONFIG_SHOW_FIT_INDICATOR", false).save();

        open();

        // Opening converts the prefs: battery type 3 becomes MY_BATTERY_3 on the left indicator,
        // fit type 2 becomes MY_FIT_DISTANCE in the middle, and the weather flag moves to the
        // right indicator.
        assertEquals("MY_BATTERY_3", Prefs.getString("KEY_CONFIG_INDICATOR_SHORTCUT_LEFT", null));
        assertEquals("MY_FIT_DISTANCE", Prefs.getString("KEY_CONFIG_INDICATOR_SHORTCUT_MID", null));
        assertFalse(Prefs.getBoolean("KEY_CONFIG_SHOW_RIGHT_INDICATOR", true));
        assertTrue(Prefs.getBoolean("KEY_DATA_INDICATORS_MIGRATED", false));
        // Preset rows are converted the same way, and the old battery row is removed.
        assertEquals("MY_BATTERY_2", row(id, "KEY_CONFIG_INDICATOR_SHORTCUT_LEFT").getVal());
        assertEquals(Boolean.FALSE, row(id, "KEY_CONFIG_SHOW_MID_INDICATOR").getVal());
        assertNull(row(id, "KEY_CONFIG_BATTERY_TYPE"));
        // keys the preset lacked get their defaults, and the upgrade is recorded
        assertEquals(14400000L, row(id, "CONFIG_WEATHER_UPDATE_INTERVAL").getVal());
        assertEquals(18020, Prefs.getInt("KEY_DATA_DEFAULT_PRESET_PREFS_MIGRATED", 0));
    }

    private static PresetConfigItem row(long parentId, String key) {
        List<PresetConfigItem> rows = PresetConfigItem.find(PresetConfigItem.class, "PARENT_ID = ? and KEY = ?",
                String.valueOf(parentId), key);
        // Null means the preset has no row for key.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
