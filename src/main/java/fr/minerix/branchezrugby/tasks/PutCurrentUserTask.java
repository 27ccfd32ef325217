/*
 * Sends the current user's favorite team, notification flag, platform and push id as a PUT to that
 * user's endpoint on a background thread. On a 200 or 201 reply it parses the returned JSON into a
 * user and saves it as the current user. The raw status code and body are kept in public fields
 * for the caller to read after the task finishes. The task returns true only when the reply parsed
 * into a user that was saved; every other path returns false.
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

public class PutCurrentUserTask extends AsyncTask<Void, Void, Boolean> {


    @SuppressWarnings("unused")
    private static final String LOG_TAG = PutCurrentUserTask.class.getSimpleName();

    /**
     * Stays 0, and responseBody stays null, when no request is sent, the response is null, or
     * reading the body throws.
     */
    public int responseCode;
    public String responseBody;

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (BranchezRugbyApplication.applicationContext != null) {
            User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
            if (currentUser != null) {
                String url = BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_server_root);
                url += BranchezRugbyApplication.applicationContext.getString(R.string.pronostic_api_suffix);
                // The root, the suffix and "users/" are joined with no separator added, so the
                // result depends on how the resource strings end.
                url += "users/" + currentUser.apiId;

                Logger.w("url = " + url);
                JSONObject params = new JSONObject();
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("favorite_team_id", currentUser.favoriteTeamId);
                    userInfo.put("notification_enabled", currentUser.isNotificationEnabled);
                    userInfo.put("platform", "android");
                    userInfo.put("push_id", currentUser.pushId);

                    params.put("user", userInfo);
                } catch (JSONException e) {
                    Logger.e(e.getLocalizedMessage());
                }

                Logger.d("params put user " + params.toString());

                Response result = CommunicationHelper.put(url, params);
                if (result != null) {
                    try {
                        // The body is read into a field once and reused for logging and parsing.
                        responseBody = result.body().string();
                        responseCode = result.code();

                        Logger.d("Response code : " + responseCode + " body : " + responseBody);

                        // Only 200 and 201 count as success; any other code is logged and falls
                        // through to return false.
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            try {
                                JSONObject responseJson = new JSONObject(responseBody);
                                User user = User.getUserFromJson(responseJson);
                                if (user != null) {
                                    BranchezRugbyApplication.currentUserManager.saveCurrentUser(user);
                                    return true;
                                } else {
                                    return false;
                                }

                            } catch (JSONException e) {
                                Logger.e("Json error : " + e.getLocalizedMessage());
                                return false;
                            }
                        } else {
                            Logger.e("Response code : " + responseCode + " body : " + responseBody);
                        }
                    } catch (IOException e) {
                        // A failure while reading the body is logged at verbose level and the task
                        // returns false.
                        Logger.v("IO error" + e.getLocalizedMessage());
                    }
                }
            }
        }
        return false;
    }
}
