/*
 * Drives the app under Robolectric from its launcher intent as a user would: launch opens each
 * activity, taps Done on the intro screen, grants each permission it asks for, prints every other
 * screen and follows each started activity that names a component until none is left, printing but
 * not opening intents without one; start does this twice, after starting the local servers,
 * publishing the premium product and setting up Firebase's init provider.
 */
package bribevan.android.watchface.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import bribevan.android.watchface.base.activity.AppIntroActivity;

/**
 * The start (README): Robolectric is the app's host here. It creates App, launches the launcher
 * activity and goes on as a user would (Done on the last intro slide, Allow on the notification
 * permission), printing what each screen shows; then starts the app a second time.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the host's part: the local servers, the Play Store's catalogue (unpaid user) and Firebase's init provider
        LocalServer.start();
        PlayBillingStandIn.publish("premium_upgrade", "Premium upgrade", 2000000L, "EUR");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "bribevan.android.watchface.base.firebaseinitprovider");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start 1 (first run)");
        launch(app);
        System.out.println("== start 2");
        launch(app);
    }

    private void launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(AppIntroActivity.class, launcher);
        while (activity != null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity instanceof AppIntroActivity) {
                if (!activity.isFinishing()) pressDone(activity);
            } else if (!activity.isFinishing()) {
                print(activity);
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                System.out.println("   asks for " + String.join(", ", request.requestedPermissions) + ": Allow");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                // The zero-filled array reads as PackageManager.PERMISSION_GRANTED for every
                // permission, so unlike a real device no request here is ever denied.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents that name no component are printed and dropped, where Android would resolve
            // them to another app.
            while (next != null && next.getComponent() == null) {
                System.out.println("   opens " + next.getAction() + " " + (next.getData() != null ? next.getData() : ""));
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) break;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = open(cls, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates and starts the activity and, unless it has finished by then, resumes and shows it, as Android does. */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null);
        if (!controller.get().isFinishing()) controller.resume().visible();
        return controller.get();
    }

    /** Prints the shown texts, switches, spinner choices and images of a screen, one view a line. */
    private static void print(Activity activity) {
        System.out.println("-- " + activity.getClass().getSimpleName()
                + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        print(activity.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? idName(view) : "";
        if (view instanceof Spinner) {
            View item = ((Spinner) view).getSelectedView();
            System.out.println(indent + "[" + id + ": " + (item == null ? "-" : shownText(item)) + "]"
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof CompoundButton) {
            CompoundButton b = (CompoundButton) view;
            System.out.println(indent + (b.isChecked() ? "[x] " : "[ ] ") + b.getText() + " (" + id + ")"
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' ')
                        + (view.isClickable() ? " <" + id + ">" : "") + (view.isEnabled() ? "" : " (disabled)"));
            }
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** The texts a view shows, with its children's. */
    private static String shownText(View view) {
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text.length() > 0 ? " " : "").append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString().trim();
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static androidx.viewpager.widget.ViewPager findPager(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) return (androidx.viewpager.widget.ViewPager) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    /** Goes to the last slide and taps Done, as a user would. */
    private void pressDone(Activity intro) {
        int doneId = intro.getResources().getIdentifier("done", "id", intro.getPackageName());
        androidx.viewpager.widget.ViewPager pager = findPager(intro.getWindow().getDecorView());
        if (pager != null && pager.getAdapter() != null) {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("-- intro slide " + (i + 1) + " of " + pager.getAdapter().getCount());
                View slide = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
                if (slide != null) print(slide, "   ");
            }
        }
        View done = intro.findViewById(doneId);
        System.out.println("   taps Done");
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
