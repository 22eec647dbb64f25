/*
 * Walks the launcher flow once through and then again. The first AppIntroActivity pages six slides
 * in the AppIntro library's ViewPager. Its done button starts GrantPermissionNotificationActivity
 * and finishes the intro, and that screen requests POST_NOTIFICATIONS. Even a denied answer moves
 * on to ConfigActivity. A second intro built in the same test finishes at once and goes straight
 * to the permission screen, so the first completion must be kept somewhere that outlives the
 * activity instance.
 */
package bribevan.android.watchface.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher shows the intro once, then goes through the notification permission to the config screen. */
@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void firstRunShowsSixSlidesThenPermissionThenConfigAndLaterRunsSkipTheIntro() {
        Application app = RuntimeEnvironment.getApplication();
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertFalse(intro.isFinishing());

        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GrantPermissionNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The intent the intro started is passed in, so the permission screen gets the same extras
        // the intro sent.
        GrantPermissionNotificationActivity grant = Robolectric.buildActivity(GrantPermissionNotificationActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Robolectric only records permission requests, so the result is delivered by hand. Denial
        // is used to show the flow does not wait for a grant.
        grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(ConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second instance is driven only through postCreate, and it is already finishing by
        // then.
        ActivityController<AppIntroActivity> second = Robolectric.buildActivity(AppIntroActivity.class).create().start().postCreate(null);
        assertTrue(second.get().isFinishing());
        assertEquals(GrantPermissionNotificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
