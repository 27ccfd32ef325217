/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: lets the app change a
 * push notification before it is shown.
 */
package com.batch.android;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public abstract class BatchNotificationInterceptor {

    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder builder,
                                                                       Bundle pushIntentExtras, int notificationId) {
        return builder;
    }
}
