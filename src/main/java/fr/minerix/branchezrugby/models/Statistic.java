/*
 * Stores one statistics row per team and statistic type, filled from API JSON. A refresh is
 * mark-and-sweep: setToDestroy flags all of a team's rows, getStatisticFromJson upserts by team
 * and type and clears the flag, and deleteOld then removes the team's rows that are still flagged.
 * Calling deleteOld before the upserts would delete rows that were about to be refreshed.
 */
package fr.minerix.branchezrugby.models;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.models.enums.StatisticType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistic extends SugarRecord {

    /**
     * JSON keys read by getStatisticFromJson.
     */
    private static String VICTORY_TOTAL = "victory_total";
    private static String DEFEAT_TOTAL = "defeat_total";
    private static String TIE_TOTAL = "tie_total";
    private static String POINTS_AVERAGE = "points_average";
    private static String POINTS_AGAINST_AVERAGE = "points_against_average";
    private static String TRY_AVERAGE = "try_average";
    private static String TRY_AGAINST_AVERAGE = "try_against_average";
    private static String SCORE_DIFFERENTIAL_AVERAGE = "score_differential_average";
    private static String POINTS_OFFENSIVE_BONUS_TOTAL = "points_offensive_bonus_total";
    private static String POINTS_DEFENSIVE_BONUS_TOTAL = "points_defensive_bonus_total";
    private static String RED_CARDS_TOTAL = "red_cards_total";
    private static String YELLOW_CARDS_TOTAL = "yellow_cards_total";

    /**
     * Numeric fields default to -1 until filled from JSON.
     */
    public long teamId = -1;
    /**
     * Holds StatisticType.getText(), the value that lookups match against.
     */
    public String type = null;
    public int victoryTotal = -1;
    public int defeatTotal = -1;
    public int tieTotal = -1;
    public float pointAverage = -1;
    public float pointTakenAverage = -1;
    public float tryAverage = -1;
    public float tryTakenAverage = -1;
    public float scoreDifferentialAverage = -1;
    public int pointOffensiveBonusTotal = -1;
    public int pointDefensiveBonusTotal = -1;
    public int redCardsTotal = -1;
    public int yellowCardsTotal = -1;
    public boolean toDestroy = false;

    public static void deleteOld(long teamId) {
        // The boolean column is stored as 1 or 0, hence the "1".
        Statistic.deleteAll(Statistic.class, "team_id = ? AND to_destroy = ?", String.valueOf(teamId), "1");
    }

    /**
     * Returns the first row for this team and type, or null if there is none.
     */
    public static Statistic findStatisticForTeam(long teamId, StatisticType type) {
        List<Statistic> stats = Statistic.find(Statistic.class, "team_id = ? AND type = ?", String.valueOf(teamId), type.getText());
        if (!stats.isEmpty()) {
            return stats.get(0);
        }
        return null;
    }

    /**
     * Upserts by team and type, so each pair keeps one row with a stable local id.
     */
    public static void getStatisticFromJson(JSONObject statJson, long teamId, StatisticType type) throws JSONException {
        Statistic statistic;
        //Query DB
        List<Statistic> stats = Statistic.find(Statistic.class, "team_id = ? AND type = ?", String.valueOf(teamId), type.getText());
        if (!stats.isEmpty()) {
            statistic = stats.get(0);
        } else {
            statistic = new Statistic();
        }
        statistic.type = type.getText();
        statistic.teamId = teamId;
        statistic.victoryTotal = statJson.getInt(VICTORY_TOTAL);
        statistic.defeatTotal = statJson.getInt(DEFEAT_TOTAL);
        statistic.tieTotal = statJson.getInt(TIE_TOTAL);
        // Averages are read as strings and parsed with Float.parseFloat, so "12.5" gives 12.5f; a
        // non-numeric string throws NumberFormatException rather than JSONException.
        statistic.pointAverage = Float.parseFloat(statJson.getString(POINTS_AVERAGE));
        statistic.pointTakenAverage = Float.parseFloat(statJson.getString(POINTS_AGAINST_AVERAGE));
        statistic.tryAverage = Float.parseFloat(statJson.getString(TRY_AVERAGE));
        statistic.tryTakenAverage = Float.parseFloat(statJson.getString(TRY_AGAINST_AVERAGE));
        statistic.scoreDifferentialAverage = Float.parseFloat(statJson.getString(SCORE_DIFFERENTIAL_AVERAGE));
        statistic.pointOffensiveBonusTotal = statJson.getInt(POINTS_OFFENSIVE_BONUS_TOTAL);
        statistic.pointDefensiveBonusTotal = statJson.getInt(POINTS_DEFENSIVE_BONUS_TOTAL);
        statistic.redCardsTotal = statJson.getInt(RED_CARDS_TOTAL);
        statistic.yellowCardsTotal = statJson.getInt(YELLOW_CARDS_TOTAL);
        // Clearing the flag keeps this row out of the next deleteOld.
        statistic.toDestroy = false;

        statistic.save();
        com.orhanobut.logger.Logger.d(statistic.toString());
    }
    /**
     * Flags every row of the team, whatever its type.
     */
    public static void setToDestroy(long teamId) {
        List<Statistic> stats = Statistic.find(Statistic.class, "team_id= ?", String.valueOf(teamId));
        for (Statistic s : stats) {
            s.toDestroy = true;
            s.save();
        }
    }
}
