/*
 * Shows one game's forecast summary followed by its bets, read from local storage, and refreshes
 * them from the server with two tasks started together. Each task's completion goes through
 * onContentTaskDone, which redraws only once both task fields are null again and shows one error
 * for the pair. The task fields double as a running flag, so a second fetch never starts while one
 * is in flight. The fragment listens on the event bus only between onResume and onPause, where it
 * opens dialogs, shares a bet or refetches in answer to the rows' messages; pausing also cancels
 * any running fetch.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.flashbar.Flashbar;
import com.lapptelier.smartrecyclerview.MultiGenericAdapter;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;
import com.orhanobut.logger.Logger;
import com.orm.SugarRecord;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.adapters.viewholders.BetViewHolder;
import fr.minerix.branchezrugby.adapters.viewholders.ForecastSummaryViewHolder;
import fr.minerix.branchezrugby.models.Bet;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.ForecastSummary;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.GetBetTask;
import fr.minerix.branchezrugby.tasks.GetBetsTask;
import fr.minerix.branchezrugby.tasks.GetForecastTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the forecast summary and the bets of one game, the current user's first. Stored data is
 * shown at once, then refreshed through GetForecastTask and GetBetsTask. While resumed it answers
 * the messages the bet rows post.
 */
public class ForecastsFragment extends Fragment {

    @BindView(R.id.forecast_list_recycler_view)
    SmartRecyclerView mRecyclerView;

    /**
     * Loaded in onCreate from the id in the arguments; stays null when the fragment has no
     * arguments.
     */
    private Game game;
    private MultiGenericAdapter adapter;
    /**
     * Each task field is non-null from getContent until that task finishes or is cancelled.
     */
    private GetForecastTask getForecastTask = null;
    private GetBetsTask getBetsTask = null;
    /**
     * Set when either task of the current fetch fails, and kept across the two completions, so one
     * failure in the pair is enough to show the error.
     */
    private boolean contentError = false;

