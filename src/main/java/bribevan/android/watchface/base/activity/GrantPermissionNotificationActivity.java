/*
 * Routes the user to the config screen. First it asks for notification posting when the platform
 * needs that and it is not yet granted. The permission callback then launches the same screen
 * whatever the answer, even when the request is cancelled and no results come back.
 */
package bribevan.android.watchface.base.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import bribevan.android.watchface.shared.util.Util;

/**
 * Asks for the notification permission where Android needs it (API 33+), then goes on to the
 * config screen whatever the answer.
 */
public class GrantPermissionNotificationActivity extends BaseActivity {
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 4751;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK 33 is where POST_NOTIFICATIONS became a runtime permission. Below it, or once
        // granted, no dialog is shown and the config screen opens straight away.
        if (Build.VERSION.SDK_INT >= 33
                && !Util.checkPermissionGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_CODE_POST_NOTIFICATIONS);
        } else {
            runConfigActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code leads on, so results of other requests do not open the config
        // screen.
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            runConfigActivity();
        }
    }

    private void runConfigActivity() {
        Intent intent = new Intent(getApplicationContext(), ConfigActivity.class);
        // NEW_TASK is needed because the application context starts the activity. CLEAR_TOP drops
        // any screens stacked above an existing config screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing keeps Back from returning to this empty screen.
        finish();
    }

    @Override
    protected String getGAPageName() {
        return "GrantPermissionNotificationActivity";
    }
}
