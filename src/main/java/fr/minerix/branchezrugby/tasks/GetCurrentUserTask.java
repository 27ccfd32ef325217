/*
 * Requests the current user from the pronostic server's current_user endpoint after setting the
 * stored apiToken preference to null. It then builds a User with User.getUserFromJson and passes
 * it to currentUserManager.saveCurrentUser. The status code of any received response is kept in
 * the public responseCode field. Returns true only when a 200 body parses into a non-null User;
 * every other path returns false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.User;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentUserTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Stays 0 unless a response was received. It then holds that response's status, including
     * error codes.
     */
    public int responseCode;

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null) {
                // Clear API Token before fetching user
                BranchezRugbyApplication.preferencesManager.storeString("apiToken", null);
                final String requestUrl = BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root) +
                        BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix) +
                        "current_user";

                Logger.w("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);
                if (response != null) {
                    // The body is read once, before the status check, because an OkHttp response
                    // body can be consumed only once and it is needed both for logging and for
                    // parsing.
                    String jsonString = response.body().string();
                    int responseCode = response.code();
                    Logger.d("Response code : " + responseCode + " body : " + jsonString);

                    this.responseCode = response.code();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // JSON errors are caught here and logged at error level before returning
                        // false. The outer catch therefore handles only IO errors.
                        try {
                            JSONObject json = new JSONObject(jsonString);
                            User u = User.getUserFromJson(json);
                            // A null User from the parser counts as failure even though the status
                            // was 200.
                            if (u != null) {
                                BranchezRugbyApplication.currentUserManager.saveCurrentUser(u);
                                return true;
                            } else {
                                return false;
                            }
                        } catch (JSONException e) {
                            Logger.e("Json error : " + e.getLocalizedMessage());
                            return false;
                        }
                    } else {
                        Logger.e("Response code : " + responseCode + " body : " + jsonString);
                    }
                }
            }
        } catch (IOException e) {
            Logger.v("IO error" + e.getLocalizedMessage());
            return false;
        }
        return false;
    }
}
