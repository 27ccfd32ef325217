package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import d.f.a.a;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Day;

import j.c0;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the game list and hands it to Day for storage. ParseException is caught because Day's
 * parsing can throw it.
 */
public class GetGamesTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null) {
                // Request games
                String requestUrl = BranchezRugbyApplication.applicationContext.getString(R.string.server_root) +
                BranchezRugbyApplication.applicationContext.getString(R.string.api_suffix) + "games/";
                a.a("url = " + requestUrl);

                c0 response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.s() == 200) {
                        String jsonString = response.d().D();
                        JSONObject json = new JSONObject(jsonString);
                        Day.getDaysFromJson(json);
                        return true;
                    } else {
                        a.b("Response code : " + response.s() + " body : " + response.d().D());
                    }
                }
            }
        } catch (JSONException | ParseException | IOException e) {
            a.a("Json error" + e.getLocalizedMessage());
        }
        return false;
    }
}
