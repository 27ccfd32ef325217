/*
 * Stores articles parsed from a JSON feed as Sugar ORM rows; each row is tied to a game by gameId
 * and matched to the server by apiId. getArticlesFromJson replaces a game's articles in three
 * steps: it marks the game's rows toDestroy, upserts each JSON entry through getArticleFromJson
 * (which clears the flag), then deletes the rows still marked. Tags arrive separately through
 * addTagsFromJson, which needs the article already saved under its apiId. getLocalArticles reads a
 * game's rows back and orders them with DateASCComparator.
 */
package fr.minerix.branchezrugby.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.common.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Représentation d'un article
 */
public class Article extends SugarRecord {
    /**
     * JSON keys read from the feed. Title and content are nested objects whose text sits under
     * rendered; images sit under better_featured_image.
     */
    private static String MEDIA_DETAILS = "media_details";
    private static String TITLE = "title";
    private static String LINK = "link";
    private static String CONTENT = "content";
    private static String NAME = "name";
    private static String MEDIUM = "medium";
    private static String THUMBNAIL = "thumbnail";
    private static String SOURCE_URL = "source_url";
    private static String SIZES = "sizes";
    private static String RENDERED = "rendered";
    private static String AUTHOR_NAME = "author";
    private static String UPDATED_AT = "modified";
    private static String CREATED_AT = "date";
    private static String ID = "id";
    private static String BETTER_FEATURED_IMAGE = "better_featured_image";

    /**
     * Server id used to find an existing row; -1 until it is set from JSON.
     */
    public long apiId;
    public Date createdAt;
    public Date updatedAt;
    public String authorName;
    public String title;
    public String linkUri;
    public String imageUri;
    public String thumbnailUri;
    public String text;
    /**
     * Tag names joined with ';', or null before addTagsFromJson runs.
     */
    public String tags;
    /**
     * Id of the local Game row, matched against game_id in queries; -1 when unset.
     */
    public long gameId;
    /**
     * Sweep flag for getArticlesFromJson: it stays true only on rows that were missing from the
     * latest JSON, until they are deleted.
     */
    public boolean toDestroy;

    public Article(){
        apiId = -1;
        createdAt = null;
        updatedAt = null;
        authorName = null;
        title = null;
        linkUri = null;
        imageUri = null;
        thumbnailUri = null;
        text = null;
        tags = null;
        gameId = -1;
        toDestroy = false;
    }

    /**
     * Joins non-empty name values with ';', so the names 'A', '' and 'B' give 'A;B'. Does nothing
     * when the article is not found or the array is null, and an empty array saves an empty tag
     * string. An element without a name throws JSONException before anything is saved.
     */
    public static void addTagsFromJson(JSONArray tagsJson, long apiId) throws JSONException {
        StringBuilder builder = new StringBuilder();
        Article article = getArticleFromApiId(apiId);
        if(article != null && tagsJson != null) {
            for (int index = 0; index < tagsJson.length(); index++) {
                String tag = tagsJson.getJSONObject(index).getString(NAME);
                if (!TextUtils.isEmpty(tag)) {
                    if(builder.length() > 0){
                        builder.append(";");
                    }
                    builder.append(tag);
                }
            }

            article.tags = builder.toString();
            article.save();
        }
    }

    public static void deleteForGame(Long gameId){
        // Deletes every stored article of the game, whatever its toDestroy flag.
        deleteAll(Article.class, "game_id = ?", String.valueOf(gameId));
    }

    public static Article getArticleFromApiId(long apiId){
        // If several rows share the api id, only the first one returned is used.
        List<Article> potentialArticles = Article.findWithQuery(Article.class, "SELECT * FROM article WHERE api_id = ?", String.valueOf(apiId));
        if(potentialArticles.isEmpty()){
            return null;
        }
        return potentialArticles.get(0);

    }

    public static Article getArticleFromJson(JSONObject articleJson, long gameId) throws JSONException {
        // Upsert: reuses the first row with this api id or else creates a new one; either way
        // every field below is overwritten and saved.
        List<Article> potentialArticles = Article.find(Article.class, "api_id = ?", articleJson.getString(ID));
        Article article;
        if(!potentialArticles.isEmpty()){
            article = potentialArticles.get(0);
        } else {
            article = new Article();
        }

        article.apiId = articleJson.getLong(ID);
        article.gameId = gameId;
        article.title = AndroidUtils.cleanText(articleJson.getJSONObject(TITLE).getString(RENDERED));
        article.text = AndroidUtils.cleanText(articleJson.getJSONObject(CONTENT).getString(RENDERED));
        article.authorName = articleJson.getString(AUTHOR_NAME);
        // get() throws JSONException when the key is absent. An explicit JSON null skips the
        // images and leaves imageUri and thumbnailUri as they were, which is null for a new
        // article.
        if(articleJson.get(BETTER_FEATURED_IMAGE) != null && !articleJson.isNull(BETTER_FEATURED_IMAGE)) {
            article.imageUri = articleJson.getJSONObject(BETTER_FEATURED_IMAGE).getString(SOURCE_URL);
            article.thumbnailUri = articleJson.getJSONObject(BETTER_FEATURED_IMAGE).getJSONObject(MEDIA_DETAILS).getJSONObject(SIZES).getJSONObject(THUMBNAIL).getString(SOURCE_URL);
        }

        // On change le domaine de l'url de l'article et on y ajoute son id
        article.linkUri = articleJson.getString(LINK);
        if(!TextUtils.isEmpty(article.linkUri)){
            article.linkUri =  String.format(Locale.ROOT, "%s?id=%d", article.linkUri.replace("feed.example", "site.example"), article.apiId);
        }

        DateTimeFormatter dateConverter = ISODateTimeFormat.dateTimeParser();
        // The ISO parser accepts both date-only and date-time strings. parseLocalDateTime keeps
        // only the local fields, and toDate() interprets them in the device's default time zone.
        article.createdAt = dateConverter.parseLocalDateTime(articleJson.getString(CREATED_AT)).toDate();
        article.updatedAt = dateConverter.parseLocalDateTime(articleJson.getString(UPDATED_AT)).toDate();
        // Clearing the flag is what keeps this row from being deleted by the sweep in
        // getArticlesFromJson.
        article.toDestroy = false;
        article.save();

        return article;
    }

