/*
 * Shows one or more articles in a swipeable pager, with one ArticleFragment per article and a
 * toolbar title that follows the selected page. Intent extras pick the source. A positive game id
 * loads that game's stored articles; otherwise one article is looked up locally by its API id. If
 * nothing was found and the API id is positive, onStart runs GetArticleTask, and on success the
 * fetched article is appended and the adapter refreshed. mArticles and mFragmentList are kept
 * index-aligned, so pager position i maps to mArticles.get(i) for both the title and sharing.
 */
package fr.minerix.branchezrugby.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.MenuItemCompat;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.activities.fragments.ArticleFragment;
import fr.minerix.branchezrugby.adapters.PagerAdapter;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.tasks.GetArticleTask;
import fr.minerix.branchezrugby.ui.CustomSwipePager;
import fr.minerix.branchezrugby.ui.TileTypefaceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArticleListActivity extends BaseAppCompatActivity {
    @BindView(R.id.article_pager) protected CustomSwipePager mPager;
    @BindView(R.id.match_toolbar) protected Toolbar mToolBar;

    /**
     * Same order and length as mArticles; each fragment is built from the article at the same
     * index.
     */
    private List<Fragment> mFragmentList;
    private PagerAdapter mAdapter;
    private List<Article> mArticles;
    /**
     * Local database id of the article to show first; it is compared with Article.getId() in
     * onCreate.
     */
    private long mSelectedArticleId;
    private long mGameId;
    /**
     * Server-side id used for the local lookup and the network fetch. It is -1 when the extra is
     * missing and 0 when the intent has no extras at all.
     */
    private long mArticleApid;
    /**
     * Non-null only while a fetch is running; getArticle uses this to start at most one fetch at a
     * time.
     */
    private GetArticleTask getArticleTask;

    /**
     * Sets the toolbar title to the title of the article at the given pager index, rendered in the
     * Aleo font and black.
     */
    private void setActivityTitle(int index){
        // An out-of-range index, such as position 3 with 2 articles, leaves the current title
        // unchanged.
        if (mArticles.size() > index && mArticles.get(index) != null) {
            Article article = mArticles.get(index);

            Typeface typefaceAleo = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Bold.otf");
            SpannableString SpanString = new SpannableString(article.title);
                // Context.getColor exists only from API 23 (M), so older devices read the colour
                // through getResources().
                SpanString.setSpan(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? new TileTypefaceSpan("Aleo", typefaceAleo, 2f, 0f, 1f, getResources().getColor(R.color.black)) : new TileTypefaceSpan("Aleo", typefaceAleo, 2f, 0f, 1f, getColor(R.color.black)), 0, SpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setTitle(SpanString);
        }
    }

    public void getArticle() {
        // A second call while a fetch is running returns at once instead of starting another task.
        if (getArticleTask != null) {
            return;
        }

        getArticleTask = new GetArticleTask(mArticleApid) {
            @Override
            protected void onPostExecute(final Boolean success) {
                if (success) {
                    // On success the article is read back from local storage by its API id; if
                    // that lookup returns null, no page is added.
                    Article article = Article.getArticleFromApiId(mArticleApid);
                    if (article != null) {
                        mArticles.add(article);
                        mFragmentList.add(ArticleFragment.newInstance(article.getId(), -1));
                        // The new fragment list is handed to the adapter and then announced, so
                        // the pager shows the added page.
                        mAdapter.setFragments(mFragmentList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (ArticleListActivity.this != null) {
                        com.andrognito.flashbar.Flashbar.Builder snackbar = new com.andrognito.flashbar.Flashbar.Builder(ArticleListActivity.this);
                        snackbar.gravity(com.andrognito.flashbar.Flashbar.Gravity.BOTTOM);
                        snackbar.duration(Constants.TOAST_DISPLAY_TIME);
                        snackbar.backgroundColorRes(R.color.redcard);
                        snackbar.message(getString(R.string.error_server));
                        snackbar.build().show();
                    }
                    com.orhanobut.logger.Logger.w("connexion error with server");
                }
                // Cleared on both the success and failure paths, so a later getArticle call can
                // start a new fetch.
                getArticleTask = null;
            }

            @Override
            protected void onCancelled() {
                // The cancel path (see onDestroy) also clears the task reference.
                getArticleTask = null;
            }
        };

        getArticleTask.execute((Void) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setHomeAsUpIndicator(Objects.requireNonNull(getDrawable(R.drawable.ic_back)).mutate());
            }
        }

        // Get data from intent
        if (getIntent().getExtras() != null) {
            // getLongExtra returns -1 for any missing extra; with no extras at all, the three ids
            // keep their default of 0.
            mGameId = getIntent().getLongExtra("fr.minerix.branchezrugby.intent_game_id", -1);
            mSelectedArticleId = getIntent().getLongExtra("fr.minerix.branchezrugby.intent_article_id", -1);
            mArticleApid = getIntent().getLongExtra("fr.minerix.branchezrugby.intent_article_apid", -1);
        }

        mFragmentList = new ArrayList<>();
        mArticles = new ArrayList<>();
        // A game id of 0 or -1 falls through to the single-article lookup by API id.
        if (mGameId > 0) {
            // Replaces the empty list with the game's stored articles; the fragment loop below
            // follows their order.
            mArticles = Article.getLocalArticles(SugarRecord.findById(Game.class, mGameId));
        } else {
            Article article = Article.getArticleFromApiId(mArticleApid);
            if (article != null) {
                mArticles.add(article);
            }
        }

        if (!mArticles.isEmpty()) {
            for (Article article : mArticles) {
                mFragmentList.add(ArticleFragment.newInstance(article.getId(), -1));
            }
        }

        // The adapter gets no titles, because this pager has no tab strip.
        mAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList, null);
        mAdapter.setFragments(mFragmentList);
        mAdapter.notifyDataSetChanged();
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the page the user swipes to.
                setActivityTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        androidx.appcompat.app.ActionBar titleActionBar = getSupportActionBar();
        if (titleActionBar != null) {
            titleActionBar.setElevation(0);
            titleActionBar.setDisplayHomeAsUpEnabled(true);

            titleActionBar.setElevation(0);
        }

        // Moves to the article whose local id matches the intent. If none matches, for example
        // with id -1, the pager stays on page 0 and no title is set here. The loop does not stop
        // early, so the last match wins.
        for (int i = 0; i < mArticles.size(); i++) {
            if (mArticles.get(i) != null && mArticles.get(i).getId() == mSelectedArticleId) {
                mPager.setCurrentItem(i);
                setActivityTitle(i);
            }
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_share, menu);

        // The provider can be null, for example when the menu item has no share action provider;
        // sharing then goes through onOptionsItemSelected.
        ShareActionProvider mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));

        if (!mArticles.isEmpty() && mShareActionProvider != null) {
            // Uses the page that is current when the menu is created.
            String linkUri = mArticles.get(mPager.getCurrentItem()).linkUri;

            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);

            builder.setType("text/plain");
            builder.setChooserTitle(R.string.sharing_title);
            builder.setText(linkUri);
            builder.getIntent();
            builder.setSubject(getString(R.string.sharing_email_title_prefix));

            mShareActionProvider.setShareIntent(builder.getIntent());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The Up arrow closes this screen rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_item_share:
                // Shares the current page's article as text of the form "<prefix> : <linkUri>",
                // shown through a chooser titled with sharing_title.
                if (!mArticles.isEmpty()) {
                    Article article = mArticles.get(mPager.getCurrentItem());
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = String.format("%s : %s", getString(R.string.sharing_email_title_prefix), article.linkUri);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sharing_email_title_prefix));
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharing_title)));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible. The empty-list check and the guard in
        // getArticle stop it from fetching again once an article is present or a fetch is running.
        if (mArticles.isEmpty() && mArticleApid > 0) {
            getArticle();
        }
    }

    @Override
    protected void onDestroy() {
        // A fetch still running must not update this activity once it is gone.
        if (getArticleTask != null) getArticleTask.cancel(true);
        super.onDestroy();
    }
}
