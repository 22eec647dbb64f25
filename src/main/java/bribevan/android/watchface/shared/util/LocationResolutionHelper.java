package bribevan.android.watchface.shared.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Helpers for the notification that asks the user to resolve the location settings.
 */
public class LocationResolutionHelper {

    public static void clearNotificationFor(int notificationId, Context context) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
