/*
 * Fetches the forecast summary for one game from the pronostic server's forecasts endpoint, using
 * the game's remote id. The JSON goes to ForecastSummary.getForecastFromJson with the local game
 * id. Unlike the other fetch tasks, it treats 204 No Content as success and returns true without
 * parsing anything. A missing game or context, a null response, any other status, or a JSON or IO
 * error yields false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.ForecastSummary;
import fr.minerix.branchezrugby.models.Game;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetForecastTask extends AsyncTask<Void, Void, Boolean> {

    private final Game game;

    public GetForecastTask(long localGameId){
        this.game = SugarRecord.findById(Game.class, localGameId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && game != null) {
                // Request forecast
                String requestUrl = String.format("%s%s%s%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix),
                        "forecasts/",
                        game.apiId
                );

                // For remote id 5 the URL ends in forecasts/5, with no trailing slash.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    // The code is read once into a local, so the 200 and 204 checks compare the
                    // same value.
                    int responseCode = response.code();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONObject json = new JSONObject(jsonString);
                        ForecastSummary.getForecastFromJson(json, game.getId());
                        return true;
                    } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) { // No content, still a success
                        // On 204 ForecastSummary is never called, so no JSON is handed over for
                        // this game.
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
