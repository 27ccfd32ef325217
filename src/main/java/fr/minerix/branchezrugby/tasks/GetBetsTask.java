/*
 * Fetches every bet for one game from the pronostic server, using the game's remote id as the
 * game_id query parameter. The JSON object goes to Bet.getBetsFromJson with the local game id. The
 * game is looked up in the constructor, so a local id with no stored game makes the task return
 * false without a request. A null response, any other status, or a JSON or IO error also gives
 * false.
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

public class GetBetsTask extends AsyncTask<Void, Void, Boolean> {

    private final Game game;

    public GetBetsTask(long localGameId){
        this.game = SugarRecord.findById(Game.class, localGameId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && game != null) {
                // Request bets
                String requestUrl = String.format("%s%s%s%s%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix),
                        "bets",
                        "?game_id=",
                        game.apiId
                );

                // For remote id 12 the URL is the pronostic root and suffix followed by
                // bets?game_id=12.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        // The body is parsed as a JSON object, not an array, so a top-level array
                        // raises JSONException and the task returns false.
                        JSONObject json = new JSONObject(jsonString);
                        // The local id is passed here, while the remote id went into the query
                        // string.
                        Bet.getBetsFromJson(json, game.getId());
                        return true;
                    } else {
                        Logger.e("Response code : " + response.code() + " body : " + response.body().string());
                    }
                }
            }
        } catch (JSONException | IOException e) {
            Logger.d("Json error" + e.getLocalizedMessage());
        }
        return false;
    }
}
