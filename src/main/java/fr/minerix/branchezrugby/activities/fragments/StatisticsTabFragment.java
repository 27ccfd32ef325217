/*
 * Shows one game's summary header (team logos, names, ranks, points, championship day, date and
 * time) above a pager of three statistic sub-tabs, and refreshes team statistics and weather from
 * the server. onCreate loads the Game and its two Teams from the local store using the id passed
 * in the arguments. onCreateView binds the views and fills the header, while onStart and
 * swipe-to-refresh both call getContent. getContent resets three shared counters and starts one
 * weather task and two team tasks; whichever finishes last shows the error bar and stops the
 * spinner. onResume registers for bus messages and onPause cancels running tasks and unregisters,
 * so STATISTICS_UPDATED only rewrites rank and points while the fragment is resumed.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.flashbar.Flashbar;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.adapters.PagerAdapter;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.models.enums.StatisticType;
import fr.minerix.branchezrugby.tasks.GetTeamStatisticsTask;
import fr.minerix.branchezrugby.tasks.GetWeatherTask;
import fr.minerix.branchezrugby.ui.CustomSwipePager;
import fr.minerix.branchezrugby.ui.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Retained across configuration changes by onCreate, so the game, the teams, the task references
 * and the counters all outlive a recreated activity.
 */
public class StatisticsTabFragment extends Fragment {

    /**
     * Stays null when the arguments are missing, the id is negative or no row matches;
     * onCreateView then builds no pages.
     */
    private Game game;
    /**
     * Loaded only when the game's matching team id is not negative; the header code below applies
     * the same test before it reads either team.
     */
    private Team receivingTeam;
    private Team visitingTeam;

    @BindView(R.id.game_statistics_swipe_layout)
    protected SwipeRefreshLayout swipeLayout;

    @BindView(R.id.game_statistics_pager)
    protected CustomSwipePager mPager;

    @BindView(R.id.game_statistics_pager_tabs)
    protected PagerSlidingTabStrip mTabsView;

    @BindView(R.id.game_summary_receiving_team_logo)
    protected ImageView receivingTeamLogoImageView;

    @BindView(R.id.game_summary_visiting_team_logo)
    protected ImageView visitingTeamLogoImageView;

    @BindView(R.id.game_summary_visiting_team_name)
    protected TextView visitingTeamNameTextView;

    @BindView(R.id.game_summary_receiving_team_name)
    protected TextView receivingTeamNameTextView;

    @BindView(R.id.game_summary_championship_date)
    protected TextView championshipDateTextView;

    @BindView(R.id.game_summary_date)
    protected TextView dateTextView;

    @BindView(R.id.game_summary_time)
    protected TextView timeTextView;

    @BindView(R.id.game_summary_receiving_team_rank)
    protected TextView receivingTeamRankTextView;

    @BindView(R.id.game_summary_visiting_team_rank)
    protected TextView visitingTeamRankTextView;

    @BindView(R.id.game_summary_receiving_team_points)
    protected TextView receivingTeamPointsTextView;

    @BindView(R.id.game_summary_visiting_team_points)
    protected TextView visitingTeamPointsTextView;

    /**
     * A non-null reference means that task is in flight, and the matching starter method then
     * returns without starting another.
     */
    private GetTeamStatisticsTask getReceivingTeamTask = null;
    private GetTeamStatisticsTask getVisitingTeamTask = null;
    private GetWeatherTask getWeatherTask = null;
    /**
     * The current batch's tasks that have not yet finished; set to 3 in getContent and lowered
     * once in each onPostExecute, so the spinner stops when it reaches 0.
     */
    private int pendingTaskCount = 0;
    /**
     * The team tasks that have not yet succeeded; it only reaches 0 when both team requests
     * succeed, and the weather task never touches it.
     */
    private int pendingStatisticTaskCount = 0;
    /**
     * Failures in the current batch; the last task to finish resets it to 0 after the error is
     * reported.
     */
    private int pendingTaskErrorCount = 0;

