/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: a button of a push
 * notification that runs a registered user action.
 */
package com.batch.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each action becomes a button whose broadcast intent and extras carry its identifier, JSON
 * arguments, dismiss flag and notification id, which BatchPushHost.tapAction reads back.
 */
public class BatchNotificationAction {

    static final String EXTRA_IDENTIFIER = "com.batch.action.identifier";
    static final String EXTRA_ARGUMENTS = "com.batch.action.arguments";
    static final String EXTRA_DISMISS = "com.batch.action.dismiss";
    static final String EXTRA_NOTIFICATION_ID = "com.batch.action.notification_id";

    public String label;
    public String actionIdentifier;
    public JSONObject actionArguments;
    public boolean shouldDismissNotification;

    /**
     * One notification button per action; its extras carry what the action needs when it is tapped.
     */
    public static List<NotificationCompat.Action> getSupportActions(Context context, List<BatchNotificationAction> actions,
                                                                     BatchPushPayload payload, Integer notificationId)
            throws MissingDependencyException {
        List<NotificationCompat.Action> supportActions = new ArrayList<>();
        for (BatchNotificationAction action : actions) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_IDENTIFIER, action.actionIdentifier);
            extras.putString(EXTRA_ARGUMENTS, action.actionArguments != null ? action.actionArguments.toString() : "{}");
            extras.putBoolean(EXTRA_DISMISS, action.shouldDismissNotification);
            extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
            Intent intent = new Intent(action.actionIdentifier).setPackage(context.getPackageName()).putExtras(extras);
            // The request code keeps buttons apart, for example notification 2 with its second
            // action gives 2 * 31 + 1 = 63.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId * 31 + supportActions.size(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            supportActions.add(new NotificationCompat.Action.Builder(0, action.label, pendingIntent).addExtras(extras).build());
        }
        return supportActions;
    }
}
