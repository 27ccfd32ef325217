/*
 * Stores rugby games as Sugar ORM records built from API JSON, and builds a date-sorted list of
 * days and games for display. getGamesFromJson syncs one day: it flags that day's stored games,
 * upserts each JSON game through getGameFromJson (which clears the flag), then deletes rows still
 * flagged together with their articles, weather forecasts and bets. deleteForDay does the same
 * cascade for a whole day. getLocalGames mixes distinct calendar dates with games and sorts them
 * with DateASCComparator, so each date comes before the games played on it.
 */
package fr.minerix.branchezrugby.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends SugarRecord {

    /**
     * JSON keys read by getGameFromJson.
     */
    private static String ID = "id";
    private static String CREATED_AT = "created_at";
    private static String UPDATED_AT = "updated_at";
    private static String TEAM_VISITING = "team_visiting";
    private static String TEAM_RECEIVING = "team_receiving";
    private static String DATETIME = "datetime";
    private static String STADIUM_NAME = "stadium_name";
    private static String CITY_NAME = "city_name";

    public String apiId = null;
    public Date createdAt = null;
    public Date updatedAt = null;
    /**
     * Local ids of Team rows, left at -1 until getGameFromJson sets them.
     */
    public long visitingTeamId = -1;
    public long receivingTeamId = -1;
    public Date playedAt = null;
    public String stadiumName = null;
    public String cityName = null;
    public long dayId = -1;
    /**
     * Sync flag: set by getGamesFromJson before a refresh and cleared when the game is seen again
     * in the JSON.
     */
    public boolean toDestroy = false;

    /**
     * Dependents are deleted first, while the day's games and their local ids can still be looked
     * up.
     */
    public static void deleteForDay(Long dayId) {
        List<Game> games = Game.find(Game.class, "day_id = ?", String.valueOf(dayId));
        for (Game game : games) {
            Article.deleteForGame(game.getId());
            WeatherForecast.deleteForGame(game.getId());
            Bet.deleteForGame(game.getId());
        }
        Game.deleteAll(Game.class, "day_id = ?", String.valueOf(dayId));
    }

    /**
     * Returns the first stored match, or null when the id is null or empty or nothing matches.
     */
    public static Game getGameForApiId(String apiId) {
        if (!TextUtils.isEmpty(apiId)) {
            List<Game> games = Game.find(Game.class, "api_id = ?", apiId);
            if (games.size() > 0) {
                return games.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Upserts by API id: an existing row is reused, so its local id, which articles, forecasts and
     * bets use, stays the same. Any missing key throws JSONException before anything of the game
     * is saved.
     */
    public static void getGameFromJson(JSONObject gameJson, Day day) throws JSONException {
        Game game;
        //Search for game in DB
        List<Game> games = Game.find(Game.class, "api_id = ?", gameJson.getString(ID));
        if (!games.isEmpty()) {
            game = games.get(0);
        } else {
            game = new Game();
        }
        game.apiId = gameJson.getString(ID);
        game.dayId = day.getId();
        game.stadiumName = gameJson.getString(STADIUM_NAME);
        game.cityName = gameJson.getString(CITY_NAME);
        // Stores the local ids of the teams returned by Team.getTeamFromJson for the nested team
        // objects.
        game.receivingTeamId = Team.getTeamFromJson(gameJson.getJSONObject(TEAM_RECEIVING)).getId();
        game.visitingTeamId = Team.getTeamFromJson(gameJson.getJSONObject(TEAM_VISITING)).getId();
        // parseLocalDateTime ignores any offset in the text and toDate reads the result in the
        // device zone, so "2017-03-04T15:00:00+01:00" becomes 15:00 local time.
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
        // An empty string leaves the date unchanged: null for a new game, the earlier value for a
        // reused one.
        if (!TextUtils.isEmpty(gameJson.getString(CREATED_AT))) {
            game.createdAt = formatter.parseLocalDateTime(gameJson.getString(CREATED_AT)).toDate();
        }
        if (!TextUtils.isEmpty(gameJson.getString(UPDATED_AT))) {
            game.updatedAt = formatter.parseLocalDateTime(gameJson.getString(UPDATED_AT)).toDate();
        }
        if (!TextUtils.isEmpty(gameJson.getString(DATETIME))) {
            game.playedAt = formatter.parseLocalDateTime(gameJson.getString(DATETIME)).toDate();
        }
        // Clearing the flag keeps this game out of the sweep in getGamesFromJson.
        game.toDestroy = false;
        game.save();
        com.orhanobut.logger.Logger.d(game.toString());
    }

    static void getGamesFromJson(JSONArray gamesJson, Day day) throws JSONException {
        List<Game> gamesDB = Game.listAll(Game.class);
        // Only games of this day are flagged; games of other days keep their current flag.
        for (Game game : gamesDB) {
            if (game.dayId == day.getId()) {
                game.toDestroy = true;
                game.save();
            }
        }
        for (int i = 0; i < gamesJson.length(); i++) {
            Game.getGameFromJson(gamesJson.getJSONObject(i), day);
        }
        // The boolean column is stored as 1 or 0, so the flag is matched against "1".
        List<Game> gamesToDelete = Game.find(Game.class, "day_id = ? AND to_destroy = ?", String.valueOf(day.getId()), String.valueOf(1));
        for (Game g : gamesToDelete) {
            Article.deleteForGame(g.getId());
            WeatherForecast.deleteForGame(g.getId());
            Bet.deleteForGame(g.getId());
        }
        // This condition has no day filter, so it removes every flagged row.
        Game.deleteAll(Game.class, "to_destroy = ?", String.valueOf(1));
    }

    /**
     * Returns a raw list mixing Date and Game objects.
     */
    public static List getLocalGames(String championship) throws ParseException {
        List<Game> data;
        // An empty name or the localized "all championships" string means no filter.
        if (TextUtils.isEmpty(championship) || BranchezRugbyApplication.applicationContext.getResources().getString(R.string.all_championships).equals(championship)) {
            data = Game.listAll(Game.class);
        } else {
            // Joins each game to its day to filter on the day's championship name.
            String request = "SELECT game.id, game.api_id, game.receiving_team_id, game.visiting_team_id, game.visiting_team_id, game.played_at, game.created_at, game.updated_at, game.stadium_name, game.city_name, game.day_id, game.to_destroy FROM game JOIN day ON day.id = game.day_id WHERE day.championship_name = ?";
            data = Game.findWithQuery(Game.class, request, championship);
        }
        List<Date> days = new ArrayList<>();
        for (Game game : data) {
            if (game.playedAt != null) {
                // Formatting to yyyyMMdd and parsing back drops the time, so 15:30 and 20:00 on
                // the same day both give that day's midnight, and contains() then keeps one date
                // per day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                Date playedDate = sdf.parse(sdf.format(game.playedAt));
                if (playedDate != null && !days.contains(playedDate)) {
                    days.add(playedDate);
                }
            }
        }
        List<Object> list = new ArrayList<>();
        // Dates are added before games; Collections.sort is stable, so a date still precedes a
        // game played exactly at midnight, where the comparator returns 0.
        list.addAll(days);
        list.addAll(data);

        Collections.sort(list, new Game.DateASCComparator());
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Game)) return false;

        Game game = (Game) o;

        if (receivingTeamId != game.receivingTeamId) return false;
        if (visitingTeamId != game.visitingTeamId) return false;
        if (dayId != game.dayId) return false;
        if (toDestroy != game.toDestroy) return false;
        if (apiId != null ? !apiId.equals(game.apiId) : game.apiId != null) return false;
        if (createdAt != null ? !createdAt.equals(game.createdAt) : game.createdAt != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(game.updatedAt) : game.updatedAt != null)
            return false;
        if (playedAt != null ? !playedAt.equals(game.playedAt) : game.playedAt != null)
            return false;
        if (stadiumName != null ? !stadiumName.equals(game.stadiumName) : game.stadiumName != null)
            return false;
        return cityName != null ? cityName.equals(game.cityName) : game.cityName == null;
    }

    @Override
    public int hashCode() {
        int result = apiId != null ? apiId.hashCode() : 0;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (int) (receivingTeamId ^ (receivingTeamId >>> 32));
        result = 31 * result + (int) (visitingTeamId ^ (visitingTeamId >>> 32));
        result = 31 * result + (playedAt != null ? playedAt.hashCode() : 0);
        result = 31 * result + (stadiumName != null ? stadiumName.hashCode() : 0);
        result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
        result = 31 * result + (int) (dayId ^ (dayId >>> 32));
        result = 31 * result + (toDestroy ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Game{" +
                "Id='" + this.getId().toString() + "'" +
                "apiId='" + apiId + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", receivingTeamId=" + receivingTeamId +
                ", visitingTeamId=" + visitingTeamId +
                ", playedAt=" + playedAt +
                ", stadiumName='" + stadiumName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", dayId=" + dayId +
                ", toDestroy=" + toDestroy +
                '}';
    }

    /**
     * Orders Dates and Games by date. Anything without a date, including a Game with a null
     * playedAt, comes after every dated item.
     */
    public static class DateASCComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            Date date1 = null;
            Date date2 = null;
            // Exact class checks: a Date subclass is treated as undated.
            if (obj1.getClass().equals(Date.class)) {
                date1 = (Date) obj1;
            } else if (obj1.getClass().equals(Game.class)) {
                date1 = ((Game) obj1).playedAt;
            }
            if (obj2.getClass().equals(Date.class)) {
                date2 = (Date) obj2;
            } else if (obj2.getClass().equals(Game.class)) {
                date2 = ((Game) obj2).playedAt;
            }
            if (date1 != null && date2 != null) {
                return date1.compareTo(date2);
            } else {
                // Undated items go after dated ones, which keeps the order transitive.
                return date1 == null ? (date2 == null ? 0 : 1) : -1;
            }
        }
    }
}
