/*
 * Checks how a received push becomes a notification under Robolectric. When the deeplink's id
 * query value is numeric, the notification gets one "Ouvrir" action, and both its tap intent and
 * that action open ArticleListActivity with the id as a long extra. Otherwise the tap opens the
 * same activity with no extra and there is no action. shown reads a posted notification back from
 * the shadow NotificationManager by the id that receivePush returns.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.batch.android.BatchPushHost;

import fr.minerix.branchezrugby.activities.ArticleListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppRobolectricSupport {

    /**
     * The extra key the tests expect the article id under; the app must use exactly this string or
     * every id assertion fails.
     */
    private static final String ARTICLE_ID = "fr.minerix.branchezrugby.intent_article_apid";

    private static Notification shown(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null when no notification with that id is currently posted, which the first test
        // uses to check that tapping the action dismissed it.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void anArticlePushGetsAnOpenActionThatOpensTheReaderOnIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int id = BatchPushHost.receivePush(app, "Avant-match", "Choc des leaders", "https://site.example/falaises/?id=2003");
        Notification notification = shown(id);

        assertEquals(1, notification.actions.length);
        assertEquals("Ouvrir", notification.actions[0].title.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2003L, tap.getLongExtra(ARTICLE_ID, -1));
        // A second push for article 2007 must leave the first notification's saved intent
        // unchanged; an intent updated in place would make the next assertion read 2007.
        BatchPushHost.receivePush(app, "Compte rendu", "Derby", "https://site.example/cols/?id=2007");
        assertEquals(2003L, shadowOf(notification.contentIntent).getSavedIntent().getLongExtra(ARTICLE_ID, -1));

        BatchPushHost.tapAction(app, notification.actions[0]);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2003L, opened.getLongExtra(ARTICLE_ID, -1));
        // Needed because the start comes from the application context rather than an activity, and
        // Android refuses such an activity start without a new task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shown(id));
    }

    @Test
    public void aDeeplinkWithoutANumericIdOpensTheReaderWithoutArticle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first link carries id=42 followed by another parameter, yet, like the link with no
        // query at all, it must give no action and no article extra.
        for (String deeplink : new String[] {"https://site.example/club/?id=42&x=1", "https://site.example/club/"}) {
            Notification notification = shown(BatchPushHost.receivePush(app, "Club", "Nouvelles", deeplink));

            assertTrue(notification.actions == null || notification.actions.length == 0);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ArticleListActivity.class.getName(), tap.getComponent().getClassName());
            assertFalse(tap.hasExtra(ARTICLE_ID));
        }
    }
}
