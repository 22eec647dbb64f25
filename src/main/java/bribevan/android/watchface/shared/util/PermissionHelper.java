package bribevan.android.watchface.shared.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Helpers for the notifications that ask the user to grant a permission.
 */
public class PermissionHelper {

    public static void clearNotificationFor(int notificationId, Context context) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
