/*
 * Fetches statistics for one team. The constructor loads the Team by local id, and the background
 * step requests teams/<remote id>/stats/ on the main server. The JSON object goes to
 * Team.getTeamStatisticsFromJson with the local team id. A missing team or context, a null
 * response, any other status, or a JSON or IO error gives false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Team;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamStatisticsTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Null when no stored team has the given local id; the request is then skipped.
     */
    private final Team team;

    public GetTeamStatisticsTask(long localTeamId){
        this.team = SugarRecord.findById(Team.class, localTeamId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && team != null) {
                // Request stats
                String requestUrl = String.format("%s%s%s%s/%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.api_suffix),
                        "teams/",
                        team.apiId,
                        "stats/"
                );

                // For remote id 3 the URL is server_root + api_suffix + teams/3/stats/, with a
                // trailing slash.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONObject json = new JSONObject(jsonString);
                        // The local team id is passed on, while the URL used the remote apiId.
                        Team.getTeamStatisticsFromJson(json, team.getId());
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
