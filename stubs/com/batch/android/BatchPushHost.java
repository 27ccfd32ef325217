/*
 * Stand-in for the push service and the notification shade around the push SDK (com.batch.android),
 * which no registry serves: a push arriving is shown as a notification through the app's
 * interceptor, and a tapped notification action runs the user action registered under its name.
 */
package com.batch.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

public final class BatchPushHost {

    static final String CHANNEL_ID = "batch_default";
    private static int nextNotificationId = 1;

    private BatchPushHost() {
    }

    /**
     * A push arrives: shows it as a notification and returns the notification id, or -1 when the
     * SDK was never configured.
     */
    public static int receivePush(Context context, String title, String body, String deeplink) {
        if (Batch.config == null) {
            return -1;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    Batch.Push.getChannelsManager().getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notificationId = nextNotificationId++;
        Bundle extras = new Bundle();
        extras.putBoolean(BatchPushPayload.EXTRA_PUSH, true);
        extras.putString(BatchPushPayload.EXTRA_DEEPLINK, deeplink);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(Batch.Push.smallIconResourceId)
                .setLargeIcon(Batch.Push.largeIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        if (Batch.Push.notificationsColor != null) {
            builder.setColor(Batch.Push.notificationsColor);
        }
        if (Batch.Push.interceptor != null) {
            builder = Batch.Push.interceptor.getPushNotificationCompatBuilder(context, builder, extras, notificationId);
        }
        manager.notify(notificationId, builder.build());
        return notificationId;
    }

    /**
     * A notification action is tapped: runs the registered user action it names, then dismisses
     * the notification when the action asks for it.
     */
    public static void tapAction(Context context, Notification.Action action) throws JSONException {
        Bundle extras = action.getExtras();
        String identifier = extras.getString(BatchNotificationAction.EXTRA_IDENTIFIER);
        UserAction userAction = Batch.Actions.registered.get(identifier);
        if (userAction != null) {
            userAction.runnable.performAction(context, identifier,
                    new JSONObject(extras.getString(BatchNotificationAction.EXTRA_ARGUMENTS)), null);
        }
        if (extras.getBoolean(BatchNotificationAction.EXTRA_DISMISS)) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(extras.getInt(BatchNotificationAction.EXTRA_NOTIFICATION_ID));
        }
    }
}
