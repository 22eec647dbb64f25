package bribevan.android.watchface.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import bribevan.android.watchface.base.utils.ActionManager;

/**
 * Opened when the watch asks for a tethering change and the app may not write system settings
 * (API 23+): shows the system's "modify system settings" screen for this app and, once the
 * permission is granted, makes the change asked for (extra INTENT_EXTRA_BOOLEAN).
 */
public class GrantWriteSettingsPermissionActivity extends BaseActivity {
    private static final int REQUEST_CODE_WRITE_SETTINGS = 4752;
    private boolean mEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnable = getIntent().getBooleanExtra("INTENT_EXTRA_BOOLEAN", false);
        ActionManager.getInstance().setContext(getApplicationContext());
        if (canWriteSettings()) {
            enableTethering();
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                enableTethering();
            } else {
                Log.d("H_WF", "GrantWriteSettingsPermissionActivity permission not granted");
                finish();
            }
        }
    }

    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }

    private void enableTethering() {
        Log.d("H_WF", "GrantWriteSettingsPermissionActivity enableTethering " + mEnable
                + " done: " + ActionManager.getInstance().enableTethering(mEnable));
        finish();
    }

    @Override
    protected String getGAPageName() {
        return "GrantWriteSettingsPermissionActivity";
    }
}
