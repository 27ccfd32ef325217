/*
 * Shows one game as three swipeable tabs (statistics, articles and forecasts), each a fragment
 * built for the game id taken from the intent. A tab strip is tied to the pager, and the toolbar
 * shows the game title in the Aleo font. The fragment list and the title list share one order, so
 * tab i shows titles.get(i) over fragments.get(i). Selecting the articles tab asks that fragment
 * to refresh its list.
 */
package fr.minerix.branchezrugby.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.activities.fragments.ArticlesFragment;
import fr.minerix.branchezrugby.activities.fragments.ForecastsFragment;
import fr.minerix.branchezrugby.activities.fragments.StatisticsTabFragment;
import fr.minerix.branchezrugby.adapters.PagerAdapter;
import fr.minerix.branchezrugby.ui.CustomSwipePager;
import fr.minerix.branchezrugby.ui.PagerSlidingTabStrip;
import fr.minerix.branchezrugby.ui.TileTypefaceSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Activity displaying a game
 */
public class GameActivity  extends BaseAppCompatActivity {

    /**
     * These three fields are filled by ButterKnife.bind in onCreate and must not be used before
     * it.
     */
    @BindView(R.id.match_toolbar) protected Toolbar mToolBar;
    @BindView(R.id.game_pager) protected CustomSwipePager mPager;
    @BindView(R.id.game_pager_tabs) protected PagerSlidingTabStrip mTabsView;
    /**
     * Game id from the intent. It is -1 when the extras lack it and 0 when there are no extras.
     */
    private long mGameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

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

        // Get data for intent
        String gameTitle = "";
        if (getIntent().getExtras() != null) {
            mGameId = getIntent().getLongExtra("fr.minerix.branchezrugby.intent_game_id", -1);
            gameTitle = getIntent().getStringExtra("fr.minerix.branchezrugby.intent_game_title");
        }

        // The order here must match the titles below: statistics, analysis, then forecasts.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(StatisticsTabFragment.newInstance(mGameId));
        fragments.add(ArticlesFragment.newInstance(mGameId));
        fragments.add(ForecastsFragment.newInstance(mGameId));

        List<String> titles = Arrays.asList(
                getString(R.string.game_tab_statistics),
                getString(R.string.game_tab_analysis),
                getString(R.string.game_tab_forecasts)
        );

        // Receives both the fragment and title lists; the tab strip reads its labels from this
        // adapter.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), fragments, titles);
        adapter.setFragments(fragments);
        adapter.setTitles(titles);

        adapter.notifyDataSetChanged();
        mPager.setAdapter(adapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // fragments is the same list given to the adapter, so position indexes it
                // directly.
                Fragment currentFragment = fragments.get(position);
                // The class must equal ArticlesFragment exactly; a subclass would not be
                // refreshed.
                if(currentFragment.getClass().equals(ArticlesFragment.class)) {
                    ((ArticlesFragment)currentFragment).refreshRecyclerView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Attached after mPager has its adapter, so the strip builds its tabs from the adapter's
        // pages and titles.
        mTabsView.setViewPager(mPager);
        // getDimension returns pixels as a float, and the cast truncates them, for example 14.7 to
        // 14.
        mTabsView.setTextSize((int) getResources().getDimension(R.dimen.tab_text_size));
        // Context.getColor needs API 23 (M); older devices read the colour through getResources().
        mTabsView.setTextColor(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? getResources().getColor(R.color.white) : getColor(R.color.white));

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(0);
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            supportActionBar.setElevation(0);

            Typeface typefaceAleo = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Bold.otf");
            SpannableString SpanString = new SpannableString(gameTitle);
            // Spans the whole title, from 0 to its length, with the Aleo font and black; an empty
            // title gives an empty span.
            SpanString.setSpan(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? new TileTypefaceSpan("Aleo", typefaceAleo, 2f, 0f, 1f, getResources().getColor(R.color.black)) : new TileTypefaceSpan("Aleo", typefaceAleo, 2f, 0f, 1f, getColor(R.color.black)), 0, SpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setTitle(SpanString);
        }

        // Add shadow under tab on Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels, so the shadow under the tabs has the same pixel depth at
            // every screen density.
            mTabsView.setElevation(5);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The Up arrow closes the activity; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
