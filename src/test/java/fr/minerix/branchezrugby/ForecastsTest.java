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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import fr.minerix.branchezrugby.activities.fragments.NewBetDialogFragment;
import fr.minerix.branchezrugby.models.Bet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ForecastsTest extends AppRobolectricSupport {

    private Activity openForecasts(String receivingTeam) throws Exception {
        Activity list = launchLoaded();
        rowOf(findText(list.getWindow().getDecorView(), receivingTeam)).performClick();
        Activity game = openNextStarted();
        ((ViewPager) game.findViewById(R.id.game_pager)).setCurrentItem(2);
        waitForTasks();
        return game;
    }

    private static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    public void summaryAndFriendsBetsAreListedAfterTheUsersOwn() throws Exception {
        View page = openForecasts("Racing Club des Falaises").findViewById(R.id.forecast_list_recycler_view);

        assertNotNull(findText(page, "19.7 pts"));
        assertNotNull(findText(page, "18.3 pts"));
        assertNotNull(findText(page, "Mon pronostic"));
        assertNotNull(findText(page, "Camille"));
        assertNotNull(findText(page, "Sofia"));
        assertNull(findText(page, "Hugo"));
    }

    @Test
    public void aBetIsPlacedAndListedWithItsScoresAndMood() throws Exception {
        Activity game = openForecasts("Racing Club des Falaises");
        findText(game.getWindow().getDecorView(), "Pronostiquer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewBetDialogFragment dialog = dialog(game, NewBetDialogFragment.class);
        View form = dialog.getView();
        Button validate = form.findViewById(R.id.new_bet_select);
        assertFalse(validate.isEnabled());

        ((EditText) form.findViewById(R.id.new_bet_receiving_team_score)).setText("31");
        ((EditText) form.findViewById(R.id.new_bet_visiting_team_score)).setText("12");
        form.findViewById(R.id.new_bet_mood_tease).performClick();
        assertTrue(validate.isEnabled());
        validate.performClick();
        waitForTasks();

        assertNull(dialog(game, NewBetDialogFragment.class));
        assertTrue(backend.requests().contains("POST /pronostic/api/v1/bets"));
        View page = game.findViewById(R.id.forecast_list_recycler_view);
        assertNotNull(findText(page, "31"));
        assertNotNull(findText(page, "Chambreur"));
        assertNotNull(findText(page, "22.5 pts"));
    }

    @Test
    public void aPlacedBetIsSharedWithItsLink() throws Exception {
        Activity game = openForecasts("Racing Club des Falaises");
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
        Bet bet = Bet.getFromGameAndUser(Bet.getBetFromApiId("508").gameId,
                BranchezRugbyApplication.currentUserManager.getCurrentUserId());
        assertTrue(backend.requests().contains("GET /pronostic/api/v1/bets/" + bet.apiId));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8765/pronostic/bets/508/image.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void betsAreClosedOnAPlayedGame() throws Exception {
        Activity game = openForecasts("Stade Riverain");
        Button bet = find(game.getWindow().getDecorView(), Button.class, b -> b.getId() == R.id.bet_button && b.isShown());

        assertEquals("Pronostics fermés", bet.getText().toString());
        assertFalse(bet.isEnabled());
    }
}
