/*
 * Shows a fixed sequence of intro slides and, once the user finishes them, opens the
 * notification-permission screen.
 */
package bribevan.android.watchface.base.activity;

import android.content.Intent;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.fragment.AppIntroFragment;

public class AppIntroActivity extends BaseAppIntroActivity {

    @Override
    protected void runMainActivity() {
        // Clear-top plus new-task start the permission screen from the application context, and
        // finish() takes this intro off the back stack.
        Intent intent = new Intent(this.getApplicationContext(), GrantPermissionNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void showAppIntro() {
        // Slides appear in the order they are added here, each inflated from one layout.
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_first_intro));
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_aw2_intro));
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_notification_preview_intro));
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_second_intro));
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_languages_intro));
        addSlide(AppIntroFragment.newInstance(R.layout.fragment_five_intro));
    }
}
