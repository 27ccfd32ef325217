/*
 * Sends a locally stored bet to the pronostic server and replaces it with the server's version.
 * The constructor loads the Bet by local id. The background step loads its Game through bet.gameId
 * and posts a bet object holding the game's remote id, both scores and the mood. On a 200 or 201
 * response it passes the returned JSON to Bet.getBetFromJson with the local game id and deletes
 * the original local row. Any failure leaves the local bet in place and returns false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Bet;
import fr.minerix.branchezrugby.models.Game;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBetTask extends AsyncTask<Void, Void, Boolean> {

    private final Bet bet;

    public PostBetTask(long localBetId){
        this.bet = SugarRecord.findById(Bet.class, localBetId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && bet != null) {
                // Post bet
                Game game = SugarRecord.findById(Game.class, bet.gameId);
                if(game != null) {
                    String requestUrl = String.format("%s%s%s",
                            BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root),
                            BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix),
                            "bets"
                    );

                    Logger.d("url = " + requestUrl);

                    // The payload nests the fields under "bet"; a 24–17 bet gives
                    // {"bet":{"game_id":<remote
                    // id>,"receiving_score":24,"visiting_score":17,"mood":<mood>}}.
                    JSONObject postData = new JSONObject();
                    JSONObject betData = new JSONObject();
                    try {
                        betData.put("game_id", game.apiId);
                        betData.put("receiving_score", bet.receivingTeamScore);
                        betData.put("visiting_score", bet.visitingTeamScore);
                        betData.put("mood", bet.mood);
                        postData.put("bet", betData);
                    } catch (JSONException e) {
                        Logger.e(e.getLocalizedMessage());
                    }

                    Response response = CommunicationHelper.post(requestUrl, postData);

                    if (response != null) {
                        // 201 Created is accepted alongside 200.
                        if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                            String jsonString = response.body().string();
                            JSONObject json = new JSONObject(jsonString);
                            // The server's bet is stored before the local one is deleted, so if
                            // parsing throws, the local bet survives and can be posted again.
                            Bet.getBetFromJson(json, game.getId());
                            // The local row is deleted only on this success path.
                            SugarRecord.delete(bet);
                            return true;
                        } else {
                            Logger.e("Response code : " + response.code() + " body : " + response.body().string());
                        }
                    }
                }
            }
        } catch (JSONException | IOException e) {
            Logger.d("Json error" + e.getLocalizedMessage());
        }
        return false;
    }
}
