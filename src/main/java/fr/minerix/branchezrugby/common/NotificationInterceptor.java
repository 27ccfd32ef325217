/*
 * Adjusts each Batch push notification before it is shown. When the payload has a deeplink, the
 * text after its last "?id=" is used as an article id, provided it is all digits. In that case the
 * id goes into the ArticleListActivity intent and into an extra open action that Batch turns into
 * notification buttons. With any deeplink the notification's tap opens ArticleListActivity, with
 * or without an id. Parsing and action errors are logged. The builder is then returned with
 * ongoing turned off, including after an error.
 */
package fr.minerix.branchezrugby.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.batch.android.BatchNotificationAction;
import com.batch.android.BatchNotificationInterceptor;
import com.batch.android.BatchPushPayload;
import com.batch.android.MissingDependencyException;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.activities.ArticleListActivity;

import java.util.ArrayList;
import java.util.List;

import static fr.minerix.branchezrugby.common.Constants.ACTION_OPEN_NOTIFICATION;
import static fr.minerix.branchezrugby.common.Constants.INTENT_ARTICLE_APID;

public class NotificationInterceptor extends BatchNotificationInterceptor {

    @Override
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder builder, Bundle intentBundle, int id) {
        try {
            BatchPushPayload pushPayload = BatchPushPayload.payloadFromReceiverExtras(intentBundle);
            if (pushPayload.hasDeeplink()) {
                String deeplinkUrl = pushPayload.getDeeplink();
                String articleIdString = null;
                if (!TextUtils.isEmpty(deeplinkUrl)) {
                    Uri deeplinkUrlUri = Uri.parse(deeplinkUrl);
                    if (deeplinkUrlUri != null) {
                        String[] partsUri = deeplinkUrlUri.toString().split("(\\?id=)");
                        articleIdString = (partsUri.length>0?partsUri[partsUri.length-1]:null);
                    }
                }

                Intent redirectIntent = new Intent(context, ArticleListActivity.class);
                // Only a plain digit string becomes an id; "42&x=1" is rejected, and the
                // notification then opens the list without an article.
                if (!TextUtils.isEmpty(articleIdString) &&
                        TextUtils.isDigitsOnly(articleIdString)) {
                    redirectIntent.putExtra(
                            INTENT_ARTICLE_APID, Long.valueOf(articleIdString));

                    JSONObject actionArgs = new JSONObject();
                    // This is Batch's own JSONObject, whose put can throw the JSONException caught
                    // below.
                    actionArgs.put(INTENT_ARTICLE_APID, Long.valueOf(articleIdString));
                    BatchNotificationAction customAction = new BatchNotificationAction();
                    customAction.shouldDismissNotification = true;
                    customAction.actionArguments = actionArgs;
                    customAction.actionIdentifier = ACTION_OPEN_NOTIFICATION;
                    customAction.label = context.getString(R.string.open_notification);
                    List<BatchNotificationAction> actionList = new ArrayList<>(1);
                    actionList.add(customAction);
                    // The payload is parsed again from the same bundle to build the support
                    // actions, which are added to the builder one by one.
                    List<NotificationCompat.Action> supportActions = BatchNotificationAction.getSupportActions(
                            context,
                            actionList,
                            BatchPushPayload.payloadFromReceiverExtras(intentBundle),
                            id
                    );
                    for (NotificationCompat.Action action : supportActions) {
                        builder.addAction(action);
                    }
                }

                // NEW_TASK is needed to start an activity from outside an activity; CLEAR_TOP with
                // SINGLE_TOP reuses an ArticleListActivity already on top and hands it the new
                // intent instead of stacking another copy.
                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The notification id as request code gives each notification its own PendingIntent,
                // so FLAG_UPDATE_CURRENT cannot replace the extras of an earlier one.
                builder.setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                id,
                                redirectIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT)
                );

            }
        } catch (JSONException | MissingDependencyException | BatchPushPayload.ParsingException e) {
            Logger.e(e.getMessage());
        }
        // Runs on every path, including after a caught error, so the notification can always be
        // swiped away.
        builder.setOngoing(false);

        // Return the modified builder
        return builder;
    }

}
