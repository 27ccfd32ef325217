/*
 * Refreshes one stored bet from the pronostic server. The constructor resolves the remote bet id
 * to a Bet through Bet.getBetFromApiId. The background step requests that bet and passes the JSON
 * object to Bet.getBetFromJson. lastResponseCode holds the HTTP status of the response received,
 * or -1 when none arrived. A missing bet or context, a non-200 status, or a JSON or IO error
 * returns false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Bet;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBetTask extends AsyncTask<Void, Void, Boolean> {

    private Bet bet;
    /**
     * Stays -1 when the context or bet is missing, or when CommunicationHelper.get returns null or
     * throws.
     */
    public int lastResponseCode = -1;

    public GetBetTask(String betApiId){
        // If no stored bet has this remote id, bet is null and the task returns false without any
        // request.
        this.bet = Bet.getBetFromApiId(betApiId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && bet != null) {
                // Request bet
                // With bet apiId "abc" this gives pronostic root + pronostic suffix + "bets/abc".
                String requestUrl = String.format("%s%s%s%s%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix),
                        "bets",
                        "/",
                        bet.apiId
                );

                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    // Recorded before the status check, so 404 and other error codes are kept as
                    // well as 200.
                    lastResponseCode = response.code();
                    if (lastResponseCode == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONObject json = new JSONObject(jsonString);
                        // Stored under the bet's own game id, which needs no local game row.
                        Bet.getBetFromJson(json, bet.gameId);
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
