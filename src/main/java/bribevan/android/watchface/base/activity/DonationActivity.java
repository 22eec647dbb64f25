package bribevan.android.watchface.base.activity;

import android.os.Bundle;

import bribevan.android.watchface.base.R;

/**
 * The donate screen, opened from the config screen's donate button (premium users): thanks the
 * user for supporting the watch face.
 */
public class DonationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.donate_title);
        setContentView(R.layout.activity_donation);
    }

    @Override
    protected String getGAPageName() {
        return "DonationActivity";
    }
}
