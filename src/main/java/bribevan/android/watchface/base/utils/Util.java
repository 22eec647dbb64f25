package bribevan.android.watchface.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Phone-side helpers: internet check and the links to a web page or the store. The links may be
 * opened with the application context, so every intent starts a new task.
 */
public class Util {

    private static final String TAG = "H_WF";

    public static boolean checkInternetConnection(Context context) {
        return bribevan.android.watchface.shared.util.Util.checkInternetConnection(context);
    }

    public static void goToUrl(String url, Context context) {
        try {
            context.startActivity(newViewIntent(url));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Util.goToUrl no activity for " + url);
        }
    }

    /**
     * Opens the app's page in the store app, or on the web when there is no store app.
     */
    public static void goToMarket(String packageName, Context context) {
        openMarketOrWeb("market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName, context);
    }

    public static void moreFromDeveloper(String developerId, Context context) {
        openMarketOrWeb("market://dev?id=" + developerId, "https://play.google.com/store/apps/dev?id=" + developerId, context);
    }

    private static void openMarketOrWeb(String marketUrl, String webUrl, Context context) {
        try {
            context.startActivity(newViewIntent(marketUrl));
        } catch (ActivityNotFoundException e) {
            goToUrl(webUrl, context);
        }
    }

    private static Intent newViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