    public static List<Article> getArticlesFromJson(JSONArray articleJson, long gameId) throws JSONException {
        List<Article> articles = new ArrayList<>();
        if(articleJson != null) {
            // Mark step: every stored article of this game is flagged before the JSON is applied.
            Iterator<Article> articlesToDestroy = Article.find(Article.class, "game_id= ?", String.valueOf(gameId)).iterator();

            while (articlesToDestroy.hasNext()) {
                Article article = articlesToDestroy.next();

                article.toDestroy = true;
                article.save();
            }

            for (int index = 0; index < articleJson.length(); index++) {
                Article gameArticle = getArticleFromJson(articleJson.getJSONObject(index), gameId);
                if (gameArticle != null) {
                    articles.add(gameArticle);
                }
            }

            // Sweep step: rows still flagged were not in the JSON and are deleted. The condition
            // has no game filter, so flagged rows of any game are removed too. An empty array
            // therefore deletes all of the game's articles, while a null array changes nothing and
            // returns an empty list.
            deleteAll(Article.class, "to_destroy IS ?", "1");
        }

        return articles;
    }

    /**
     * A null game gives an empty list; otherwise rows are read by the game's local id and sorted
     * newest first.
     */
    public static List<Article> getLocalArticles(Game game) {
        List<Article> articles = new ArrayList<>();
        if(game != null){
            String columnName = "game_id";
            articles = Article.findWithQuery(Article.class, "SELECT * FROM article WHERE " + columnName + " = ?", String.valueOf(game.getId()));
        }

        Collections.sort(articles, new DateASCComparator());

        return articles;
    }

    /**
     * Compares every persisted field except Sugar's own id, so two rows with identical content are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Article)) return false;

        Article article = (Article) o;

        if (apiId != article.apiId) return false;
        if (gameId != article.gameId) return false;
        if (toDestroy != article.toDestroy) return false;
        if (createdAt != null ? !createdAt.equals(article.createdAt) : article.createdAt != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(article.updatedAt) : article.updatedAt != null)
            return false;
        if (authorName != null ? !authorName.equals(article.authorName) : article.authorName != null)
            return false;
        if (title != null ? !title.equals(article.title) : article.title != null) return false;
        if (linkUri != null ? !linkUri.equals(article.linkUri) : article.linkUri != null)
            return false;
        if (imageUri != null ? !imageUri.equals(article.imageUri) : article.imageUri != null)
            return false;
        if (thumbnailUri != null ? !thumbnailUri.equals(article.thumbnailUri) : article.thumbnailUri != null)
            return false;
        if (text != null ? !text.equals(article.text) : article.text != null) return false;
        return tags != null ? tags.equals(article.tags) : article.tags == null;

    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, so equal articles hash alike; each long
        // is folded by XOR-ing its high 32 bits into its low 32 bits.
        int result = (int) (apiId ^ (apiId >>> 32));
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (authorName != null ? authorName.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (linkUri != null ? linkUri.hashCode() : 0);
        result = 31 * result + (imageUri != null ? imageUri.hashCode() : 0);
        result = 31 * result + (thumbnailUri != null ? thumbnailUri.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (int) (gameId ^ (gameId >>> 32));
        result = 31 * result + (toDestroy ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Article{" +
                "apiId=" + apiId +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", authorName='" + authorName + '\'' +
                ", title='" + title + '\'' +
                ", linkUri='" + linkUri + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", thumbnailUri='" + thumbnailUri + '\'' +
                ", text='" + text + '\'' +
                ", tags='" + tags + '\'' +
                ", gameId=" + gameId +
                ", toDestroy=" + toDestroy +
                '}';
    }

    /**
     * compare(first, second) uses second's createdAt against first's, so an article created later
     * sorts before an earlier one; null articles compare as equal.
     */
    public static class DateASCComparator implements Comparator<Article> {
        @Override
        public int compare(Article first, Article second) {
            if(first != null && second != null) {
                return second.createdAt.compareTo(first.createdAt);
            }

            return 0;
        }
    }
}
