/*
 * Fetches, on a background thread, the tags of one article from the server's WordPress REST tags
 * endpoint filtered by post id, then passes the JSON array to Article.addTagsFromJson. The result
 * is true only when a 200 response was parsed and handed over. A missing application context, a
 * non-positive id, a null response, any other status code, or a JSON or IO error all give false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Article;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class GetArticleTagsTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Remote article id, used both in the query string and in the call that receives the parsed
     * tags.
     */
    private final long articleApid;

    public GetArticleTagsTask(long articleApid){
        this.articleApid = articleApid;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An id of 0 or less skips the request entirely and the task returns false.
            if (BranchezRugbyApplication.applicationContext != null && articleApid > 0) {
                // Request tags
                String requestUrl = String.format("%s%s%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.server_root),
                        "wp-json/wp/v2/tags?post=",
                        articleApid
                );

                // With an id of 42 the URL is the server_root string followed by
                // wp-json/wp/v2/tags?post=42.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONArray json = new JSONArray(jsonString);
                        // The array is passed together with the remote article id, not a local
                        // one.
                        Article.addTagsFromJson(json, articleApid);
                        return true;
                    } else {
                        // On any non-200 code the body is read only for the log line.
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
