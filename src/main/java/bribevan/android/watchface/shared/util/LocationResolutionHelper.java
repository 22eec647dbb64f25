/*
 * Posts and clears the notification that asks the user to resolve the location settings.
 * showNotificationFor wraps the settings' resolution in an intent to the given activity and posts
 * it under the caller's id. clearNotificationFor cancels that id, so both calls must use the same
 * one.
 */
package bribevan.android.watchface.shared.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import bribevan.android.watchface.shared.R;

/**
 * The notification that asks the user to resolve the location settings: it opens the resolution
 * screen, which gets the settings' resolution as extra "RESOLUTION_KEY" and clears the notification.
 */
public class LocationResolutionHelper {

    @SuppressWarnings("MissingPermission")
    public static void showNotificationFor(int notificationId, Context context, Class<?> resolutionActivityClass, PendingIntent resolution) {
        Intent intent = new Intent(context, resolutionActivityClass);
        // The activity is started from outside any activity, which Android allows only in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("RESOLUTION_KEY", resolution);
        // On Android 8 and later the notification shows only if a channel with this id exists.
        // Auto-cancel removes it once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_DEFAULT")
                .setSmallIcon(R.drawable.ic_husky_notification_white1)
                .setContentTitle(context.getString(R.string.location_resolution_notification))
                .setContentText(context.getString(R.string.location_resolution_title))
                .setContentIntent(Util.getPendingIntent(context, intent))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    public static void clearNotificationFor(int notificationId, Context context) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
