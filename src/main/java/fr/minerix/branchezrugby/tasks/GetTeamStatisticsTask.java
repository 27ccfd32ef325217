package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import d.e.d_2;
import d.f.a.a;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Team;

import j.c0;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the statistics of one team and stores them under the team's local id.
 */
public class GetTeamStatisticsTask extends AsyncTask<Void, Void, Boolean> {

    private final Team team;

    public GetTeamStatisticsTask(long localTeamId){
        // A lookup that yields null makes the task return false without a request.
        this.team = d_2.findById(Team.class, localTeamId);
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

                a.a("url = " + requestUrl);

                c0 response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.s() == 200) {
                        String jsonString = response.d().D();
                        JSONObject json = new JSONObject(jsonString);
                        // The local id, not apiId, ties the stored statistics to this team.
                        Team.getTeamStatisticsFromJson(json, team.getId());
                        return true;
                    } else {
                        a.b("Response code : " + response.s() + " body : " + response.d().D());
                    }
                }
            }
        } catch (JSONException | IOException e) {
            a.a("Json error" + e.getLocalizedMessage());
        }
        return false;
    }
}
