/*
 * On first run, shows the intro slides defined by the subclass, then hands off to its main
 * activity when Done is pressed. On later runs it hands off at once, using a stored flag to tell
 * the two cases apart.
 */
package bribevan.android.watchface.base.activity;

import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro2;
import com.pixplicity.easyprefs.library.Prefs;

public abstract class BaseAppIntroActivity extends AppIntro2 {

    private static final String WAS_APP_INTRO_SHOWED_KEY = "WAS_APP_INTRO_SHOWED_KEY";

    @Override
    public void init(Bundle savedInstanceState) {
        handleAppIntro();
    }

    @Override
    public void onDonePressed() {
        runMainActivity();
    }

    private void handleAppIntro() {
        boolean wasAppIntroShowed = false;
        // The flag is stored as soon as the slides are added, so a later launch skips the intro
        // even if Done was never pressed.
        if (!Prefs.getBoolean(WAS_APP_INTRO_SHOWED_KEY, false)) {
            showAppIntro();
            wasAppIntroShowed = true;
            Prefs.putBoolean(WAS_APP_INTRO_SHOWED_KEY, true);
        }
        if (!wasAppIntroShowed) {
            runMainActivity();
        }
    }

    protected abstract void runMainActivity();

    protected abstract void showAppIntro();
}
