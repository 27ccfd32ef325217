/*
 * Drives the article features on Robolectric: the game screen's article list, the article reader
 * opened from that list or from a server id, and the JSON sync in Article. UI tests open a seeded
 * game through the shared support class, act on views, idle the main looper or wait for background
 * tasks, then check shown texts, recorded backend requests and stored rows. Error paths are
 * reached by setting the backend to failing before a refresh or a launch.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import fr.minerix.branchezrugby.activities.ArticleListActivity;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.models.Game;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticlesTest extends AppRobolectricSupport {

    @Test
    public void theGamesArticlesAreListedNewestFirstWithTheirTags() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 1);
        ViewPager pager = game.findViewById(R.id.game_pager);
        // Moving to page 0 first makes the move to page 1 a real change, since ViewPager does not
        // report selecting the page that is already current.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(game.findViewById(R.id.article_list_recycler_view));
        int newest = shown.indexOf("La composition des Falaises");
        // The newer article's title must be shown and must come before the older one.
        assertTrue(newest >= 0 && newest < shown.indexOf("Falaises - Val-de-Brume : choc des leaders"));
        // The row right after the title carries the tags, each prefixed with # and joined by ", ".
        assertTrue(shown.get(newest + 1).endsWith(" #Top 14, #Composition"));
    }

    @Test
    public void aGameWithoutArticlesShowsTheEmptyTextAndAFailingServerTheErrorBar() throws Exception {
        Activity game = openGame("US Pins-Hauts", 1);
        View list = game.findViewById(R.id.article_list_recycler_view);
        assertNotNull(findText(list, "Aucune analyse pour ce match"));

        // The backend fails only after the first load, so the empty text comes from a successful
        // empty answer and the refresh then reaches the error bar.
        backend.setFailing(true);
        pullToRefresh(list);
        waitForTasks();

        assertNotNull(findText(game.getWindow().getDecorView(), "Impossible de charger les analyses"));
    }

    @Test
    public void theReaderPagesThroughTheGamesArticlesAndSharesTheShownOne() throws Exception {
        Activity game = openGame("Racing Club des Falaises", 1);
        // Taps the older article, which is second in the list, so the reader should open at index
        // 1.
        rowOf(findText(game.findViewById(R.id.article_list_recycler_view), "Falaises - Val-de-Brume : choc des leaders")).performClick();
        Activity reader = openNextStarted();
        ViewPager pager = reader.findViewById(R.id.article_pager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Falaises - Val-de-Brume : choc des leaders", reader.getTitle().toString());
        assertNotNull(findText(pager, "Branchez Rugby - la rédaction"));
        // Paging back to index 0 must retitle the activity with the newest article.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("La composition des Falaises", reader.getTitle().toString());

        shadowOf(reader).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed French lead followed by the shown article's rewritten link,
        // which ends with its server id.
        assertEquals("Une analyse à lire : https://site.example/falaises-composition/?id=2004", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theReaderOpenedWithAnApiIdFetchesTheArticleAndItsTags() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)
                .putExtra("fr.minerix.branchezrugby.intent_article_apid", 2007L);
        // Given only the server id extra, the list activity acts as a single-article reader and
        // must fetch the post itself.
        Activity reader = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        waitForTasks();

        assertTrue(backend.requests().contains("GET /wp-json/wp/v2/posts/2007"));
        TextView title = reader.findViewById(R.id.article_title);
        assertEquals("Salins - Roche-Noire : le derby du littoral", title.getText().toString());
        // Tags are stored joined by semicolons, in the order the server sends them.
        assertEquals("Pro D2;Avant-match", Article.getArticleFromApiId(2007).tags);
        assertEquals("Branchez Rugby", ((Toolbar) reader.findViewById(R.id.match_toolbar)).getTitle().toString());
    }

    @Test
    public void theReaderShowsTheErrorBarWhenTheArticleCannotBeFetched() throws Exception {
        backend.setFailing(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)
                .putExtra("fr.minerix.branchezrugby.intent_article_apid", 2007L);
        Activity reader = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        waitForTasks();

        assertNotNull(findText(reader.getWindow().getDecorView(), "Impossible de joindre le serveur"));
        // A failed fetch must leave no local row for that server id.
        assertNull(Article.getArticleFromApiId(2007));
    }

    /**
     * Builds a minimal post whose title sits in a bold tag and whose content is two paragraphs
     * split by a newline, so the stored text shows the markup being stripped.
     */
    private static JSONObject post(int id, String date, String link) throws Exception {
        return new JSONObject().put("id", id).put("title", new JSONObject().put("rendered", "<b>T" + id + "</b>"))
                .put("content", new JSONObject().put("rendered", "<p>a</p>\n<p>b</p>")).put("author", 1)
                .put("better_featured_image", JSONObject.NULL).put("link", link).put("date", date).put("modified", date);
    }

    @Test
    public void articleSyncRewritesLinksJoinsTagsSortsNewestFirstAndSweeps() throws Exception {
        Game game = new Game();
        game.save();
        Article.getArticlesFromJson(new JSONArray().put(post(1, "2026-12-01T10:00:00", "https://feed.example/a/"))
                .put(post(2, "2026-12-03T10:00:00", "")), game.getId());
        long keptId = Article.getArticleFromApiId(1).getId();

        // The feed link is moved onto the site host with the post id added as its id parameter; an
        // empty link stays empty.
        assertEquals("https://site.example/a/?id=1", Article.getArticleFromApiId(1).linkUri);
        assertEquals("T1", Article.getArticleFromApiId(1).title);
        assertEquals("ab", Article.getArticleFromApiId(1).text);
        assertEquals("", Article.getArticleFromApiId(2).linkUri);
        // Post 2, dated two days later, leads the game's list.
        assertEquals(2, Article.getLocalArticles(game).get(0).apiId);
        Article.addTagsFromJson(new JSONArray().put(new JSONObject().put("name", "Top 14"))
                .put(new JSONObject().put("name", "")).put(new JSONObject().put("name", "XV")), 1);
        assertEquals("Top 14;XV", Article.getArticleFromApiId(1).tags);

        // A second sync without post 2 deletes it, while post 1 is updated in place and keeps the
        // local id captured earlier.
        Article.getArticlesFromJson(new JSONArray().put(post(1, "2026-12-01T10:00:00", "https://feed.example/a/")), game.getId());

        assertNull(Article.getArticleFromApiId(2));
        assertEquals(keptId, (long) Article.getArticleFromApiId(1).getId());
    }
}
