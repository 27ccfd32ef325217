/*
 * Loads the articles linked to one game. The constructor looks the game up locally, its remote id
 * builds the articles URL, and the returned JSON array goes to Article.getArticlesFromJson with
 * the local game id. A GetArticleTagsTask is posted to the main looper for each article in the
 * resulting list, so tag fetches start only after the list has been parsed. A missing game or
 * context, a non-200 response, or a JSON or IO error gives false.
 */
package fr.minerix.branchezrugby.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.CommunicationHelper;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.models.Game;

import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetArticlesTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Looked up on the thread that constructs the task. It is null when no stored game has that
     * id, and the task then makes no request.
     */
    private final Game game;

    public GetArticlesTask(long localGameId){
        this.game = SugarRecord.findById(Game.class, localGameId);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (BranchezRugbyApplication.applicationContext != null && game != null) {
                // Request articles
                String requestUrl = String.format("%s%s%s%s/%s",
                        BranchezRugbyApplication.applicationContext.getString(R.string.server_root),
                        BranchezRugbyApplication.applicationContext.getString(R.string.api_suffix),
                        "games/",
                        game.apiId,
                        Constants.URL_ARTICLES
                );

                // The URL is server_root, api_suffix, "games/", the game's remote id, a slash and
                // Constants.URL_ARTICLES; remote id 7 gives .../games/7/ followed by that
                // constant.
                Logger.d("url = " + requestUrl);

                Response response = CommunicationHelper.get(requestUrl);

                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String jsonString = response.body().string();
                        JSONArray json = new JSONArray(jsonString);
                        // The local id is passed here, while the URL used the remote apiId;
                        // swapping the two would address the wrong record.
                        List<Article> articles = Article.getArticlesFromJson(json, game.getId());
                        // An empty list posts no tag tasks and still returns true.
                        for(final Article article: articles){
                            // Each posted Runnable captures its own final article, so each tag
                            // task receives that article's apiId rather than the last one in the
                            // loop.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    new GetArticleTagsTask(article.apiId).execute((Void) null);
                                }
                            });
                        }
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
