/*
 * Requests the server's games endpoint and gives the parsed JSON object to Day.getDaysFromJson; no
 * constructor arguments are needed. The result is true after a 200 response is parsed and handed
 * over. A missing context, a null response, any other status code, or a JSON or IO failure gives
 * false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Day;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the game list and hands it to Day for storage.
 */
public class GetGamesTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null) {
                // Request games
                String requestUrl = BranchezRugbyApplication.applicationContext.getString(R.string.server_root) +
                BranchezRugbyApplication.applicationContext.getString(R.string.api_suffix) + "games/";
                // The URL is server_root plus api_suffix plus games/, ending with a slash.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        // The body must be a JSON object; an array or malformed text throws
                        // JSONException and the task returns false.
                        JSONObject json = new JSONObject(jsonString);
                        Day.getDaysFromJson(json);
                        return true;
                    } else {
                        // The body is read here only for the log line.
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
