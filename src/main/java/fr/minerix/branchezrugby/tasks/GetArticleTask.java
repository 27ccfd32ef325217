/*
 * Fetches one article by its remote id from the WordPress posts endpoint and hands the JSON object
 * to Article.getArticleFromJson. It then starts a GetArticleTagsTask for the same id. The tags
 * task is launched only after a 200 response has been parsed, so tags are never requested for an
 * article whose fetch failed. A missing context, a non-positive id, a null response, any other
 * status, or a JSON or IO error gives false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.models.Article;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleTask extends AsyncTask<Void, Void, Boolean> {

    private final long articleApid;

    public GetArticleTask(long articleApid){
        this.articleApid = articleApid;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && articleApid > 0) {
                // Request article
                String requestUrl = String.format("%s%s%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.server_root),
                        "wp-json/wp/v2/posts/",
                        articleApid
                );

                // For id 42 the URL is server_root followed by wp-json/wp/v2/posts/42.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONObject json = new JSONObject(jsonString);
                        Article.getArticleFromJson(json, 0);

                        // AsyncTask.execute must be called on the main thread, so the follow-up
                        // task is posted to the main looper rather than started from this
                        // background thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                new GetArticleTagsTask(articleApid).execute((Void) null);
                            }
                        });

                        // True is returned as soon as the tags task is posted, not when it
                        // finishes, so its outcome is not reflected here.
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
