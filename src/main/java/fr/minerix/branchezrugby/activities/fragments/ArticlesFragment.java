/*
 * Lists the articles of one game. The list first shows what is stored locally, then runs a
 * GetArticlesTask and reloads from local storage when it succeeds. The getArticlesTask field is
 * the only guard against overlapping fetches: it is set when a fetch starts and cleared in the
 * task callbacks. onStart starts a full reload, pull-to-refresh does the same, and onPause cancels
 * any running task. The adapter is created in onCreateView, so getArticles must not run before the
 * view exists.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.MultiGenericAdapter;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.adapters.viewholders.ArticleViewHolder;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.tasks.GetArticlesTask;

import java.util.List;

public class ArticlesFragment extends Fragment {

    @BindView(R.id.article_list_recycler_view)
    SmartRecyclerView mRecyclerView;

    private Game game;
    /**
     * Non-null while a fetch is running; any further getArticles call returns early until a
     * callback resets it.
     */
    private GetArticlesTask getArticlesTask = null;
    private MultiGenericAdapter adapter;


    /**
     * Factory method to build the fragment
     * @param gameId Id of the selected game
     * @return fragment
     */
    public static Fragment newInstance(long gameId) {
        Fragment fragment = new ArticlesFragment();

        Bundle args = new Bundle();
        args.putLong("fr.minerix.branchezrugby.intent_game_id", gameId);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * A startIndex of 0 means a full reload: it shows the loading view and clears the adapter
     * before the successful refresh.
     */
    public void getArticles(int startIndex) {

        // A refresh requested during a fetch is dropped rather than queued.
        if (getArticlesTask != null) {
            return;
        }

        // show the local articles first
        if (adapter.isEmpty()) {
            refreshRecyclerView();
        }

        if (startIndex == 0) {
            mRecyclerView.displayLoadingView();
        }


        // game is set in onCreate only when the argument id is non-negative and a record exists; a
        // null game fails here.
        getArticlesTask = new GetArticlesTask(game.getId()) {

            @Override
            protected void onPostExecute(final Boolean success) {
                // ignore the result once the fragment is detached
                if (getActivity() != null) {

                    if (success) {
                        // Success
                        if (startIndex == 0){
                            // Clearing first stops a full reload from appending duplicates of rows
                            // that are already shown.
                            adapter.clear();
                        }
                        refreshRecyclerView();
                    } else {

                        // The error banner shows only while the view exists and the fragment is
                        // user-visible; the warning is logged in every failure case.
                        if (getView() != null && getUserVisibleHint()) {
                            // display a visual error
                            if (getActivity() != null) {
                                Flashbar.Builder builder = new Flashbar.Builder(getActivity());
                                builder.gravity(Flashbar.Gravity.BOTTOM);
                                builder.duration(Constants.TOAST_DISPLAY_TIME);
                                builder.backgroundColorRes(R.color.redcard);
                                builder.message(getString(R.string.error_server_news));
                                builder.build().show();
                            }
                        }

                        Logger.w("connexion error with server");
                        // On failure the rows already shown stay, and only a redraw is requested.
                        adapter.notifyDataSetChanged();
                    }

                    getArticlesTask = null;
                }
            }

            @Override
            protected void onCancelled() {
                // After cancel(true) from onPause, AsyncTask calls this instead of onPostExecute,
                // so the guard is reset here even when the fragment is detached.
                getArticlesTask = null;
                if (getActivity() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getArticlesTask.execute((Void)null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With no default given, a missing key reads as 0, which passes the non-negative
            // check.
            long gameId = getArguments().getLong("fr.minerix.branchezrugby.intent_game_id");
            if (gameId >= 0) {
                game = com.orm.SugarRecord.findById(Game.class, gameId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_articles, container, false);
        ButterKnife.bind(this, view);

        // init view
        adapter = new MultiGenericAdapter(Article.class, ArticleViewHolder.class, R.layout.cell_article, (item, position, interaction) -> {});

        if (mRecyclerView != null){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Pull-to-refresh always reloads from the start.
            mRecyclerView.setRefreshListener(() -> getArticles(0));
            mRecyclerView.setAdapter(adapter);

            mRecyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            mRecyclerView.setEmptyLayout(R.layout.cell_empty);
            mRecyclerView.setAnimateLayoutChange(true);

            // The empty layout is set just above, so its title can be replaced with the
            // article-specific message.
            View emptyView = mRecyclerView.getEmptyView();
            if (emptyView != null) {
                TextView emptyTitle = emptyView.findViewById(R.id.empty_title);
                if (emptyTitle != null) {
                    emptyTitle.setText(getString(R.string.empty_article_list));
                }
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getArticlesTask != null) {
            // Interrupts the running task; its onCancelled then clears getArticlesTask so the next
            // onStart can fetch again.
            getArticlesTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so coming back after a pause reloads the list.
        getArticles(0);
    }

    public void refreshRecyclerView() {
        List<Article> articles = Article.getLocalArticles(game);

        // The adapter is cleared only when local storage returns articles, so an empty local
        // result leaves the current rows in place.
        if (!articles.isEmpty()) {
            adapter.clear();
        }

        if (mRecyclerView != null) {
            adapter.appendAll(articles);
            adapter.notifyDataSetChanged();
        }
    }

}