    public static Fragment newInstance(long gameId) {
        Fragment fragment = new StatisticsTabFragment();

        //Passing arguments
        Bundle args = new Bundle();
        // onCreate reads the id back under this same key, so the two strings must stay identical.
        args.putLong("fr.minerix.branchezrugby.intent_game_id", gameId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts a fresh batch: all three tasks are cancelled and forgotten, the counters are reset,
     * and then each task is started once.
     */
    private void getContent() {
        //Cancel potential on-going task. The references are cleared at once, since onCancelled
        // runs later, so the calls below start the new batch past their guards.
        if (getReceivingTeamTask != null) getReceivingTeamTask.cancel(true);
        if (getVisitingTeamTask != null) getVisitingTeamTask.cancel(true);
        if (getWeatherTask != null) getWeatherTask.cancel(true);
        getReceivingTeamTask = null;
        getVisitingTeamTask = null;
        getWeatherTask = null;

        // These totals match the three tasks started below; each onPostExecute subtracts one, so
        // only the last task to finish sees pendingTaskCount reach 0.
        pendingTaskCount = 3;
        pendingStatisticTaskCount = 2;
        pendingTaskErrorCount = 0;

        // Sending requests to API in background
        getWeatherTask();
        getReceivingTeamTask();
        getVisitingTeamTask();
    }

    /**
     * Appends an ordinal suffix to the rank: "1" takes first_suffix, "2" takes second_suffix and
     * any other value, such as "3", takes n_suffix. An empty rank or a negative pointsTotal leaves
     * the previous text in place.
     */
    private void refreshStatistics() {
        if (!TextUtils.isEmpty(receivingTeam.rank))
            receivingTeamRankTextView.setText(String.format("%s%s", receivingTeam.rank, receivingTeam.rank.equals("1") ? getString(R.string.first_suffix) : (receivingTeam.rank.equals("2") ? getString(R.string.second_suffix) : getString(R.string.n_suffix))));
        if (receivingTeam.pointsTotal >= 0)
            receivingTeamPointsTextView.setText(String.format(getString(R.string.points_label), receivingTeam.pointsTotal));
        if (!TextUtils.isEmpty(visitingTeam.rank))
            visitingTeamRankTextView.setText(String.format("%s%s", visitingTeam.rank, visitingTeam.rank.equals("1") ? getString(R.string.first_suffix) : (visitingTeam.rank.equals("2") ? getString(R.string.second_suffix) : getString(R.string.n_suffix))));
        if (visitingTeam.pointsTotal >= 0)
            visitingTeamPointsTextView.setText(String.format(getString(R.string.points_label), visitingTeam.pointsTotal));
    }

    /**
     * Called by getContent() to fetch content from server.
     */
    public void getReceivingTeamTask() {
        // If request is already launched, cancel the new one
        if (getReceivingTeamTask != null) {
            return;
        }

        // A game without this team passes its negative id, and the task fails without a request.
        getReceivingTeamTask = new GetTeamStatisticsTask(game.receivingTeamId) {
            @Override
            protected void onPostExecute(Boolean success) {
                // When the fragment is detached, the result is dropped and none of the counters
                // change.
                if (getActivity() != null) {
                    // Example batch where weather succeeds, receiving fails, then visiting
                    // succeeds: pending goes 3→2→1→0 and errors goes 0→1. At the last step the
                    // error bar shows and errors resets to 0, but statistics stays at 1, so
                    // STATISTICS_UPDATED is not posted and the spinner stops.
                    pendingTaskCount--;

                    if (success) {// Request was successfull
                        pendingStatisticTaskCount--;
                        // Re-reads this team from the local store by id, replacing the copy loaded
                        // in onCreate before refreshStatistics reads it.
                        receivingTeam = Team.findById(Team.class, receivingTeam.getId());
                    } else { // Error happened
                        pendingTaskErrorCount++;

                        // Sending bus message to update potential activity
                        EventBus.getDefault().post(new BusMessage(BusMessageType.STATISTIC_ERROR));
                    }

                    // The check runs in whichever task ends last, so one batch shows at most one
                    // error bar, however many tasks failed.
                    if (pendingTaskCount == 0 && pendingTaskErrorCount > 0) {
                        // All task have completed with at least 1 error

                        // If userInterface is displayed, display error message
                        if (getView() != null && getUserVisibleHint() && getActivity() != null) {
                            Flashbar.Builder builder = new Flashbar.Builder(StatisticsTabFragment.this.getActivity());
                            builder.gravity(Flashbar.Gravity.BOTTOM);
                            builder.duration(Constants.TOAST_DISPLAY_TIME);
                            builder.backgroundColorRes(R.color.redcard);
                            builder.message(getActivity().getString(R.string.error_server_stat));
                            builder.build().show();
                        }

                        // Reset error counter
                        Logger.w("connexion error with server");
                        // Because the reset happens first, the check below can still post
                        // STATISTICS_UPDATED in this call when both team tasks succeeded and only
                        // the weather task failed.
                        pendingTaskErrorCount = 0;
                    }

                    // This needs both team tasks to have succeeded and no unreset error in the
                    // batch. A failure from an earlier task keeps errors above 0 until the last
                    // task finishes and resets it.
                    if (pendingStatisticTaskCount == 0 && pendingTaskErrorCount == 0) {
                        Logger.d("Sending bus message STATISTIC_UPDATED");
                        EventBus.getDefault().post(new BusMessage(BusMessageType.STATISTICS_UPDATED));
                    }

                    // Clearing the reference lets a later getContent or refresh start this task
                    // again.
                    getReceivingTeamTask = null;

                    if (pendingTaskCount == 0) {
                        swipeLayout.setRefreshing(false);
                    }

                }
            }

            @Override
            protected void onCancelled() {
                // Clearing the reference here lets the next call start a new task. A task that
                // getContent already replaced leaves its successor's reference alone.
                if (getReceivingTeamTask == this) getReceivingTeamTask = null;
            }
        };
        getReceivingTeamTask.execute((Void) null);
    }

    /**
     * Called by getContent() to fetch content from server.
     */
    public void getVisitingTeamTask() {
        // If request is already launched, cancel the new one
        if (getVisitingTeamTask != null) {
            return;
        }

        // Mirrors the receiving-team task for the visiting team. Because the counters are shared,
        // any of the three tasks can be the one that does the end-of-batch work.
        getVisitingTeamTask = new GetTeamStatisticsTask(game.visitingTeamId) {
            @Override
            protected void onPostExecute(Boolean success) {
                if (getActivity() != null) {
                    pendingTaskCount--;

                    if (success) {// Request was successfull
                        pendingStatisticTaskCount--;
                        // Reloads the visiting team from the local store by id for
                        // refreshStatistics.
                        visitingTeam = Team.findById(Team.class, visitingTeam.getId());
                    } else { // Error happened
                        pendingTaskErrorCount++;

                        // Sending bus message to update potential activity
                        EventBus.getDefault().post(new BusMessage(BusMessageType.STATISTIC_ERROR));
                    }

                    if (pendingTaskCount == 0 && pendingTaskErrorCount > 0) {
                        // All task have completed with at least 1 error

                        // If userInterface is displayed, display error message
                        if (getView() != null && getUserVisibleHint() && getActivity() != null) {
                            Flashbar.Builder builder = new Flashbar.Builder(StatisticsTabFragment.this.getActivity());
                            builder.gravity(Flashbar.Gravity.BOTTOM);
                            builder.duration(Constants.TOAST_DISPLAY_TIME);
                            builder.backgroundColorRes(R.color.redcard);
                            builder.message(getActivity().getString(R.string.error_server_stat));
                            builder.build().show();
                        }

                        // Reset error counter
                        Logger.w("connexion error with server");
                        pendingTaskErrorCount = 0;
                    }

                    if (pendingStatisticTaskCount == 0 && pendingTaskErrorCount == 0) {
                        Logger.d("Sending bus message STATISTIC_UPDATED");
                        EventBus.getDefault().post(new BusMessage(BusMessageType.STATISTICS_UPDATED));
                    }

                    // Clearing the reference lets a later getContent or refresh start this task
                    // again.
                    getVisitingTeamTask = null;

                    if (pendingTaskCount == 0) {
                        swipeLayout.setRefreshing(false);
                    }

                }
            }

            @Override
            protected void onCancelled() {
                if (getVisitingTeamTask == this) getVisitingTeamTask = null;
            }
        };
        getVisitingTeamTask.execute((Void) null);
    }

    /**
     * Called by getContent() to fetch content from server.
     */
    public void getWeatherTask() {
        // If request is already launched, cancel the new one
        if (getWeatherTask != null) {
            return;
        }

        // Keyed by the game id. Success never lowers pendingStatisticTaskCount, but a failure
        // still raises the shared error count.
        getWeatherTask = new GetWeatherTask(game.getId()) {
            @Override
            protected void onPostExecute(Boolean success) {
                if (getActivity() != null) {
                    pendingTaskCount--;

                    if (success) { // Request was successful
                        // Give message to fragments if they need to update
                        Logger.d("Sending bus message WEATHER_UPDATED");
                        // The game id travels with the message so that receivers can tell which
                        // game the weather belongs to.
                        EventBus.getDefault().post(new BusMessage(BusMessageType.WEATHER_UPDATED, game.getId()));
                    } else { // Error happened
                        pendingTaskErrorCount++;
                        EventBus.getDefault().post(new BusMessage(BusMessageType.WEATHER_ERROR));
                    }

                    if (pendingTaskCount == 0 && pendingTaskErrorCount > 0) {
                        // All task have completed with at least 1 error

                        // If userInterface is displayed, display error message
                        if (getView() != null && getUserVisibleHint() && getActivity() != null) {
                            Flashbar.Builder builder = new Flashbar.Builder(StatisticsTabFragment.this.getActivity());
                            builder.gravity(Flashbar.Gravity.BOTTOM);
                            builder.duration(Constants.TOAST_DISPLAY_TIME);
                            builder.backgroundColorRes(R.color.redcard);
                            builder.message(getActivity().getString(R.string.error_server_stat));
                            builder.build().show();
                        }

                        // Reset error counter
                        Logger.w("connexion error with server");
                        pendingTaskErrorCount = 0;
                    }

                    // Clearing the reference lets a later getContent or refresh start this task
                    // again.
                    getWeatherTask = null;

                    if (pendingTaskCount == 0) {
                        swipeLayout.setRefreshing(false);
                    }

                }
            }

            @Override
            protected void onCancelled() {
                if (getWeatherTask == this) getWeatherTask = null;
            }
        };
        getWeatherTask.execute((Void) null);
    }

    /**
     * Called at Fragment creation -> preparing data
     * @param savedInstanceState Bundle data saved before
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance is not recreated on rotation, so the lookups below run once for each
        // fragment instance.
        setRetainInstance(true);

        if (getArguments() != null) {
            long gameId = getArguments().getLong("fr.minerix.branchezrugby.intent_game_id");
            // A negative id is treated as no game, which leaves game and both teams null.
            if (gameId >= 0) {
                game = Game.findById(Game.class, gameId);
                if (game != null) {
                    if (game.receivingTeamId >= 0)
                        receivingTeam = Team.findById(Team.class, game.receivingTeamId);
                    if (game.visitingTeamId >= 0)
                        visitingTeam = Team.findById(Team.class, game.visitingTeamId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_tab, container, false);

        // Bind de tous les éléments ButterKnife
        ButterKnife.bind(this, view);

        swipeLayout.setColorSchemeResources(R.color.dark_green, R.color.light_green, R.color.dirt, R.color.light_grey);
        // Each pull-to-refresh starts a whole new batch through getContent.
        swipeLayout.setOnRefreshListener(this::getContent);

        // Create page fragments
        List<Fragment> fragments = new ArrayList<>();

        if (game != null) {
            // The sub-tab order, global, receiving and dynamic, must line up with the titles list
            // below, because page i uses title i.
            fragments.add(StatisticSubtabFragment.newInstance(game.getId(), StatisticType.GLOBAL));
            fragments.add(StatisticSubtabFragment.newInstance(game.getId(), StatisticType.RECEIVING));
            fragments.add(StatisticSubtabFragment.newInstance(game.getId(), StatisticType.DYNAMIC));

            // Create page titles
            List<String> titles = Arrays.asList(
                    getString(R.string.game_statistic_tab_global),
                    getString(R.string.game_statistic_tab_receiving),
                    getString(R.string.game_statistic_tab_dynamic)
            );

            // Setup pager widget with his adapter
            PagerAdapter mPagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);
            mPagerAdapter.setFragments(fragments);
            mPagerAdapter.setTitles(titles);
            mPagerAdapter.notifyDataSetChanged();
            mPager.setAdapter(mPagerAdapter);

            // Setup bind between pager widget & tabs view
            mTabsView.setViewPager(mPager);
            // From API 23 (M) onward the theme-aware Context.getColor is used; older versions fall
            // back to Resources.getColor.
            mTabsView.setTextColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getContext().getColor(R.color.light_grey) : getContext().getResources().getColor(R.color.light_grey));
            mTabsView.setTextSize((int) getResources().getDimension(R.dimen.tab_text_size));

            // Fill Game actual summary
            if (game.receivingTeamId >= 0) {
                // The same id test as in onCreate guarantees the team was loaded before its image
                // and name are read.
                AndroidUtils.displayImage(receivingTeam.imageUrl, receivingTeamLogoImageView);
                receivingTeamNameTextView.setText(receivingTeam.name);
            }
            if (game.visitingTeamId >= 0) {
                AndroidUtils.displayImage(visitingTeam.imageUrl, visitingTeamLogoImageView);
                visitingTeamNameTextView.setText(visitingTeam.name);
            }

            if (game.dayId >= 0) {
                Day day = Day.findById(Day.class, game.dayId);
                if (day != null) {
                    // The text has the form "<championship> - <day>" and only the championship
                    // name is coloured. For example, "League - 7" colours characters 0 to 6, which
                    // is "League".
                    Spannable spannable = new SpannableString(String.format("%s - %s", day.championshipName, day.dayNumber));
                    spannable.setSpan(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new ForegroundColorSpan(getContext().getColor(R.color.dark_green)) : new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), 0, day.championshipName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    championshipDateTextView.setText(spannable);
                }
            }

            // Both patterns come from string resources and use the default locale; the date and
            // the time are formatted separately from the same playedAt value.
            SimpleDateFormat dateFormat = new SimpleDateFormat(BranchezRugbyApplication.applicationContext.getString(R.string.date_complete), Locale.getDefault());
            dateTextView.setText(dateFormat.format(game.playedAt));
            SimpleDateFormat timeFormat = new SimpleDateFormat(BranchezRugbyApplication.applicationContext.getString(R.string.time_pattern), Locale.getDefault());
            timeTextView.setText(timeFormat.format(game.playedAt));

            if (game.receivingTeamId >= 0) {
                // The team's primaryColor is used directly as a colour int for its rank and points
                // labels.
                receivingTeamRankTextView.setTextColor(receivingTeam.primaryColor);
                receivingTeamPointsTextView.setTextColor(receivingTeam.primaryColor);
            }
            if (game.visitingTeamId >= 0) {
                visitingTeamRankTextView.setTextColor(visitingTeam.primaryColor);
                visitingTeamPointsTextView.setTextColor(visitingTeam.primaryColor);
            }
        }
        return view;
    }

    /**
     * MAIN delivers on the UI thread whatever thread posted the message, so refreshStatistics can
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMessage busMessage) {
        switch (busMessage.type) {
            case STATISTICS_UPDATED:
                refreshStatistics();
            default:
                break;
        }
    }

    /**
     * Called at Fragment pause
     */
    @Override
    public void onPause() {
        super.onPause();

        // A cancelled task runs onCancelled instead of onPostExecute, so this batch's counters are
        // left as they were until the next getContent resets them.
        if (getReceivingTeamTask != null) getReceivingTeamTask.cancel(true);
        if (getVisitingTeamTask != null) getVisitingTeamTask.cancel(true);
        if (getWeatherTask != null) getWeatherTask.cancel(true);

        // Paired with the register call in onResume; messages posted while the fragment is paused
        // are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called at Fragment resume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registration starts here, so STATISTICS_UPDATED reaches refreshStatistics only between
        // onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Launch task after 2 seconds
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                getContent();
            }
        }, Constants.UI_DELAY);
    }
}
