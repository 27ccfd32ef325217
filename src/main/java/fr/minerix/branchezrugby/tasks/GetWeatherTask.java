/*
 * Fetches the weather forecast for one game from the main server, building the URL from the game's
 * remote id and Constants.URL_WEATHER. The JSON object goes to
 * WeatherForecast.getWeatherForecastFromJson with the local game id. The game is loaded by local
 * id in the constructor, so an unknown id leaves it null and the task returns false without a
 * request. A non-200 status, a null response, or a JSON or IO failure also returns false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.WeatherForecast;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeatherTask extends AsyncTask<Void, Void, Boolean> {

    private final Game game;

    public GetWeatherTask(long localGameId){
        this.game = SugarRecord.findById(Game.class, localGameId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && game != null) {
                // Request weather
                String requestUrl = String.format("%s%s%s%s/%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.api_suffix),
                        "games/",
                        game.apiId,
                        Constants.URL_WEATHER
                );

                // For remote id 9 the URL is server_root + api_suffix + games/9/ followed by
                // Constants.URL_WEATHER.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONObject json = new JSONObject(jsonString);
                        // The local id is passed here, while the URL used apiId.
                        WeatherForecast.getWeatherForecastFromJson(json, game.getId());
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