    /**
     * Factory method to build the fragment
     * @param gameId Id of the selected game
     * @return fragment
     */
    public static Fragment newInstance(long gameId) {
        Fragment fragment = new ForecastsFragment();

        Bundle args = new Bundle();
        args.putLong("fr.minerix.branchezrugby.intent_game_id", gameId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fetches the summary and the bets. Tasks run one after the other, so a fetch asked for after
     * a bet is posted runs once the post is done.
     */
    public void getContent() {
        // A fetch already running is left alone rather than doubled; for example, a pull to
        // refresh during the start-up fetch does nothing.
        if (getForecastTask != null || getBetsTask != null) {
            return;
        }

        // The loading view replaces the list only when nothing is stored yet; otherwise the stored
        // rows stay visible while the refresh runs.
        if (adapter.isEmpty()) {
            mRecyclerView.displayLoadingView();
        }

        getForecastTask = new GetForecastTask(game.getId()) {
            @Override
            protected void onPostExecute(final Boolean success) {
                // Clearing the field before calling the shared handler lets it see whether the
                // other task is still out.
                getForecastTask = null;
                onContentTaskDone(success);
            }

            @Override
            protected void onCancelled() {
                // A cancelled task only clears its field; it neither redraws nor touches the error
                // flag.
                getForecastTask = null;
            }
        };
        getBetsTask = new GetBetsTask(game.getId()) {
            @Override
            protected void onPostExecute(final Boolean success) {
                getBetsTask = null;
                onContentTaskDone(success);
            }

            @Override
            protected void onCancelled() {
                getBetsTask = null;
            }
        };
        getForecastTask.execute((Void) null);
        getBetsTask.execute((Void) null);
    }

    private void onContentTaskDone(boolean success) {
        // For example, the summary fails and the bets succeed: the first call sets the flag and
        // returns because the bets task is still set; the second keeps the flag true, shows the
        // error once, resets it and redraws.
        contentError |= !success;
        // When the fragment is detached there is no screen to update, so the flag is left as it
        // stands.
        if (getActivity() == null || getForecastTask != null || getBetsTask != null) {
            return;
        }
        if (contentError) {
            showError(R.string.error_server);
            Logger.w("connexion error with server");
            contentError = false;
        }
        refreshRecyclerView();
    }

    private void showError(int messageId) {
        Flashbar.Builder alert = new Flashbar.Builder(getActivity());
        alert.gravity(Flashbar.Gravity.BOTTOM);
        alert.duration(Constants.TOAST_DISPLAY_TIME);
        alert.backgroundColorRes(R.color.redcard);
        alert.message(getString(messageId));
        alert.build().show();
    }

    public void refreshRecyclerView() {
        // The summary row, when stored, comes before the bet rows; the list is rebuilt whole
        // rather than patched.
        List<Object> items = new ArrayList<>();
        ForecastSummary forecastSummary = ForecastSummary.getLocalForecast(game);
        if (forecastSummary != null) {
            items.add(forecastSummary);
        }
        List<Bet> bets = Bet.getLocalBets(game);
        if (bets != null) {
            items.addAll(bets);
        }
        adapter.clear();
        adapter.addAll(items);
    }

    /**
     * Refreshes the bet, then offers its share link.
     */
    private void shareBet(String betApiId) {
        WaitDialogFragment.newInstance().show(getParentFragmentManager(), "");
        new GetBetTask(betApiId) {
            @Override
            protected void onPostExecute(final Boolean success) {
                // This message goes out on every outcome, before the detached check.
                EventBus.getDefault().post(new BusMessage(BusMessageType.SHARE_BET_READY));
                // Read after the task so the share link comes from the freshly stored copy.
                Bet bet = Bet.getBetFromApiId(betApiId);
                if (getActivity() == null) {
                    return;
                }
                // Sharing needs a successful fetch, a stored bet and a non-empty image URL; any
                // other case ends in the server error.
                if (success && bet != null && !TextUtils.isEmpty(bet.imageUrl)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, bet.imageUrl);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharing_title)));
                } else {
                    showError(R.string.error_server);
                }
            }
        }.execute((Void) null);
    }

    /**
     * Delivered on the main thread, so dialogs and list changes can be made here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMessage event) {
        switch (event.type) {
            case NEW_BET:
                NewBetDialogFragment.newInstance(game.getId()).show(getParentFragmentManager(), "");
                break;
            case NEW_BET_CLOSED:
                // Redraws from storage at once, then asks the server, so stored changes show
                // before the fetch returns.
                refreshRecyclerView();
                getContent();
                break;
            case NEW_BET_FORBIDDEN:
                showError(R.string.bet_closed);
                break;
            case CHOOSE_FAVORITE_TEAM:
                FavoriteTeamDialogFragment.newInstance().show(getParentFragmentManager(), "");
                break;
            case SHARE_BET:
                shareBet((String) event.content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            game = SugarRecord.findById(Game.class, getArguments().getLong("fr.minerix.branchezrugby.intent_game_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forecasts, container, false);
        ButterKnife.bind(this, view);

        // Summary rows get a listener that does nothing; bet rows are added as a second view type.
        adapter = new MultiGenericAdapter(ForecastSummary.class, ForecastSummaryViewHolder.class, R.layout.cell_forecast_summary, (item, position, interaction) -> {});
        adapter.addViewHolderType(Bet.class, BetViewHolder.class, R.layout.cell_bet);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Pull to refresh goes through getContent, so it is ignored while a fetch runs.
        mRecyclerView.setRefreshListener(this::getContent);
        mRecyclerView.setAdapter(adapter);

        // Stored data is drawn before the first fetch, which onStart starts.
        refreshRecyclerView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so messages posted while the fragment is paused are not
        // acted on.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Cancelling leaves the field cleanup to onCancelled, so an interrupted fetch ends without
        // a redraw or an error.
        if (getForecastTask != null) {
            getForecastTask.cancel(true);
        }
        if (getBetsTask != null) {
            getBetsTask.cancel(true);
        }
    }
}
