package bribevan.android.watchface.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bribevan.android.watchface.base.service.CompanionListenerService;

/**
 * Test helper: the config screen started as the app starts it, the main looper run, and the
 * companion service started for each intent the screen sent, as the system starts it.
 */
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

    static void runStartedServices() {
        ServiceController<CompanionListenerService> service = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service = service == null ? Robolectric.buildService(CompanionListenerService.class, intent).create()
                    : service.withIntent(intent);
            service.startCommand(0, 1);
        }
        idle();
    }
}
