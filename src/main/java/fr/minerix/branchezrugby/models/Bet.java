/*
 * Stores one user's predicted score for both teams of a game, plus a mood and optional image, as a
 * SugarRecord row linked to a game and a user by local ids and to the server by apiId. JSON import
 * upserts by apiId, so syncing the same server bet twice updates one row instead of adding
 * another. getLocalBets builds a game's display list with the current user's bet at index 0,
 * creating an unsaved placeholder when a logged-in user has none. Numeric fields start at -1 to
 * mean unset.
 */
package fr.minerix.branchezrugby.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bet extends SugarRecord {
    private static String BETS = "bets";
    private static String ID = "id";
    private static String USER = "user";
    public final static String CONFIDENT = "confident";
    public final static String UNCERTAIN = "uncertain";
    public final static String RISKY = "risky";
    public final static String MIFFED = "miffed";
    public final static String TEASE = "tease";
    private static String RECEIVING_SCORE = "receiving_score";
    private static String VISITING_SCORE = "visiting_score";
    private static String MOOD = "mood";
    private static String IMAGE_URL = "image_url";
    private static String CREATED_AT = "created_at";
    private static String UPDATED_AT = "updated_at";

    /**
     * Server-side id, matched against the api_id column to find an existing local row during
     * import.
     */
    public String apiId = null;

    /**
     * Local row ids of the game and user; -1 means not linked yet.
     */
    public long gameId = -1;
    public long userId = -1;

    /**
     * Predicted scores; -1 means no score entered.
     */
    public int receivingTeamScore = -1;
    public int visitingTeamScore = -1;

    public String mood = null;
    public String imageUrl = null;

    public Date createdAt = new Date();
    public Date updatedAt = new Date();

    /**
     * Removes every stored bet whose game_id equals gameId, with no effect when none match.
     */
    public static void deleteForGame(long gameId) {
        deleteAll(
                Bet.class,
                "game_id = ?",
                String.valueOf(gameId)
        );
    }
    /**
     * get bet by api id
     *
     * @param apiId bet unique api id
     * @return bet or null
     */
    public static Bet getBetFromApiId(String apiId) {
        // A null or empty id skips the query and returns null; with duplicates, the first row
        // found is returned.
        if (!TextUtils.isEmpty(apiId)) {
            List<Bet> bets = SugarRecord.find(Bet.class, "api_id = ?", apiId);
            if (bets.size() > 0) {
                return bets.get(0);
            }
        }

        return null;
    }

    /**
     * Parse and save a bet from json data
     *
     * @param betJson  json bet
     * @param gameId   game id
     * @throws JSONException JSONException
     */
    public static void getBetFromJson(JSONObject betJson, long gameId) throws JSONException {
        User user = User.getUserFromJson(betJson.getJSONObject(USER));
        // Looks up an existing row by server id so the same object is updated and saved in place
        // rather than duplicated.
        List<Bet> localBets = SugarRecord.find(Bet.class, "api_id = ?", betJson.getString(ID));
        Bet bet = new Bet();
        if (!localBets.isEmpty()) {
            bet = localBets.get(0);
        }
        bet.apiId = betJson.getString(ID);
        bet.gameId = gameId;
        // When no user is parsed, userId keeps its previous value, or -1 for a new bet.
        if (user != null) {
            bet.userId = user.getId();
        }
        bet.receivingTeamScore = betJson.getInt(RECEIVING_SCORE);
        bet.visitingTeamScore = betJson.getInt(VISITING_SCORE);
        bet.mood = betJson.getString(MOOD);
        // image_url is optional: an absent key leaves imageUrl null, while id, scores, mood and
        // both dates are required and getString/getInt throw JSONException if any is missing.
        bet.imageUrl = (betJson.has(IMAGE_URL)) ? betJson.getString(IMAGE_URL) : null;

        // parseLocalDateTime drops any offset in the string and toDate reads the wall-clock time
        // in the device's default zone.
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
        bet.createdAt = formatter.parseLocalDateTime(betJson.getString(CREATED_AT)).toDate();
        bet.updatedAt = formatter.parseLocalDateTime(betJson.getString(UPDATED_AT)).toDate();

        // save() writes the row and returns its id, which is logged here.
        com.orhanobut.logger.Logger.d("bet save result" + String.valueOf(bet.save()));
        com.orhanobut.logger.Logger.d(bet.toString());
    }

    /**
     * Parse and save a bets from json data
     *
     * @param jsonObject json with bets
     * @param gameId     bets related game
     * @throws JSONException default exception
     */
    public static void getBetsFromJson(JSONObject jsonObject, Long gameId) throws JSONException {
        // Null input or a missing bets key imports nothing; an error on any element stops the
        // loop, leaving earlier bets saved.
        if (jsonObject == null || !jsonObject.has(BETS)) {
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray(BETS);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject betJson = jsonArray.getJSONObject(i);
            getBetFromJson(betJson, gameId);
        }
    }

    /**
     * Get from game and user.
     *
     * @param gameId game id
     * @param userId user id
     * @return existing or new bet
     */
    public static Bet getFromGameAndUser(long gameId, long userId) {
        // Returns the first stored bet for this game and user pair, if any.
        List<Bet> betList = SugarRecord.find(Bet.class, "game_id = ? AND user_id = ?", String.valueOf(gameId), String.valueOf(userId));
        if (betList.size() > 0) {
            return betList.get(0);
        }
        // No stored bet: returns a new unsaved Bet with both ids set, which the caller must save
        // to persist.
        Bet bet = new Bet();
        bet.gameId = gameId;
        bet.userId = userId;
        return bet;
    }

    /**
     * Find local game bets
     *
     * @param game betted on
     * @return bets
     */
    public static List<Bet> getLocalBets(Game game) {
        if (game == null) {
            return null;
        }
        // A value above -1 is treated as logged in.
        long idCurrentUser = BranchezRugbyApplication.currentUserManager.getCurrentUserId();
        List<Bet> bets;

        // Logged in, only bets of users flagged as friends are listed; otherwise every bet for the
        // game is.
        if (idCurrentUser > -1) {
            // logged in, friends only
            String custom_query = "SELECT * FROM bet JOIN user ON user.id = bet.user_id WHERE bet.game_id = ? AND user.is_friend = ?";
            bets = SugarRecord.findWithQuery(Bet.class, custom_query, String.valueOf(game.getId()), "1");
        } else {
            // not logged in
            bets = SugarRecord.find(Bet.class, "game_id = ?", String.valueOf(game.getId()));
        }
        // Drops the current user's bets from the list so that only one of them is re-added at the
        // front below.
        Iterator<Bet> iterator = bets.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().userId == idCurrentUser) {
                iterator.remove();
            }
        }

        // Example: user 7 logged in, friend bet A and own bet B loaded as [A, B]; the loop leaves
        // [A], this query finds B and the result is [B, A].
        List<Bet> bet = SugarRecord.findWithQuery(Bet.class, "SELECT * FROM bet WHERE game_id = ? AND user_id = ?", String.valueOf(game.getId()), String.valueOf(idCurrentUser));
        if (bet.size() > 0) {
            bets.add(0, bet.get(0));
        } else {
            // No own bet: a logged-in user gets a new unsaved bet at index 0; when not logged in,
            // nothing is added.
            Bet bet_tmp = new Bet();
            if (idCurrentUser > -1) {
                bet_tmp.userId = idCurrentUser;
                bet_tmp.gameId = game.getId();
                bets.add(0, bet_tmp);
            }
        }

        return bets;
    }

    /**
     * Compares every declared field but not the SugarRecord row id, so two rows with identical
     * content are equal; hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Bet.class != o.getClass()) return false;

        Bet bet = (Bet) o;

        if (gameId != bet.gameId) return false;
        if (userId != bet.userId) return false;
        if (receivingTeamScore != bet.receivingTeamScore) return false;
        if (visitingTeamScore != bet.visitingTeamScore) return false;
        if (apiId != null ? !apiId.equals(bet.apiId) : bet.apiId != null) return false;
        if (mood != null ? !mood.equals(bet.mood) : bet.mood != null) return false;
        if (imageUrl != null ? !imageUrl.equals(bet.imageUrl) : bet.imageUrl != null)
            return false;
        if (createdAt != null ? !createdAt.equals(bet.createdAt) : bet.createdAt != null)
            return false;
        return updatedAt != null ? updatedAt.equals(bet.updatedAt) : bet.updatedAt == null;

    }

    @Override
    public int hashCode() {
        int result = apiId != null ? apiId.hashCode() : 0;
        // Folds the 64-bit id into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (gameId ^ (gameId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + receivingTeamScore;
        result = 31 * result + visitingTeamScore;
        result = 31 * result + (mood != null ? mood.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Bet{" +
                "apiId='" + apiId + '\'' +
                ", gameId=" + gameId +
                ", userId=" + userId +
                ", receivingTeamScore=" + receivingTeamScore +
                ", visitingTeamScore=" + visitingTeamScore +
                ", mood='" + mood + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
