/*
 * Shows a screen that lets the user fix a location-settings problem through a PendingIntent passed
 * in the launching Intent. The Connect button fires that PendingIntent and waits for its result. A
 * successful result, or the Skip button, sends the user on to ConfigActivity and closes this
 * screen; the weather-refresh extra is true only after a success. A cancelled result shows a
 * Snackbar whose Retry action fires the same PendingIntent again. The onResume/onPause flag
 * decides whether fallback Toasts may appear.
 */
package bribevan.android.watchface.base.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.util.LocationResolutionHelper;

public class LocationResolutionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed in runPendingIntent and matched again in onActivityResult, so only the
     * result of the resolution flow is handled.
     */
    protected final int REQUEST_CODE_SETTINGS = 222;
    @BindView(R.id.cooLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.title)
    TextView mTitle;
    private PendingIntent mResolutionPendingIntent;
    private boolean isVisibleActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_resolution_layout);
        ButterKnife.bind(this);
        initViews();
        // Null when the extra is missing; runPendingIntent then does nothing, and only Skip leads
        // anywhere.
        mResolutionPendingIntent = getIntent().getParcelableExtra("RESOLUTION_KEY");
        // Removes the notification with id 5184 through the helper as soon as this screen opens.
        LocationResolutionHelper.clearNotificationFor(5184, getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so it is true only while the screen is in the
        // foreground.
        isVisibleActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleActivity = false;
    }

    @Override
    @OnClick({R.id.connectFitButton, R.id.skipButton})
    public void onClick(final View view) {
        // Both buttons reach this method through the binding's debounced listeners, and any other
        // view id falls through without effect.
        switch (view.getId()) {
            case R.id.connectFitButton:
                runPendingIntent();
                break;
            case R.id.skipButton:
                runMainActivity(false);
                break;
        }
    }

    public void runPendingIntent() {
        // With no PendingIntent the Connect button does nothing.
        if (mResolutionPendingIntent != null) {
            try {
                startIntentSenderForResult(mResolutionPendingIntent.getIntentSender(), REQUEST_CODE_SETTINGS, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The failure is only printed, so the user stays on this screen and can press
                // Connect again.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
            // screen as it is.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Const.logLocation("User agreed to make required location settings changes.");
                    runMainActivity(true);
                    break;
                case Activity.RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    Const.logLocation("User chose not to make required location settings changes.");
                    showSnackBarError(getString(R.string.location_user_canceled),
                            getString(R.string.location_retry), new Runnable() {
                                @Override
                                public void run() {
                                    runPendingIntent();
                                }
                            });
                    break;
            }
        }
    }

    protected void showMessage(final String message) {
        // Toasts appear only between onResume and onPause, so no message pops up after the user
        // has left this screen.
        if (isVisibleActivity) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void runMainActivity(final boolean isReloadWeather) {
        final Intent intent = new Intent(getApplicationContext(), ConfigActivity.class);
        // CLEAR_TOP finishes any activities above an existing ConfigActivity in the task, and
        // finish() removes this screen, so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_REFRESH_WEATHER", isReloadWeather);
        startActivity(intent);
        finish();
    }

    private void initViews() {
    }

    private void showSnackBarMessage(final String message) {
        if (mCoordinatorLayout != null) {
            final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
            setSnackBarMaxLines(snackbar);
            snackbar.show();
        } else {
            showMessage(message);
        }
    }

    private void showSnackBarError(final String message, final String actionText, final Runnable retryAction) {
        if (mCoordinatorLayout != null) {
            final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG).setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The retry is handed to postDelayed with zero delay, so it runs after the
                    // Snackbar's click callback has returned rather than inside it.
                    postDelayed(retryAction, 0L);
                }
            });
            setSnackBarMaxLines(snackbar);
            snackbar.show();
        }
    }

    /**
     * Raises the Snackbar text view's line limit to five so long messages are not cut short; a
     * missing view or text view is skipped.
     */
    private void setSnackBarMaxLines(final Snackbar snackbar) {
        final View view = snackbar.getView();
        if (view != null) {
            final TextView textView = view.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setMaxLines(5);
            }
        }
    }
    @Override
    protected String getGAPageName() {
        return "ConfigLocationResolutionActivity";
    }
}
