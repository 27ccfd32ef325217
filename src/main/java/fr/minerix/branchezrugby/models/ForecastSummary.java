/*
 * Keeps one per-game summary of all predictions: the average predicted score for each team and the
 * number of bets per mood. getForecastFromJson upserts the row keyed on game_id, so repeated syncs
 * overwrite the same summary, and getLocalForecast reads it back for a game. Every numeric field
 * starts at -1 to mean not loaded yet. Equality and hashing cover the game and all figures but not
 * the SugarRecord row id.
 */
package fr.minerix.branchezrugby.models;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastSummary extends SugarRecord {
    private static String AVERAGE_RECEIVING_SCORE = "average_receiving_score";
    private static String AVERAGE_VISITING_SCORE = "average_visiting_score";
    private static String CONFIDENT_MOOD_COUNT = "confident_mood_count";
    private static String RISKY_MOOD_COUNT = "risky_mood_count";
    private static String UNCERTAIN_MOOD_COUNT = "uncertain_mood_count";
    private static String MIFFED_MOOD_COUNT = "miffed_mood_count";
    private static String TEASE_MOOD_COUNT = "tease_mood_count";

    /**
     * Local row id of the game this summary belongs to; -1 until set.
     */
    public long gameId = -1;

    /**
     * Averages are narrowed from the JSON double to float, so a value like 12.3 is stored as the
     * nearest float.
     */
    public float averageReceivingScore = -1;
    public float averageVisitingScore = -1;
    public int confidentMoodCount = -1;
    public int riskyMoodCount = -1;
    public int teaseMoodCount = -1;
    public int uncertainMoodCount = -1;
    public int miffedMoodCount = -1;

    /**
     * Removes every summary stored for gameId, with no effect when none exist.
     */
    public static void deleteForGame(long gameId) {
        deleteAll(ForecastSummary.class, "game_id = ?", String.valueOf(gameId));
    }

    /**
     * Parse and save a forecast summary from json data
     *
     * @param forecastSummaryJson  json forecast summary
     * @throws JSONException default exception
     */
    public static void getForecastFromJson(JSONObject forecastSummaryJson, Long gameId) throws JSONException {

        // Null JSON saves nothing; a null gameId reaches the unboxing below and throws
        // NullPointerException.
        if(forecastSummaryJson == null){
            return;
        }

        // Reuses the existing row for this game, so a second sync overwrites the first summary
        // instead of adding one.
        List<ForecastSummary> forecastSummaryList = SugarRecord.find(ForecastSummary.class, "game_id = ?", String.valueOf(gameId));
        ForecastSummary forecastSummary = new ForecastSummary();
        if (!forecastSummaryList.isEmpty()) {
            forecastSummary = forecastSummaryList.get(0);
        }
        forecastSummary.gameId = gameId;
        // All seven figures are required: a missing key makes getDouble or getInt throw
        // JSONException before save, leaving the stored row unchanged.
        forecastSummary.averageReceivingScore = (float)forecastSummaryJson.getDouble(AVERAGE_RECEIVING_SCORE);
        forecastSummary.averageVisitingScore = (float)forecastSummaryJson.getDouble(AVERAGE_VISITING_SCORE);
        forecastSummary.confidentMoodCount = forecastSummaryJson.getInt(CONFIDENT_MOOD_COUNT);
        forecastSummary.riskyMoodCount = forecastSummaryJson.getInt(RISKY_MOOD_COUNT);
        forecastSummary.uncertainMoodCount = forecastSummaryJson.getInt(UNCERTAIN_MOOD_COUNT);
        forecastSummary.miffedMoodCount = forecastSummaryJson.getInt(MIFFED_MOOD_COUNT);
        forecastSummary.teaseMoodCount = forecastSummaryJson.getInt(TEASE_MOOD_COUNT);

        forecastSummary.save();
    }

    /**
     * Return the game forecast summary
     * @param game game
     * @return the game forecast summary
     */
    public static ForecastSummary getLocalForecast(Game game) {
        // Returns null for a null game or when no summary has been synced for it.
        if (game == null) {
            return null;
        }

        List<ForecastSummary> forecastSummaryList = SugarRecord.find(ForecastSummary.class, "game_id = ?", String.valueOf(game.getId()));
        if (forecastSummaryList.size() > 0) {
            return forecastSummaryList.get(0);
        }

        return null;
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ForecastSummary.class != o.getClass()) return false;

        ForecastSummary that = (ForecastSummary) o;

        if (gameId != that.gameId) return false;
        if (Float.compare(that.averageReceivingScore, averageReceivingScore) != 0) return false;
        if (Float.compare(that.averageVisitingScore, averageVisitingScore) != 0) return false;
        if (confidentMoodCount != that.confidentMoodCount) return false;
        if (riskyMoodCount != that.riskyMoodCount) return false;
        if (uncertainMoodCount != that.uncertainMoodCount) return false;
        if (miffedMoodCount != that.miffedMoodCount) return false;
        return teaseMoodCount == that.teaseMoodCount;

    }

    @Override
    public int hashCode() {
        int result = (int) (gameId ^ (gameId >>> 32));
        // Matches Float.compare equality: 0.0f hashes to 0, while -0.0f, which compares unequal,
        // hashes to its sign bit 0x80000000.
        result = 31 * result + (averageReceivingScore != +0.0f ? Float.floatToIntBits(averageReceivingScore) : 0);
        result = 31 * result + (averageVisitingScore != +0.0f ? Float.floatToIntBits(averageVisitingScore) : 0);
        result = 31 * result + confidentMoodCount;
        result = 31 * result + riskyMoodCount;
        result = 31 * result + uncertainMoodCount;
        result = 31 * result + miffedMoodCount;
        result = 31 * result + teaseMoodCount;
        return result;
    }

    @Override
    public String toString() {
        return "ForecastSummary{" +
                "gameId=" + gameId +
                ", averageReceivingScore=" + averageReceivingScore +
                ", averageVisitingScore=" + averageVisitingScore +
                ", confidentMoodCount=" + confidentMoodCount +
                ", riskyMoodCount=" + riskyMoodCount +
                ", uncertainMoodCount=" + uncertainMoodCount +
                ", miffedMoodCount=" + miffedMoodCount +
                ", teaseMoodCount=" + teaseMoodCount +
                '}';
    }
}
