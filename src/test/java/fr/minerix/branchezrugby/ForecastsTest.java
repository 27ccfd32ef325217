/*
 * Covers the forecasts tab and the models behind it: the summary and bet list a game shows, the
 * new-bet dialog and its rules, sharing a placed bet, and how Bet and ForecastSummary store server
 * JSON. UI tests open a seeded game on its third tab, interact, then idle the main looper or wait
 * for tasks before checking views, backend requests and stored rows. Model tests build rows
 * directly and call the JSON parsers, setting the current user through the application's user
 * manager where ordering depends on it. Two helpers build bet JSON and read layout weights.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.minerix.branchezrugby.activities.fragments.NewBetDialogFragment;
import fr.minerix.branchezrugby.adapters.viewholders.ForecastSummaryViewHolder;
import fr.minerix.branchezrugby.models.Bet;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.ForecastSummary;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.User;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.GetBetTask;
import fr.minerix.branchezrugby.tasks.GetForecastTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ForecastsTest extends AppRobolectricSupport {

    @Test
    public void summaryAndFriendsBetsAreListedAfterTheUsersOwn() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 2);
        View page = game.findViewById(R.id.forecast_list_recycler_view);

        // The two summary averages, shown with one decimal and a "pts" suffix.
        assertNotNull(findText(page, "19.7 pts"));
        assertNotNull(findText(page, "18.3 pts"));
        // The user's own row is labelled by a fixed text rather than a name, friends' rows show
        // their first names, and one seeded user must not be listed.
        assertNotNull(findText(page, "Mon pronostic"));
        assertNotNull(findText(page, "Camille"));
        assertNotNull(findText(page, "Sofia"));
        assertNull(findText(page, "Hugo"));

        // Tapping the user area of the own row opens the favourite team dialog.
        page.findViewById(R.id.bet_user_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog(game, fr.minerix.branchezrugby.activities.fragments.FavoriteTeamDialogFragment.class));
    }

    @Test
    public void aFailingServerShowsTheErrorBarWhenTheForecastsAreRefreshed() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 2);
        backend.setFailing(true);

        pullToRefresh(game.findViewById(R.id.forecast_list_recycler_view));
        waitForTasks();

        assertNotNull(findText(game.getWindow().getDecorView(), "Impossible de joindre le serveur"));
        // The summary loaded before the failure stays on screen.
        assertNotNull(findText(game.findViewById(R.id.forecast_list_recycler_view), "19.7 pts"));
    }

    @Test
    public void aBetIsPlacedAndListedWithItsScoresAndMood() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 2);
        findText(game.getWindow().getDecorView(), "Pronostiquer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewBetDialogFragment dialog = dialog(game, NewBetDialogFragment.class);
        View form = dialog.getView();
        Button validate = form.findViewById(R.id.new_bet_select);
        // The validate button starts disabled, because it needs both scores and a mood.
        assertFalse(validate.isEnabled());

        ((EditText) form.findViewById(R.id.new_bet_receiving_team_score)).setText("31");
        ((EditText) form.findViewById(R.id.new_bet_visiting_team_score)).setText("12");
        // Picking a mood after both scores is what enables validation.
        form.findViewById(R.id.new_bet_mood_tease).performClick();
        assertTrue(validate.isEnabled());
        validate.performClick();
        waitForTasks();

        // A successful post closes the dialog by itself.
        assertNull(dialog(game, NewBetDialogFragment.class));
        assertTrue(backend.requests().contains("POST /pronostic/api/v1/bets"));
        View page = game.findViewById(R.id.forecast_list_recycler_view);
        assertNotNull(findText(page, "31"));
        assertNotNull(findText(page, "Chambreur"));
        // The list then shows the entered score, the mood's label and a new summary average from
        // the refreshed data.
        assertNotNull(findText(page, "22.5 pts"));
    }

    @Test
    public void aPlacedBetIsSharedWithItsLink() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 2);
        findText(game.getWindow().getDecorView(), "Pronostiquer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog(game, NewBetDialogFragment.class).getView();
        ((EditText) form.findViewById(R.id.new_bet_receiving_team_score)).setText("20");
        ((EditText) form.findViewById(R.id.new_bet_visiting_team_score)).setText("20");
        form.findViewById(R.id.new_bet_mood_uncertain).performClick();
        form.findViewById(R.id.new_bet_select).performClick();
        waitForTasks();

        findText(game.getWindow().getDecorView(), "Partager").performClick();
        ((FragmentActivity) game).getSupportFragmentManager().executePendingTransactions();
        assertNotNull(dialog(game, fr.minerix.branchezrugby.activities.fragments.WaitDialogFragment.class));
        waitForTasks();

        assertNull(dialog(game, fr.minerix.branchezrugby.activities.fragments.WaitDialogFragment.class));
        // Server id 508 belongs to the bet just placed; reading it back through its game and the
        // current user checks that the fetch concerns this user's own bet.
        Bet bet = Bet.getFromGameAndUser(Bet.getBetFromApiId("508").gameId,
                BranchezRugbyApplication.currentUserManager.getCurrentUserId());
        assertTrue(backend.requests().contains("GET /pronostic/api/v1/bets/" + bet.apiId));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the image link carried by the fetched bet, built on its server id.
        assertEquals("http://localhost:8765/pronostic/bets/508/image.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void betsAreClosedOnAPlayedGame() throws Exception {
        Activity game = openGame("Stade Riverain", 2);
        // Only a button with the bet id that is also shown is taken.
        Button bet = find(game.getWindow().getDecorView(), Button.class, b -> b.getId() == R.id.bet_button && b.isShown());

        assertEquals("Pronostics fermés", bet.getText().toString());
        assertFalse(bet.isEnabled());
        // A forbidden-bet message on the event bus must show the closed text and never open the
        // dialog.
        EventBus.getDefault().post(new BusMessage(BusMessageType.NEW_BET_FORBIDDEN));
        assertNotNull(findText(game.getWindow().getDecorView(), "Pronostics fermés"));
        assertNull(dialog(game, NewBetDialogFragment.class));
    }

    @Test
    public void theBetDialogNeedsTwoScoresAndAMoodAndCutsScoresToThreeDigits() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 2);
        findText(game.getWindow().getDecorView(), "Pronostiquer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog(game, NewBetDialogFragment.class).getView();
        EditText home = form.findViewById(R.id.new_bet_receiving_team_score);
        Button validate = form.findViewById(R.id.new_bet_select);

        home.setText("1234");
        // Typing four digits keeps only the first three.
        assertEquals("123", home.getText().toString());
        form.findViewById(R.id.new_bet_mood_risky).performClick();
        assertTrue(form.findViewById(R.id.new_bet_mood_risky).isSelected());
        // A mood with just one score is not enough to validate.
        assertFalse(validate.isEnabled());
        ((EditText) form.findViewById(R.id.new_bet_visiting_team_score)).setText("0");
        assertTrue(validate.isEnabled());

        form.findViewById(R.id.new_bet_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(game, NewBetDialogFragment.class));
        // Cancelling closes the dialog without posting anything.
        assertFalse(backend.requests().contains("POST /pronostic/api/v1/bets"));
    }

    /**
     * Builds one bet as the server sends it, with its user nested inside; the user is marked a
     * friend unless its id is "me", and its first name is "U" followed by the id.
     */
    private static JSONObject betJson(String id, String userId, int home, int away) throws Exception {
        return new JSONObject().put("id", id).put("receiving_score", home).put("visiting_score", away).put("mood", "risky")
                .put("created_at", "2026-12-01T10:00:00").put("updated_at", "2026-12-01T10:00:00")
                .put("user", new JSONObject().put("id", userId).put("facebook_user_id", "").put("first_name", "U" + userId)
                        .put("last_name", "").put("avatar_uri", "").put("favorite_team_id", "").put("is_friend", !"me".equals(userId)));
    }

    @Test
    public void localBetsPutTheUsersOwnFirstOrAPlaceholderAndUpdateByServerId() throws Exception {
        Game game = new Game();
        game.save();
        Bet.getBetFromJson(betJson("b1", "f1", 10, 3), game.getId());
        Bet.getBetFromJson(betJson("b2", "me", 7, 7), game.getId());
        // With no current user set yet, both bets are returned.
        assertEquals(2, Bet.getLocalBets(game).size());

        User me = User.getUserFromApiId("me");
        BranchezRugbyApplication.currentUserManager.saveCurrentUser(me);
        List<Bet> bets = Bet.getLocalBets(game);
        // Once "me" is the current user, that user's bet comes first and the friend's bet second.
        assertEquals("b2", bets.get(0).apiId);
        assertEquals(10, bets.get(1).receivingTeamScore);

        // Parsing the same server id again updates the existing row, so there are still two rows
        // and b2 now holds 9.
        Bet.getBetFromJson(betJson("b2", "me", 9, 8), game.getId());
        assertEquals(2, Bet.listAll(Bet.class).size());
        assertEquals(9, Bet.getBetFromApiId("b2").receivingTeamScore);

        // After the game's bets are cleared and only a friend's bet is stored, the list still
        // starts with an entry for the current user: it has no server id, that user's local id and
        // -1 as its receiving score, and the friend's bet follows.
        Bet.deleteForGame(game.getId());
        Bet.getBetFromJson(betJson("b3", "f1", 1, 2), game.getId());
        bets = Bet.getLocalBets(game);
        assertNull(bets.get(0).apiId);
        assertEquals((long) me.getId(), bets.get(0).userId);
        assertEquals(-1, bets.get(0).receivingTeamScore);
        assertEquals(1, bets.get(1).receivingTeamScore);
    }

    @Test
    public void aBetWhoseGameIsGoneIsStillRefreshedAndStored() throws Exception {
        Game game = new Game();
        game.save();
        Bet.getBetFromJson(betJson("504", "1", 0, 0), game.getId());
        // The game is deleted before the refresh, so the task must not need the game row.
        game.delete();

        // execute() starts the task and get() waits for its boolean result, which must be true.
        assertTrue(new GetBetTask("504").execute().get());

        Bet bet = Bet.getBetFromApiId("504");
        // The score comes from the backend's copy of bet 504, and the bet keeps the deleted game's
        // id.
        assertEquals(24, bet.receivingTeamScore);
        assertEquals((long) game.getId(), bet.gameId);
    }

    @Test
    public void theSummaryIsStoredOncePerGameAndNoContentStoresNothing() throws Exception {
        Game game = new Game();
        game.apiId = "103";
        game.save();
        // For this seeded game the task reports success yet stores no summary.
        assertTrue(new GetForecastTask(game.getId()).execute().get());
        assertNull(ForecastSummary.getLocalForecast(game));

        JSONObject json = new JSONObject().put("average_receiving_score", 17.333333333).put("average_visiting_score", 12)
                .put("confident_mood_count", 3).put("risky_mood_count", 1).put("uncertain_mood_count", 0)
                .put("miffed_mood_count", 0).put("tease_mood_count", 0);
        ForecastSummary.getForecastFromJson(json, game.getId());
        // put returns the same object, so the second call sends the same averages with a tease
        // count of 2 for the same game.
        ForecastSummary.getForecastFromJson(json.put("tease_mood_count", 2), game.getId());

        // The second parse updates the game's single summary row instead of adding another.
        assertEquals(1, ForecastSummary.listAll(ForecastSummary.class).size());
        ForecastSummary summary = ForecastSummary.getLocalForecast(game);
        // The average is kept as a float, so 17.333333333 is stored as 17.333334.
        assertEquals(17.333334f, summary.averageReceivingScore, 0.00001f);
        assertEquals(2, summary.teaseMoodCount);
    }

    @Test
    public void summaryBarsAreWeightedByScoresAndMoodShares() throws Exception {
        Team team = new Team();
        team.save();
        Game game = new Game();
        game.receivingTeamId = team.getId();
        game.visitingTeamId = team.getId();
        game.save();
        ForecastSummary summary = new ForecastSummary();
        summary.gameId = game.getId();
        summary.averageReceivingScore = 30;
        summary.averageVisitingScore = 2;
        summary.confidentMoodCount = 3;
        summary.riskyMoodCount = 1;
        summary.uncertainMoodCount = 0;
        summary.miffedMoodCount = 0;
        summary.teaseMoodCount = 0;
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        View row = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.cell_forecast_summary, parent, false);

        ForecastSummaryViewHolder holder = new ForecastSummaryViewHolder(row);
        holder.setItem(summary, null);

        // With 3 confident and 1 risky out of 4 moods, the labels read 75 % and 0 %, and the
        // weights keep the 3:1 ratio as 9 and 3, with 0 for unused moods.
        assertEquals("75 %", ((TextView) row.findViewById(R.id.forecast_mood_confident)).getText().toString());
        assertEquals("0 %", ((TextView) row.findViewById(R.id.forecast_mood_tease)).getText().toString());
        assertEquals(9f, weight(row, R.id.forecast_mood_confident), 0f);
        assertEquals(3f, weight(row, R.id.forecast_mood_risky), 0f);
        assertEquals(0f, weight(row, R.id.forecast_mood_miffed), 0f);
        // Averages of 30 and 2 give a 9:1 split rather than 15:1, so a dominant side is held at
        // 9:1.
        assertEquals(9f, weight(row, R.id.forecast_receiving_team_score), 0f);
        assertEquals(1f, weight(row, R.id.forecast_visiting_team_score), 0f);
        // The label shows the average with one decimal.
        assertEquals("30.0 pts", ((TextView) row.findViewById(R.id.forecast_receiving_team_score)).getText().toString());

        summary.averageReceivingScore = 0.4f;
        summary.averageVisitingScore = 0;
        holder.setItem(summary, null);
        // 0.4 against 0 also gives 9:1.
        assertEquals(9f, weight(row, R.id.forecast_receiving_team_score), 0f);
        assertEquals(1f, weight(row, R.id.forecast_visiting_team_score), 0f);
        summary.averageReceivingScore = 0;
        holder.setItem(summary, null);
        // When both averages are zero the split is an even 5:5.
        assertEquals(5f, weight(row, R.id.forecast_receiving_team_score), 0f);
        assertEquals(5f, weight(row, R.id.forecast_visiting_team_score), 0f);
    }

    /**
     * Reads a child view's LinearLayout weight; the cast requires its parent to be a LinearLayout.
     */
    private static float weight(View row, int id) {
        return ((android.widget.LinearLayout.LayoutParams) row.findViewById(id).getLayoutParams()).weight;
    }
}
