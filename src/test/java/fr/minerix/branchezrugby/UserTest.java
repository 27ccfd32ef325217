/*
 * Exercises the user flow against the backend held by the test base. Fetching the current user is
 * first refused, then a client token is obtained, and the user is uploaded with the push token.
 * Refused tokens are renewed a limited number of times. The tests also cover the favourite-team
 * dialog, the tips dialog, and the preference rules that decide which of tutorial, team dialog and
 * tips is due. Messages collects the types of bus messages posted on the default EventBus, so a
 * test can check that USER_UPDATED was sent.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;


import com.batch.android.Batch;

import fr.minerix.branchezrugby.activities.GameListActivity;
import fr.minerix.branchezrugby.activities.fragments.FavoriteTeamDialogFragment;
import fr.minerix.branchezrugby.activities.fragments.TipsDialogFragment;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.manager.PreferencesManager;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.User;
import fr.minerix.branchezrugby.models.enums.BusMessageType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserTest extends AppRobolectricSupport {

    public static class Messages {
        final List<BusMessageType> received = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(BusMessage message) {
            received.add(message.type);
        }
    }


    @Test
    public void theUserIsFetchedWithAClientTokenThenUploadedWithItsPushToken() throws Exception {
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);

        launchLoaded();

        List<String> requests = backend.requests();
        // The first current_user request comes before any token request, so it is the one the
        // backend refuses with 401. indexOf and lastIndexOf give -1 for a missing entry, which
        // breaks the strict chain below, so all four requests must be logged in this order.
        int refused = requests.indexOf("GET /pronostic/api/v1/current_user");
        int token = requests.indexOf("POST /pronostic/oauth/token");
        int fetched = requests.lastIndexOf("GET /pronostic/api/v1/current_user");
        int uploaded = requests.indexOf("PUT /pronostic/api/v1/users/5");
        assertTrue(refused < token && token < fetched && fetched < uploaded);
        // 5 is the id the backend gives the first user it creates from a token after a reset: one
        // more than the highest seed user id.
        assertEquals("5", BranchezRugbyApplication.currentUserManager.getCurrentUser().apiId);
        assertEquals(Batch.Push.getLastKnownPushToken(), backend.user("5").getString("push_id"));
        assertTrue(messages.received.contains(BusMessageType.USER_UPDATED));
    }

    @Test
    public void aRefusedClientRenewsTheTokenTwiceAtMost() throws Exception {
        // From here the app's own client secret is refused, so every token request answers 401,
        // and so does every current_user call.
        backend.setClientSecret("another-secret");
        String url = BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root) + "api/v1/current_user";

        assertEquals(401, CommunicationHelper.get(url).code());

        List<String> requests = backend.requests();
        // Three GETs and two token POSTs fit a first try followed by two rounds of
        // renew-and-retry, after which the last 401 is returned.
        assertEquals(3, requests.stream().filter("GET /pronostic/api/v1/current_user"::equals).count());
        assertEquals(2, requests.stream().filter("POST /pronostic/oauth/token"::equals).count());
    }

    @Test
    public void aUserWithoutFavouriteTeamPicksOneAndItIsUploaded() throws Exception {
        Activity activity = launchLoaded();
        FavoriteTeamDialogFragment dialog = dialog(activity, FavoriteTeamDialogFragment.class);
        View content = dialog.getView();
        // Moves the main looper clock on by 600 ms so that work the dialog posts with a delay has
        // run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View select = content.findViewById(R.id.favorite_team_select);
        // Select stays disabled until a team is picked; the notification box starts checked, which
        // is why notification_enabled is expected true after the upload.
        assertFalse(select.isEnabled());
        assertTrue(((CheckBox) content.findViewById(R.id.favorite_team_notification_check)).isChecked());

        View logo = find(content, View.class, view -> view.getId() == R.id.favorite_team_logo);
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isEnabled());
        assertTrue(logo.isSelected());
        select.performClick();
        waitForTasks();

        assertNull(dialog(activity, FavoriteTeamDialogFragment.class));
        String teamId = BranchezRugbyApplication.currentUserManager.getFavoriteTeamId();
        assertFalse(teamId.isEmpty());
        // The backend stores each sent user field as a string, so the team id compares equal even
        // if the app sends it as a number.
        assertEquals(teamId, backend.user("5").getString("favorite_team_id"));
        assertTrue(backend.user("5").getBoolean("notification_enabled"));
    }

    @Test
    public void laterClosesTheTeamDialogWithoutChoosing() throws Exception {
        Activity activity = launchLoaded();
        View content = dialog(activity, FavoriteTeamDialogFragment.class).getView();

        content.findViewById(R.id.favorite_team_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog(activity, FavoriteTeamDialogFragment.class));
        assertTrue(BranchezRugbyApplication.currentUserManager.getFavoriteTeamId().isEmpty());
    }

    @Test
    public void tipsShowForAUserWithAFavouriteTeamUntilClosed() throws Exception {
        launchLoaded();
        // Giving the user a team and uploading it makes the next game list show the tips instead
        // of the team dialog.
        BranchezRugbyApplication.currentUserManager.setFavoriteTeamId("3");
        BranchezRugbyApplication.currentUserManager.uploadCurrentUser();
        waitForTasks();

        Activity next = Robolectric.buildActivity(GameListActivity.class).setup().get();
        waitForTasks();
        assertNull(dialog(next, FavoriteTeamDialogFragment.class));
        dialog(next, TipsDialogFragment.class).getView().findViewById(R.id.tips_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity after = Robolectric.buildActivity(GameListActivity.class).setup().get();
        waitForTasks();
        assertNull(dialog(after, TipsDialogFragment.class));
    }

    @Test
    public void theDialogsFollowTheTutorialTheUserAndTheTips() {
        PreferencesManager preferences = BranchezRugbyApplication.preferencesManager;
        assertTrue(preferences.shouldDisplayTutorial());
        assertFalse(preferences.shouldDisplayFavoriteTeamDialog());
        assertFalse(preferences.shouldDisplayTips());

        User user = new User();
        user.save();
        BranchezRugbyApplication.currentUserManager.saveCurrentUser(user);
        // A saved user with no team is not enough: the team dialog also waits until the tutorial
        // is marked as shown.
        assertFalse(preferences.shouldDisplayFavoriteTeamDialog());
        preferences.setTutorialDisplayed();
        assertTrue(preferences.shouldDisplayFavoriteTeamDialog());
        assertFalse(preferences.shouldDisplayTips());

        BranchezRugbyApplication.currentUserManager.setFavoriteTeamId("2");
        // Once a team is set, the team dialog is no longer due and the tips are, until
        // setTipsDisplayed is called.
        assertFalse(preferences.shouldDisplayFavoriteTeamDialog());
        assertTrue(preferences.shouldDisplayTips());
        preferences.setTipsDisplayed();
        assertFalse(preferences.shouldDisplayTips());
    }
}
