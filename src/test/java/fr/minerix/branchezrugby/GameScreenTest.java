/*
 * Exercises the game screen: its title and tabs, the statistics tab with its summary, weather and
 * statistic sub-pages, and the fragments and models that feed them. Statistics are requested two
 * seconds after the tab starts, so tests advance the main looper by that delay and then wait for
 * background tasks before asserting. Sub-pages are found by walking each tab's child fragments for
 * a StatisticSubtabFragment with the wanted type argument. Fragment tests host CardsFragment,
 * LineGraphFragment or WeatherFragment in a bare FragmentActivity and drive them directly or
 * through the event bus, and the last test checks how Team stores statistics JSON.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import fr.minerix.branchezrugby.activities.GameActivity;
import fr.minerix.branchezrugby.activities.fragments.CardsFragment;
import fr.minerix.branchezrugby.activities.fragments.LineGraphFragment;
import fr.minerix.branchezrugby.activities.fragments.StatisticSubtabFragment;
import fr.minerix.branchezrugby.activities.fragments.WeatherFragment;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Statistic;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.WeatherForecast;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.models.enums.StatisticType;
import fr.minerix.branchezrugby.ui.StatisticView;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GameScreenTest extends AppRobolectricSupport {


    /**
     * Advances the main looper past the two-second delay so the statistic requests start, then
     * waits for them to finish.
     */
    private void letTheStatisticsArrive() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForTasks();
    }

    /** The view of the statistics sub-page of this type, a child of the statistics tab. */
    private static View subtab(Activity game, StatisticType type) {
        // Looks through every fragment attached to the activity and then through its children,
        // because sub-pages are children of the statistics tab; returns null when no fragment
        // matches, for example when that page has not been created.
        for (Fragment tab : ((FragmentActivity) game).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (fragment instanceof StatisticSubtabFragment
                        && type.getText().equals(fragment.getArguments().getString("fr.minerix.branchezrugby.intent_statistic_type"))) {
                    return fragment.getView();
                }
            }
        }
        return null;
    }

    private static View dynamicPage(Activity game) {
        ((ViewPager) game.findViewById(R.id.game_statistics_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return subtab(game, StatisticType.DYNAMIC);
    }

    private static String fontOf(TextView view) {
        // Reads the family name recorded by Robolectric's typeface shadow, which for these fonts
        // is the asset path they were loaded from.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void theGameScreenHasItsTitleThreeTabsAndBack() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        View tabs = game.findViewById(R.id.game_pager_tabs);

        assertEquals("Racing Club des Falaises - Olympique Val-de-Brume", game.getTitle().toString());
        // The tab strip shows exactly the three tab titles, in this order.
        assertEquals(List.of("Statistiques", "Analyses", "Pronostics"), texts(tabs));
        findText(tabs, "Pronostics").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) game.findViewById(R.id.game_pager)).getCurrentItem());
        // The home menu item acts as back and finishes the activity.
        assertTrue(shadowOf(game).clickMenuItem(android.R.id.home));
        assertTrue(game.isFinishing());
    }

    @Test
    public void theStatisticsArriveTwoSecondsAfterTheTabStarts() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        View tab = game.findViewById(R.id.game_statistics_swipe_layout);
        // The day separator and the kickoff time are shown at once, before any statistics request.
        assertNotNull(findText(tab, "Top 14 - 7"));
        assertNotNull(findText(tab, "21:00"));
        // Before the delay, no team statistics have been requested and the global sub-page shows
        // its loading view.
        assertFalse(backend.requests().contains("GET /api/v1/teams/3/stats/"));
        assertEquals(View.VISIBLE, subtab(game, StatisticType.GLOBAL).findViewById(R.id.statistic_loading).getVisibility());

        letTheStatisticsArrive();

        // After the delay, the teams' statistics are requested.
        assertTrue(backend.requests().contains("GET /api/v1/teams/4/stats/"));
        // The summary then shows each team's rank as an ordinal and its points.
        assertEquals("1er", ((TextView) tab.findViewById(R.id.game_summary_receiving_team_rank)).getText().toString());
        assertEquals("26 pts", ((TextView) tab.findViewById(R.id.game_summary_visiting_team_points)).getText().toString());
        View global = subtab(game, StatisticType.GLOBAL);
        assertEquals(View.GONE, global.findViewById(R.id.statistic_loading).getVisibility());
        // The global page uses the bar graph and hides the line graph; the dynamic page does the
        // opposite.
        assertEquals(View.VISIBLE, global.findViewById(R.id.statistic_bar_graph).getVisibility());
        assertEquals(View.GONE, global.findViewById(R.id.statistic_line_graph).getVisibility());
        assertNotNull(findText(global, "Points marqués par match"));
        View dynamic = dynamicPage(game);
        assertEquals(View.GONE, dynamic.findViewById(R.id.statistic_bar_graph).getVisibility());
        assertEquals(View.VISIBLE, dynamic.findViewById(R.id.statistic_line_graph).getVisibility());

        SwipeRefreshLayout swipe = game.findViewById(R.id.game_statistics_swipe_layout);
        pullToRefresh(swipe);
        waitForTasks();
        // Pull to refresh repeats the weather and statistics requests, giving two of each in
        // total, and clears the refresh indicator once they end.
        assertEquals(2, backend.requests().stream().filter("GET /api/v1/games/102/weather/"::equals).count());
        assertEquals(2, backend.requests().stream().filter("GET /api/v1/teams/3/stats/"::equals).count());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRefreshWhileTheFirstBatchRunsStartsANewOneThatEnds() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        SwipeRefreshLayout swipe = game.findViewById(R.id.game_statistics_swipe_layout);
        // Advancing by the delay without waiting for tasks leaves the first batch running when the
        // refresh comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The indicator is set on by hand before the pull and must still be cleared once the new
        // batch ends.
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        waitForTasks();

        assertFalse(swipe.isRefreshing());
        assertEquals("1er", ((TextView) swipe.findViewById(R.id.game_summary_receiving_team_rank)).getText().toString());
    }

    @Test
    public void theStatisticPagesComeBackAfterAnotherTabWasShown() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        letTheStatisticsArrive();
        ViewPager tabs = game.findViewById(R.id.game_pager);

        // After switching to the forecasts tab and back without animation, the global page must be
        // attached again with its content.
        tabs.setCurrentItem(2, false);
        waitForTasks();
        tabs.setCurrentItem(0, false);
        waitForTasks();

        View global = subtab(game, StatisticType.GLOBAL);
        assertTrue(global.isAttachedToWindow());
        assertNotNull(findText(global, "Points marqués par match"));
    }

    @Test
    public void aGameWithoutTeamsOpensAndItsStatisticsFailWithoutRequest() throws Exception {
        Day day = new Day();
        day.championshipName = "Top 14";
        day.dayNumber = "9";
        day.save();
        Game teamless = new Game();
        teamless.dayId = day.getId();
        teamless.playedAt = new Date();
        teamless.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("fr.minerix.branchezrugby.intent_game_id", teamless.getId())
                .putExtra("fr.minerix.branchezrugby.intent_game_title", " - ");

        Activity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        letTheStatisticsArrive();

        View tab = game.findViewById(R.id.game_statistics_swipe_layout);
        assertNotNull(findText(tab, "Top 14 - 9"));
        // No statistics request is sent for a game without teams, and the global page shows its
        // problem view.
        assertTrue(backend.requests().stream().noneMatch(request -> request.contains("/stats/")));
        assertEquals(View.VISIBLE, subtab(game, StatisticType.GLOBAL).findViewById(R.id.statistic_problem).getVisibility());
    }

    @Test
    public void theWeatherShowsThePlaceTemperatureWindRainAndIcon() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        letTheStatisticsArrive();
        View tab = game.findViewById(R.id.game_statistics_swipe_layout);

        // The place shows the stadium and the city together, and temperature, wind and rain each
        // carry their unit.
        assertEquals("Parc de la Corniche Falaise-sur-Mer", ((TextView) tab.findViewById(R.id.weather_place)).getText().toString());
        assertEquals("14 °C", ((TextView) tab.findViewById(R.id.weather_temp)).getText().toString());
        assertEquals("30 km/h", ((TextView) tab.findViewById(R.id.weather_wind)).getText().toString());
        assertEquals("0 mm", ((TextView) tab.findViewById(R.id.weather_hydro)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.weather_loading).getVisibility());
    }

    @Test
    public void aFailingServerShowsTheProblemViews() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        // The backend fails before the delayed requests start, so the weather, the statistics and
        // the error text all come from failed calls.
        backend.setFailing(true);
        letTheStatisticsArrive();
        View tab = game.findViewById(R.id.game_statistics_swipe_layout);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.weather_problem).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.weather_loading).getVisibility());
        assertEquals(View.VISIBLE, subtab(game, StatisticType.GLOBAL).findViewById(R.id.statistic_problem).getVisibility());
        assertNotNull(findText(game.getWindow().getDecorView(), "Impossible de charger les statistiques"));
    }

    @Test
    public void theHomeAwayPageComparesHomeFiguresWithTheVisitorsAwayFigures() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        letTheStatisticsArrive();
        View page = subtab(game, StatisticType.RECEIVING);
        // Matches the points-per-game row either by its id or as a LinearLayout holding both the
        // label and a home count.
        View points = find(page, LinearLayout.class, view -> view.getId() == R.id.statistic_point_average
                || findText(view, "Points marqués par match") != null && view.findViewById(R.id.statistic_receiving_count) != null);

        // On the home and away page, the host team's home figure, 17, faces the visitor's away
        // figure, 16.
        assertEquals("17", ((TextView) points.findViewById(R.id.statistic_receiving_count)).getText().toString());
        assertEquals("16", ((TextView) points.findViewById(R.id.statistic_visiting_count)).getText().toString());
    }

    @Test
    public void barsAreProportionalAndTheLowerFigureIsLight() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        letTheStatisticsArrive();
        View bars = subtab(game, StatisticType.GLOBAL).findViewById(R.id.statistic_bar_graph);
        // Expected widths are eighths of half the screen width, with integer division: 5, 2 and 1
        // eighths here, so a 480-pixel half would give 300 for 5/8.
        int half = AndroidUtils.getScreenWidth() / 2;

        assertEquals(half * 5 / 8, bars.findViewById(R.id.bar_victory_receiving).getLayoutParams().width);
        assertEquals(half * 2 / 8, bars.findViewById(R.id.bar_defeat_visiting).getLayoutParams().width);
        assertEquals(half / 8, bars.findViewById(R.id.bar_tie_visiting).getLayoutParams().width);
        // A figure set in the light face is the lower one of its pair; the others use bold.
        assertEquals("fonts/Aleo-Bold.otf", fontOf(bars.findViewById(R.id.bar_victory_receiving_text)));
        assertEquals("fonts/Aleo-Bold.otf", fontOf(bars.findViewById(R.id.bar_victory_visiting_text)));
        assertEquals("fonts/Aleo-Light.otf", fontOf(bars.findViewById(R.id.bar_defeat_receiving_text)));
        assertEquals("fonts/Aleo-Bold.otf", fontOf(bars.findViewById(R.id.bar_defeat_visiting_text)));
        assertEquals("fonts/Aleo-Bold.otf", fontOf(bars.findViewById(R.id.bar_tie_receiving_text)));
        assertEquals("fonts/Aleo-Light.otf", fontOf(bars.findViewById(R.id.bar_tie_visiting_text)));
    }

    @Test
    public void theDynamicGraphPlotsRanksAndShowsTheLastResults() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 0);
        letTheStatisticsArrive();
        View page = dynamicPage(game);
        List<PointValue> receiving = ((LineChartView) page.findViewById(R.id.graph_line_chart))
                .getLineChartData().getLines().get(0).getValues();

        assertEquals(5, receiving.size());
        // Each point's y is a rank and its x is its position, so the fourth point sits at x = 3
        // with rank 14.
        assertEquals(15f, receiving.get(0).getY(), 0f);
        assertEquals(14f, receiving.get(3).getY(), 0f);
        assertEquals(3f, receiving.get(3).getX(), 0f);
        // Results read D, V and N, and the first axis label is a day number prefixed with J.
        assertEquals("D", ((TextView) page.findViewById(R.id.graph_receiving_result_text_5)).getText().toString());
        assertEquals("V", ((TextView) page.findViewById(R.id.graph_receiving_result_text_1)).getText().toString());
        assertEquals("N", ((TextView) page.findViewById(R.id.graph_visiting_result_text_4)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.graph_visiting_result_4).getVisibility());
        assertEquals("J6", ((TextView) page.findViewById(R.id.graph_axis_label_1)).getText().toString());
    }

    @Test
    public void rankListsSkipEmptyEntriesAndAnEmptyListDrawsNoLine() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LineGraphFragment graph = new LineGraphFragment();
        // commitNow attaches the fragment and creates its view at once, so getView() below is not
        // null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, graph).commitNow();
        Team home = new Team();
        home.lastRanks = "3,,5";
        Team away = new Team();
        away.lastRanks = "2";
        LineChartView chart = graph.getView().findViewById(R.id.graph_line_chart);

        graph.setTeams(away, home, StatisticType.DYNAMIC);
        List<PointValue> ranks = chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(2, ranks.size());
        assertEquals(2f, ranks.get(1).getX(), 0f);

        home.lastRanks = "";
        away.lastRanks = "";
        // With both lists empty, no line is drawn at all.
        graph.setTeams(away, home, StatisticType.DYNAMIC);
        assertTrue(chart.getLineChartData().getLines().isEmpty());
    }

    @Test
    public void bothCardViewsUseTheLargerTotal() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardsFragment cards = new CardsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cards).commitNow();
        Team home = new Team();
        Team away = new Team();

        // The home totals are 1 + 1 = 2 and the away totals 4 + 1 = 5.
        cards.setStatistics("Cartons", home, 1, 1, away, 4, 1);

        StatisticView homeView = cards.getView().findViewById(R.id.statistic_receiving_statistic_view);
        StatisticView awayView = cards.getView().findViewById(R.id.statistic_visiting_statistic_view);
        // The count shows the sum, and each view holds one child per card, so 2 and 5.
        assertEquals("2", ((TextView) cards.getView().findViewById(R.id.statistic_receiving_count)).getText().toString());
        assertEquals(2, homeView.getChildCount());
        assertEquals(5, awayView.getChildCount());
        // Both views share the column count chosen from the larger total, 5, which here is the
        // medium resource value.
        assertEquals(awayView.getColumnCount(), homeView.getColumnCount());
        assertEquals(host.getResources().getInteger(R.integer.statistic_medium_column_count), homeView.getColumnCount());
    }

    @Test
    public void weatherCodesPickTheirIconAndAnErrorShowsTheProblem() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeatherFragment weather = new WeatherFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weather).commitNow();
        Game game = new Game();
        game.save();
        WeatherForecast forecast = new WeatherForecast();
        forecast.gameId = game.getId();
        ImageView icon = weather.getView().findViewById(R.id.weather_icon);
        // Pairs of weather code and expected icon; the last code is expected to fall back to the
        // problem icon.
        int[][] codes = {{113, R.drawable.icon_sunny}, {389, R.drawable.icon_thunder}, {248, R.drawable.icon_fog},
                {308, R.drawable.icon_heavy_rain}, {395, R.drawable.icon_heavy_snow}, {999, R.drawable.icon_problem}};

        for (int[] code : codes) {
            forecast.weatherCode = code[0];
            forecast.save();
            // Each code is saved, then announced on the event bus for this game, and the icon must
            // follow it.
            EventBus.getDefault().post(new BusMessage(BusMessageType.WEATHER_UPDATED, game.getId()));
            assertEquals(code[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // An error message on the bus shows the problem view.
        EventBus.getDefault().post(new BusMessage(BusMessageType.WEATHER_ERROR));
        assertEquals(View.VISIBLE, weather.getView().findViewById(R.id.weather_problem).getVisibility());
    }

    @Test
    public void statisticsAreUpdatedInPlacePerTeamAndTypeAndStaleOnesSwept() throws Exception {
        Team team = new Team();
        team.save();
        Statistic stale = new Statistic();
        stale.teamId = team.getId();
        stale.type = "last_season";
        // A statistic row of a type the server does not send, which the sync must delete.
        stale.save();
        JSONObject stat = new JSONObject().put("victory_total", 1).put("defeat_total", 2).put("tie_total", 0)
                .put("points_average", "20.5").put("points_against_average", "10").put("try_average", "2")
                .put("try_against_average", "1").put("score_differential_average", "10.5")
                .put("points_offensive_bonus_total", 1).put("points_defensive_bonus_total", 0)
                .put("red_cards_total", 0).put("yellow_cards_total", 3);
        JSONObject stats = new JSONObject().put("rank", "5").put("points_total", 12).put("last_results", "[1]")
                .put("last_ranks", "[5]").put("last_days_played", "[\"01/12\"]");
        for (String type : new String[] {"global", "receiving", "visiting", "current_dynamic"}) {
            // All four types share one stat object, so changing it later changes every type in the
            // next sync.
            stats.put(type, stat);
        }
        Team.getTeamStatisticsFromJson(new JSONObject().put("stats", stats), team.getId());
        long globalId = Statistic.findStatisticForTeam(team.getId(), StatisticType.GLOBAL).getId();

        stat.put("victory_total", 7);
        // The second sync sends a higher victory total for every type.
        Team.getTeamStatisticsFromJson(new JSONObject().put("stats", stats), team.getId());

        // Four rows remain, one per type sent, and the stale row is gone.
        assertEquals(4, Statistic.find(Statistic.class, "team_id = ?", String.valueOf(team.getId())).size());
        Statistic global = Statistic.findStatisticForTeam(team.getId(), StatisticType.GLOBAL);
        // The global row is updated in place and keeps its local id, and string averages are
        // parsed to floats.
        assertEquals(globalId, (long) global.getId());
        assertEquals(7, global.victoryTotal);
        assertEquals(20.5f, global.pointAverage, 0f);
        // The current_dynamic key maps to the DYNAMIC type.
        assertEquals(3, Statistic.findStatisticForTeam(team.getId(), StatisticType.DYNAMIC).yellowCardsTotal);
        assertNull(Statistic.findById(Statistic.class, stale.getId()));
        // The quotes around each day entry are stripped before it is stored.
        assertEquals("\"01/12\"".replace("\"", ""), Team.findById(Team.class, team.getId()).lastDaysPlayed);
    }
}
