/*
 * Turns a data push message into a promotional notification. onMessageReceived re-serialises the
 * data map to JSON and, on a new worker thread, parses it into NotificationInfo and runs
 * checkAllCriteria. Messages that pass go to loadLargeIconBitmapAndShowNotification, which posts a
 * Picasso image load to the main thread through uiHandler. The Target callbacks then call
 * sendNotification with the bitmap, or with null if the load failed, so the notification is built
 * only after the image attempt ends. The static targets and uiHandler are shared, and each new
 * message overwrites them.
 */
package bribevan.android.watchface.base.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.activity.BaseConfigActivity;
import bribevan.android.watchface.base.activity.ConfigActivity;
import bribevan.android.watchface.shared.model.NotificationInfo;
import bribevan.android.watchface.shared.service.BaseFirebaseMessagingService;
import bribevan.android.watchface.shared.util.Util;

public class MyFirebaseMessagingService extends BaseFirebaseMessagingService {

    // Strong references so Picasso does not lose the targets before loading finishes
    private static Target mBitmapIconTarget;
    private static Target mBitmapPromoImageTarget;
    /**
     * Main-looper handler, replaced on every message; while it is null the image load, and so the
     * notification, is skipped.
     */
    Handler uiHandler;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Assigned before the worker thread starts, so it is set by the time
        // loadLargeIconBitmapAndShowNotification reads it.
        uiHandler = new Handler(Looper.getMainLooper());
        Log.d("H_WF_MyFbMsgService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("H_WF_MyFbMsgService", "Message data payload: " + remoteMessage.getData());
            try {
                // Gson turns the string map into JSON so it can be parsed into NotificationInfo's
                // fields. The catch covers only this step and the thread start, not the parsing on
                // the worker thread.
                final String json = App.getInstance().getGson().toJson(remoteMessage.getData());
                Log.d("H_WF_MyFbMsgService", "Message data payload in json: " + json);
                // Parsing and the criteria checks run off the main thread, and exceptions thrown
                // there are not caught here.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final NotificationInfo notificationInfo = App.getInstance().getGson().fromJson(json, NotificationInfo.class);

                        if (notificationInfo != null) {
                            if (checkAllCriteria(notificationInfo)) {
                                loadLargeIconBitmapAndShowNotification(notificationInfo);
                            }
                        }
                    }
                });
                thread.start();
            } catch (Exception e) {
                Log.e("H_WF_MyFbMsgService", "onMessageReceived Exception during from json error:" + e.getMessage());
            }
        }

        // The notification payload is only logged; what is shown comes from the data payload
        // alone.
        if (remoteMessage.getNotification() != null) {
            Log.d("H_WF_MyFbMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Decides by id. 47511 passes only when the package is installed, the last state is not
     * purchased, and the name equals the fixed package name, ignoring case. 47512 passes only when
     * the package is not installed and the message qualifies as described below. Any other id, or
     * null, fails. For example, id 47512 for an uninstalled package with isDirectMessage true
     * returns true.
     */
    private boolean checkAllCriteria(final NotificationInfo notificationInfo) {
        boolean isAllOk = true;
        if (notificationInfo != null) {
            switch (notificationInfo.getId()) {
                case 47511:
                    final String packageName = notificationInfo.getPackageName();
                    isAllOk = isPackageInstalled(packageName);
                    if (isAllOk) {
                        final boolean isLastPurchased = BaseConfigActivity.isLastStatePurchased();
                        isAllOk = !isLastPurchased;
                        // purchase offer only for the Thermo app
                        if (isAllOk) {
                            isAllOk = !TextUtils.isEmpty(packageName);
                            if (isAllOk) {
                                isAllOk = "bribevan.android.watchface.thermo".equalsIgnoreCase(packageName);
                            }
                        }
                    }
                    break;
                case 47512:
                    isAllOk = !isPackageInstalled(notificationInfo.getPackageName());
                    if (isAllOk) {
                        // && binds tighter than ||, so this equals direct || weight check, and
                        // canShowNotificationHasBestWeight is called only for messages that are
                        // not direct.
                        isAllOk = notificationInfo.isDirectMessage() || !notificationInfo.isDirectMessage() && canShowNotificationHasBestWeight("bribevan.android.watchface.thermo");
                    }
                    break;
                default:
                    isAllOk = false;
                    break;
            }
        } else {
            isAllOk = false;
        }
        Log.d("H_WF_MyFbMsgService", "checkAllCriteria() isAllOk: " + isAllOk);
        return isAllOk;
    }

    private int getSmallIcon() {
        return R.drawable.ic_husky_notification_white1;
    }

    private void sendNotification(final NotificationInfo notificationInfo, Bitmap bitmap) {
        if (notificationInfo != null) {
            PendingIntent pendingIntent = null;
            NotificationCompat.Action notificationAction = null;
            // Only ids 47512 and 47511 get an action button and a tap intent; for any other id the
            // notification has neither. The intent variable declared in the first case is reused
            // in the second, since both cases share one switch scope.
            switch (notificationInfo.getId()) {
                case 47512:
                    // Opens the store page for the message's own package through ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + notificationInfo.getPackageName()));
                    pendingIntent = Util.getPendingIntent(this, intent);
                    notificationAction = new NotificationCompat.Action.Builder(R.drawable.ic_get_app_white_24dp, this.getString(R.string.download), pendingIntent).build();
                    break;
                case 47511:
                    intent = new Intent(getApplicationContext(), ConfigActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Opens ConfigActivity with INTENT_EXTRA_INT set to the same id.
                    intent.putExtra("INTENT_EXTRA_INT", 47511);
                    pendingIntent = Util.getPendingIntent(this, intent);
                    notificationAction = new NotificationCompat.Action.Builder(R.drawable.ic_shop_white_24dp, this.getString(R.string.purchase), pendingIntent).build();
                    break;
            }

            // The analytics event is logged with the payload type before the notification is
            // posted.
            final Bundle bundle = new Bundle();
            bundle.putString("my_notification_type", notificationInfo.getPayloadType());
            bundle.putBoolean("my_notification_shown", true);
            final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            firebaseAnalytics.logEvent("my_event_notification_shown", bundle);

            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On Android 8 and later the notification appears only if a channel with this id has
            // been created.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_DEFAULT")
                            .setSmallIcon(getSmallIcon())
                            .setContentTitle(notificationInfo.getTitle())
                            .setContentText(notificationInfo.getText())
                            .setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.notif_blue))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setCategory(NotificationCompat.CATEGORY_PROMO)
                            .setDefaults(NotificationCompat.DEFAULT_ALL);

            // A big-picture message whose image failed gets no style, just title and text.
            // Otherwise BigTextStyle is used, with a large icon only when one was loaded.
            if (notificationInfo.isBigPicture()) {
                if (bitmap != null) {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(notificationInfo.getText()));
                }
            } else {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationInfo.getText()));
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                }
            }

            if (notificationAction != null) {
                notificationBuilder.addAction(notificationAction);
            }
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            }

            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // The notification id equals the message id, so a later message with the same id
            // replaces the shown notification instead of adding another.
            notificationManager.notify(notificationInfo.getId(), notificationBuilder.build());
        } else {
            Log.i("H_WF_MyFbMsgService", "sendNotification notificationInfo is null");
        }
    }

    private void loadLargeIconBitmapAndShowNotification(final NotificationInfo notificationInfo) {
        if (notificationInfo != null) {
            // A message that is not big-picture and has an icon URL loads an icon. A big-picture
            // message with a promo URL loads the promo image. In every other case no image is
            // loaded and no notification is shown.
            if (!notificationInfo.isBigPicture() && !TextUtils.isEmpty(notificationInfo.getIconUrl())) {
                mBitmapIconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                        Log.d("H_WF_MyFbMsgService", "loadLargeIconBitmapAndShowNotification The image was obtained correctly");
                        sendNotification(notificationInfo, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                        Log.e("H_WF_MyFbMsgService", "loadLargeIconBitmapAndShowNotification The image was not obtained");
                        sendNotification(notificationInfo, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.d("H_WF_MyFbMsgService", "loadLargeIconBitmapAndShowNotification Getting ready to get the image");
                    }
                };

                // This method runs on the worker thread, but Picasso's into() must be called on
                // the main thread, so the load is posted there.
                // The posted load keeps this message's target, as the shared field may be
                // replaced by a later message before it runs.
                final Target iconTarget = mBitmapIconTarget;
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The icon is resized to the system's large-icon size in pixels before
                            // it reaches onBitmapLoaded.
                            final int iconHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);
                            final int iconWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);
                            Picasso.with(getApplicationContext()).load(notificationInfo.getIconUrl()).resize(iconWidth, iconHeight).into(iconTarget);
                        }
                    });
                }

            } else if (notificationInfo.isBigPicture() && !TextUtils.isEmpty(notificationInfo.getPromoImageUrl())) {

                mBitmapPromoImageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                        Log.d("H_WF_MyFbMsgService", "BIG PICTURE loadLargeIconBitmapAndShowNotification The image was obtained correctly");
                        sendNotification(notificationInfo, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                        Log.e("H_WF_MyFbMsgService", "BIG PICTURE loadLargeIconBitmapAndShowNotification The image was not obtained");
                        sendNotification(notificationInfo, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.d("H_WF_MyFbMsgService", "BIG PICTURE loadLargeIconBitmapAndShowNotification Getting ready to get the image");
                    }
                };
                final Target promoTarget = mBitmapPromoImageTarget;
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final float iconHeight = getResources().getDimension(R.dimen.notification_big_picture_h);
                            final float iconWidth = getResources().getDimension(R.dimen.notification_big_picture_w);
                            // The promo image is loaded at its source size, with no resize.
                            Picasso.with(getApplicationContext()).load(notificationInfo.getPromoImageUrl()).into(promoTarget);
                        }
                    });
                }

            }
        } else {
            // Reached only when notificationInfo is null.
            Log.d("H_WF_MyFbMsgService", "loadLargeIconBitmapAndShowNotification notificationInfo or notificationInfo icon url is null");
        }
    }
}
