package bribevan.android.watchface.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

/** Test helper: the config screen started as the app starts it, and the main looper run. */
final class ConfigScreen {
    private ConfigScreen() {
    }

    static ConfigActivity open() {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
