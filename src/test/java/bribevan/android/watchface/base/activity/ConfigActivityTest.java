/*
 * Drives ConfigActivity in both directions. Stored easyprefs values, or defaults where none are
 * stored, must come up in the screen's controls, with premium-only controls locked for an unpaid
 * user. In the other direction, changing each kind of control must store the pref and put the same
 * key, with the same Java type, into the /WatchFace/Config/ DataMap that PairedWatch records.
 * Switches, radio buttons, theme icons, text fields, spinners and the colour dialog are all
 * covered. ConfigScreen opens the screen and drains the main looper, since many writes happen in
 * posted callbacks.
 */
package bribevan.android.watchface.base.activity;

import static bribevan.android.watchface.base.activity.ConfigScreen.open;
import static bribevan.android.watchface.base.activity.ConfigScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.wearable.DataMap;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.shared.model.CustomTimeZone;
import bribevan.android.watchface.shared.model.LocaleItem;
import bribevan.android.watchface.stubs.PairedWatch;

/** The config screen opens and a change of each kind of control is stored. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /** The value of key in the last /WatchFace/Config/ DataMap put for the watch that holds it. */
    private static Object sentToWatch(String key) {
        Object value = null;
        // Every recorded put on the config path is scanned in order, and a later match overwrites
        // value, so the newest put carrying key wins. Puts whose prefs map lacks key are passed
        // over, and null means no put had it.
        for (PairedWatch.PutItem put : PairedWatch.get().puts("/WatchFace/Config/")) {
            DataMap prefs = put.dataMap.getDataMap("prefs");
            if (prefs.containsKey(key)) {
                value = prefs.get(key);
            }
        }
        return value;
    }

    private static int theme2() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.theme_2);
    }

    @Test
    public void opensWithStoredValuesOrDefaultsAndPremiumControlsLockedWhileUnpaid() {
        // Each pref is seeded before open so the screen reads it during setup; keys not written
        // here are left to the defaults checked further down.
        Prefs.putBoolean("KEY_CONFIG_FULL_HOUR_ENABLED", true);
        Prefs.putInt("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 250);
        Prefs.putLong("CONFIG_WEATHER_UPDATE_INTERVAL", 7200000L);
        Prefs.putInt("KEY_CONFIG_TIMEZONE_SELECTED", 16);
        Prefs.putString("KEY_CONFIG_SELECTED_LOCALIZATION", "de");
        Prefs.putInt("CONFIG_ACCENT_COLOR", theme2());
        Prefs.putString("KEY_CONFIG_INDICATOR_SHORTCUT_1", "MY_FIT_STEPS");

        ConfigActivity a = open();
        // the watch is asked to compare its config time with the phone's stored one
        ConfigScreen.runStartedServices();
        // The payload must equal the stored last sync timestamp rendered by String.valueOf; with
        // nothing stored, the test expects "-1".
        assertEquals(String.valueOf(Prefs.getLong("KEY_CONFIG_SYNC_LAST_TIMESTAMP", -1L)),
                PairedWatch.get().lastMessage("ACTION_WEAR_SYNC_CHECK").payload());

        // stored values
        assertTrue(a.mFullHourEnableSwitch.isChecked());
        assertEquals(View.VISIBLE, a.mFullHourSettingsLayout.getVisibility());
        assertTrue(a.mBlinkFastRb.isChecked());
        // 7,200,000 ms is 2 × 3,600,000 ms, so the spinner selects the "2 hours" entry.
        assertEquals("2 hours", a.mIntervalSpinner.getSelectedItem());
        assertEquals(View.VISIBLE, a.mWeatherIntervalAlertTv.getVisibility());
        // The zone is matched by its CustomTimeZone id, not by spinner position.
        assertEquals(16, ((CustomTimeZone) a.mTimeZoneSpinner.getSelectedItem()).getId());
        assertEquals("de", ((LocaleItem) a.mLanguageSpinner.getSelectedItem()).getId());
        assertTrue(a.mTheme2Icon.isSelected());
        assertFalse(a.mTheme1Icon.isSelected());
        // The stored name MY_FIT_STEPS is shown at position 8 of the first indicator spinner.
        assertEquals(8, a.mIndicator1Spinner.getSelectedItemPosition());
        // defaults
        assertTrue(a.mCelsiusRb.isChecked());
        assertTrue(a.mMetricRb.isChecked());
        assertTrue(a.mLauncherType32Rb.isChecked());
        assertTrue(a.mShowTouchFeedbackSwitch.isChecked());
        assertFalse(a.mLostConnEnableSwitch.isChecked());
        assertEquals(View.GONE, a.mLostConnSettingsLayout.getVisibility());
        assertEquals("default", a.mScreenTimeSpinner.getSelectedItem());
        assertEquals(0, a.mDateFormatSpinner.getSelectedItemPosition());
        assertEquals(0, a.mIndicatorCountSizeSpinner.getSelectedItemPosition());
        // The eighth indicator spinner defaults to position 4, unlike the date-format and
        // count-size spinners, which start at 0.
        assertEquals(4, a.mIndicator8Spinner.getSelectedItemPosition());
        // unpaid: premium-only controls locked, the offer shown, themes still free
        assertFalse(a.mIndicator1Spinner.isEnabled());
        assertFalse(a.mTimeZoneSpinner.isEnabled());
        assertFalse(a.findViewById(R.id.savePresetButton).isEnabled());
        assertEquals(View.VISIBLE, a.mPremiumContentButton.getVisibility());
        assertTrue(a.mTheme1Icon.isEnabled());
        assertEquals(View.VISIBLE, a.mAdView.getVisibility());
        assertEquals(Boolean.FALSE, sentToWatch("KEY_CONFIG_PREMIUM_UNLOCKED"));
    }

    @Test
    public void eachKindOfControlStoresItsSetting() {
        // premium, as for a tester (the Play Store stand-in answers unpaid)
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER", true);
        // Both tester flags together unlock premium, so the premium-only spinners below are
        // enabled and accept selections.
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER_PREMIUM_UNLOCKED", true);
        ConfigActivity a = open();

        // the ring colour picker opens on white (no accent yet) and its choice becomes the accent
        a.findViewById(R.id.indicatorRingColorTv).performClick();
        // The colour dialog is posted to the main looper, so the looper is drained before the
        // latest dialog is read.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming without picking keeps the white start colour, which is stored as the accent
        // and sent unchanged.
        assertEquals(Color.WHITE, Prefs.getInt("CONFIG_ACCENT_COLOR", 0));
        assertEquals(Color.WHITE, sentToWatch("CONFIG_ACCENT_COLOR"));

        // performClick turns the switch off and picks radio buttons, setText fills the custom
        // label, and setSelection picks spinner entries by position.
        a.mShowTouchFeedbackSwitch.performClick();
        a.mFahrenheitRb.performClick();
        a.mBlinkSlowRb.performClick();
        a.mTheme2Icon.performClick();
        a.mTimezoneEditLabelSwitch.performClick();
        a.mTimezoneLabelEdt.setText("HOME");
        a.mIntervalSpinner.setSelection(1);
        a.mScreenTimeSpinner.setSelection(2);
        a.mIndicatorCountSizeSpinner.setSelection(1);
        a.mTimeZoneSpinner.setSelection(15);
        a.mDateFormatSpinner.setSelection(2);
        a.mLanguageSpinner.setSelection(2);
        // Spinner selections report through posted callbacks, so the looper is drained once before
        // any pref is read.
        idle();

        assertFalse(Prefs.getBoolean("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", true));
        assertFalse(Prefs.getBoolean("CONFIG_TEMPERATURE_UNIT_IN_CELSIUS", true));
        // The slow radio button stores 1000 ms, where fast was 250.
        assertEquals(1000, Prefs.getInt("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 0));
        assertEquals(theme2(), Prefs.getInt("CONFIG_ACCENT_COLOR", 0));
        assertTrue(Prefs.getBoolean("KEY_CONFIG_TIMEZONE_IS_CUSTOM_LABEL", false));
        assertEquals("HOME", Prefs.getString("KEY_CONFIG_TIMEZONE_CUSTOM_LABEL_VALUE", null));
        // Interval position 1 gives 3,600,000 ms, one hour; screen-time position 2 gives 8000 ms.
        assertEquals(3600000L, Prefs.getLong("CONFIG_WEATHER_UPDATE_INTERVAL", 0L));
        assertEquals(8000L, Prefs.getLong("CONFIG_SCREEN_TIME_INTERVAL", 0L));
        // Count-size position 1 is stored as 2, and this shows the first indicator's big layout.
        assertEquals(2, Prefs.getInt("KEY_CONFIG_INDICATOR_SIZE", 0));
        assertEquals(View.VISIBLE, a.mIndicator1BigLayout.getVisibility());
        // Spinner position 15 stores zone id 16 together with its label CET, so the id is not the
        // position.
        assertEquals(16, Prefs.getInt("KEY_CONFIG_TIMEZONE_SELECTED", 0));
        assertEquals("CET", Prefs.getString("KEY_CONFIG_TIMEZONE_LABEL_VALUE", null));
        // Date-format position 2 is stored as 3.
        assertEquals(3, Prefs.getInt("KEY_CONFIG_DATE_FORMAT", 0));
        assertEquals("de", Prefs.getString("KEY_CONFIG_SELECTED_LOCALIZATION", null));
        // each change is put for the watch, with the type it is stored with
        assertEquals(Boolean.FALSE, sentToWatch("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK"));
        assertEquals(Boolean.FALSE, sentToWatch("CONFIG_TEMPERATURE_UNIT_IN_CELSIUS"));
        assertEquals(1000, sentToWatch("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE"));
        assertEquals(theme2(), sentToWatch("CONFIG_ACCENT_COLOR"));
        assertEquals("HOME", sentToWatch("KEY_CONFIG_TIMEZONE_CUSTOM_LABEL_VALUE"));
        assertEquals(3600000L, sentToWatch("CONFIG_WEATHER_UPDATE_INTERVAL"));
        assertEquals(16, sentToWatch("KEY_CONFIG_TIMEZONE_SELECTED"));
        assertEquals("de", sentToWatch("KEY_CONFIG_SELECTED_LOCALIZATION"));

        // shortcut spinners listen once the watch has answered with its package list
        assertNotNull(PairedWatch.get().lastMessage("/WatchFace/GetWatchPackages"));
        // The reply lists COUNT entries as NAME_KEY_i and IDENTIFIER_i; one entry is enough to add
        // a watch app to the shortcut choices.
        DataMap packages = new DataMap();
        packages.putInt("COUNT", 1);
        packages.putString("NAME_KEY_0", "Timer");
        packages.putString("IDENTIFIER_0", "com.watch.timer");
        PairedWatch.get().putDataItem("/WatchFace/WatchPackagesResponse", packages);
        idle();
        // With one watch app the spinner holds 8 entries, and index 7, the last, is that app.
        assertEquals(8, a.mQaShortcutSpinner1.getCount());
        a.mQaShortcutSpinner1.setSelection(7);
        a.mQaShortcutSpinner2.setSelection(3);
        a.mIndicator1Spinner.setSelection(0);
        a.mLeftTopLbSpinner.setSelection(2);
        idle();
        // Shortcuts are stored by identifier rather than label: the watch app by its package name,
        // the built-in entries by constant names.
        assertEquals("com.watch.timer", Prefs.getString("KEY_CONFIG_QA_SHORTCUT_1", null));
        assertEquals("WATCH_APP_FLASHLIGHT", Prefs.getString("KEY_CONFIG_QA_SHORTCUT_2", null));
        assertEquals("VIEW_MY_WEATHER", Prefs.getString("KEY_CONFIG_INDICATOR_SHORTCUT_1", null));
        assertEquals("VIEW_MY_DEVICE_USAGE", Prefs.getString("KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_LEFT", null));
        assertEquals("com.watch.timer", sentToWatch("KEY_CONFIG_QA_SHORTCUT_1"));
        assertEquals("VIEW_MY_DEVICE_USAGE", sentToWatch("KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_LEFT"));
    }
}
