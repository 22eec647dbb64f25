/*
 * Checks that starting the Robolectric application leaves App.getInstance() pointing at it and
 * readies three things: easyprefs storage, the Sugar ORM database (a Preset saved and read back by
 * id) and ThreeTen time-zone rules.
 */
package bribevan.android.watchface.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;

import bribevan.android.watchface.base.model.db.Preset;

/** The process start readies prefs, the Sugar database and ThreeTen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartReadiesPrefsDatabaseAndTimeZones() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());

        app.incrementAppStartCounter();
        // One increment reads back as 1, so the counter must have started at 0; the default 0
        // would only show if nothing had been written.
        assertEquals(1, Prefs.getInt("APP_STARTED_COUNTER_KEY", 0));

        long id = new Preset("Evening", "Watch face preset", "dark", "path", 1000L, false).save();
        assertEquals("Evening", Preset.findById(Preset.class, id).getTitle());

        assertNotNull(ZoneId.of("Europe/Prague").getRules());
    }
}
