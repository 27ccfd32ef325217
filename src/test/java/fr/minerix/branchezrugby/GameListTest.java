/*
 * Checks the home game list and the game and day sync behind it: the championship filter, date
 * separators, pull to refresh, error display, opening a game, and the view holder's rebinding. UI
 * tests launch the main screen against the seeded backend through the support class. Model tests
 * feed JSON from the day helper into Day.getDaysFromJson and read back games, days and weather
 * rows.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SpinnerAdapter;


import fr.minerix.branchezrugby.activities.GameActivity;
import fr.minerix.branchezrugby.adapters.viewholders.GameViewHolder;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.WeatherForecast;
import fr.minerix.branchezrugby.ui.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameListTest extends AppRobolectricSupport {

    /**
     * Collects the spinner's entries as text, using each adapter item's toString, in adapter
     * order.
     */
    private static List<String> spinnerItems(NiceSpinner<?> spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    @Test
    public void theListShowsTheSeedGamesUnderDateSeparatorsAndTheChampionships() throws Exception {
        Activity activity = launchLoaded();
        View list = activity.findViewById(R.id.match_list_recycler_view);

        // The filter lists the entry for all championships first, then each championship.
        assertEquals(List.of("Tous les championnats", "Top 14", "Pro D2"),
                spinnerItems((NiceSpinner<?>) activity.findViewById(R.id.match_list_spinner)));
        List<String> shown = texts(list);
        assertTrue(shown.contains("Stade Riverain"));
        // Day separators read the championship name, a dash and the day number.
        assertTrue(shown.contains("Top 14 - 7"));
        assertTrue(shown.contains("Aviron Salinois"));
        // Games are listed by date, so the earlier game comes first.
        assertTrue(shown.indexOf("Stade Riverain") < shown.indexOf("Racing Club des Falaises"));
        assertEquals(6, Game.listAll(Game.class).size());
    }

    @Test
    public void pickingAChampionshipShowsOnlyItsGames() throws Exception {
        Activity activity = launchLoaded();
        NiceSpinner<?> spinner = activity.findViewById(R.id.match_list_spinner);

        // Index 2 is the third entry, Pro D2, because index 0 is the entry for all championships.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(activity.findViewById(R.id.match_list_recycler_view));
        assertTrue(shown.contains("Aviron Salinois"));
        assertTrue(shown.contains("Pro D2 - 12"));
        assertTrue(!shown.contains("Stade Riverain"));
    }

    @Test
    public void pullToRefreshFetchesTheGamesAgain() throws Exception {
        Activity activity = launchLoaded();
        // Counts the list fetches made during launch so the refresh must add exactly one.
        long fetches = backend.requests().stream().filter("GET /api/v1/games/"::equals).count();

        pullToRefresh(activity.findViewById(R.id.match_list_recycler_view));
        waitForTasks();

        assertEquals(fetches + 1, backend.requests().stream().filter("GET /api/v1/games/"::equals).count());
        assertNotNull(findText(activity.findViewById(R.id.match_list_recycler_view), "Stade Riverain"));
    }

    @Test
    public void aFailingServerShowsTheErrorBarAndTheEmptyText() throws Exception {
        // Failing before launch makes the first load fail, leaving the empty text together with
        // the error bar.
        backend.setFailing(true);
        Activity activity = launchLoaded();

        assertNotNull(findText(activity.getWindow().getDecorView(), "Impossible de joindre le serveur"));
        assertNotNull(findText(activity.findViewById(R.id.match_list_recycler_view), "Aucun match à venir"));
    }

    @Test
    public void tappingAGameOpensItsScreenWithItsTitle() throws Exception {
        Activity activity = launchLoaded();
        rowOf(findText(activity.getWindow().getDecorView(), "Aviron Salinois")).performClick();

        Activity game = openNextStarted();
        assertTrue(game instanceof GameActivity);
        // The game screen title joins the home and visiting team names with " - ".
        assertEquals("Aviron Salinois - Sporting Roche-Noire", game.getTitle().toString());
    }

    @Test
    public void aCellReboundToAGameWithoutTeamsOrDayShowsNoneOfTheEarlierGame() throws Exception {
        Day.getDaysFromJson(new JSONObject().put("championship", new org.json.JSONArray().put(day("1", "A", "g1"))));
        Game bare = new Game();
        bare.playedAt = new Date();
        bare.save();
        android.content.Context themed = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View cell = android.view.LayoutInflater.from(themed).inflate(R.layout.cell_game, new android.widget.FrameLayout(themed), false);
        GameViewHolder holder = new GameViewHolder(cell);

        // Binding first to a full game fills the cell, so the next bind must clear what it set.
        holder.setItem(Game.getGameForApiId("g1"), null);
        assertEquals("A - 1", text(cell, R.id.game_cell_championship_date));
        // The bare game has neither teams nor a day; every field must be emptied rather than keep
        // the previous game's text.
        holder.setItem(bare, null);

        assertEquals("", text(cell, R.id.game_cell_receiving_team_name));
        assertEquals("", text(cell, R.id.game_cell_visiting_team_name));
        assertEquals("", text(cell, R.id.game_cell_championship_date));
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds one championship day with a game per id; each game's day of month is 2 followed by
     * the id's last digit, so g2 plays on the 22nd and g4 on the 24th. The team template is copied
     * through its string form so each side gets its own object, with id r or v followed by the
     * game id.
     */
    private static JSONObject day(String number, String championship, String... gameIds) throws Exception {
        JSONObject day = new JSONObject().put("day", number).put("name", championship);
        org.json.JSONArray games = new org.json.JSONArray();
        for (String id : gameIds) {
            JSONObject team = new JSONObject().put("name", "T").put("image_URL", "").put("color", "#336699")
                    .put("created_at", "2026-01-01T10:00:00").put("updated_at", "2026-01-01T10:00:00");
            games.put(new JSONObject().put("id", id).put("stadium_name", "S").put("city_name", "C")
                    .put("created_at", "").put("updated_at", "").put("datetime", "2026-12-2" + id.charAt(id.length() - 1) + "T15:00:00")
                    .put("team_receiving", new JSONObject(team.toString()).put("id", "r" + id))
                    .put("team_visiting", new JSONObject(team.toString()).put("id", "v" + id)));
        }
        return day.put("games", games);
    }

    @Test
    public void syncKeepsTheDaysAndGamesSentAndSweepsTheRest() throws Exception {
        Day.getDaysFromJson(new JSONObject().put("championship", new org.json.JSONArray()
                .put(day("1", "A", "g1", "g2")).put(day("2", "B", "g3"))));
        long kept = Game.getGameForApiId("g1").getId();
        WeatherForecast weather = new WeatherForecast();
        weather.gameId = Game.getGameForApiId("g2").getId();
        weather.save();

        // The second sync sends only day 1 with g1.
        Day.getDaysFromJson(new JSONObject().put("championship", new org.json.JSONArray().put(day("1", "A", "g1"))));

        // Day 2 is removed, g1 is updated in place and keeps its local id, g2 and g3 are deleted,
        // and g2's weather row goes with its game.
        assertEquals(1, Day.listAll(Day.class).size());
        assertEquals(kept, (long) Game.getGameForApiId("g1").getId());
        assertNull(Game.getGameForApiId("g2"));
        assertNull(Game.getGameForApiId("g3"));
        assertEquals(0, WeatherForecast.listAll(WeatherForecast.class).size());
    }

    @Test
    public void eachDaySeparatorPrecedesItsGamesInDateOrder() throws Exception {
        Day.getDaysFromJson(new JSONObject().put("championship", new org.json.JSONArray()
                .put(day("1", "A", "g4", "g2")).put(day("2", "B", "g3"))));

        // Called with null, the list is expected to hold every stored game.
        List<?> items = Game.getLocalGames(null);

        // Three games on three different days give three pairs of separator and game.
        assertEquals(6, items.size());
        for (int i = 0; i < 6; i += 2) {
            assertTrue(items.get(i) instanceof Date);
            // Order follows the dates across days rather than the day grouping: g2 on the 22nd, g3
            // on the 23rd, then g4 on the 24th, even though g4 was sent first in day 1. Each
            // separator's day of month matches its game.
            assertEquals("g" + (2 + i / 2), ((Game) items.get(i + 1)).apiId);
            assertEquals(((Game) items.get(i + 1)).playedAt.getDate(), ((Date) items.get(i)).getDate());
        }
    }
}
