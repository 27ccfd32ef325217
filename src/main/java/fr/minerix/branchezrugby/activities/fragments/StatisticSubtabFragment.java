/*
 * Shows a side-by-side comparison of a game's receiving and visiting teams for one statistic type,
 * filling a set of child fragments declared in its layout. newInstance packs the game id and type
 * into arguments. onCreate turns them into the two Team records, onCreateView binds the views and
 * finds the child fragments, and onViewCreated runs the first refresh. While resumed it listens on
 * the default EventBus: a statistics-updated message triggers a refresh, and an error message
 * swaps the loading view for the problem view.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Statistic;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.models.enums.StatisticType;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StatisticSubtabFragment extends Fragment {

	/**
	 * Loaded from the game in onCreate, then re-read from the database by id on each refresh;
	 * either stays null if the game or its team id is missing.
	 */
	private Team receivingTeam;
	private Team visitingTeam;
	/**
	 * Statistics found for each team on the last refresh; both must be non-null before any child
	 * fragment is filled.
	 */
	private Statistic receivingStatistic;
	private Statistic visitingStatistic;
	private StatisticType statisticType;
	@BindView(R.id.statistic_loading)
	protected View loadingView;
	@BindView(R.id.statistic_problem)
	protected View problemView;

	/**
	 * Child fragments declared in the layout and looked up in onCreateView; they are null before
	 * that, so refreshStatistics must not run earlier.
	 */
	LineGraphFragment lineGraphFragment;
	BarGraphFragment barGraphFragment;
	StatisticFragment pointsFragment;
	StatisticFragment tryFragment;
	StatisticFragment pointsTakenFragment;
	StatisticFragment tryTakenFragment;
	StatisticFragment scoreDifferentialFragment;
	StatisticFragment offensiveBonusFragment;
	StatisticFragment defensiveBonusFragment;
	CardsFragment cardsFragment;

	/**
	 * The type travels as its text and is turned back with StatisticType.fromString in onCreate.
	 */
	public static Fragment newInstance(long gameId, StatisticType statisticType) {
		Fragment fragment = new StatisticSubtabFragment();

		Bundle args = new Bundle();
		args.putLong("fr.minerix.branchezrugby.intent_game_id", gameId);
		args.putString("fr.minerix.branchezrugby.intent_statistic_type", statisticType.getText());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Reads receivingTeam and visitingTeam as set by onCreate. The loading view stays up
	 * until both statistics exist.
	 */
	private void refreshStatistics() {

		// A game without both teams has no statistics: the loading view stays until the error
		// message arrives.
		if (receivingTeam == null || visitingTeam == null) return;

		if (getView() != null) {

			// The whole view is hidden while the children are filled and shown again at the end;
			// the null checks cover the case where no view exists.
			getView().setVisibility(View.GONE);
		}
		// Re-reading by id picks up team values written since onCreate, for example after a
		// statistics-updated message.
		receivingTeam = com.orm.SugarRecord.findById(Team.class, receivingTeam.getId());
		visitingTeam = com.orm.SugarRecord.findById(Team.class, visitingTeam.getId());

		receivingStatistic = Statistic.findStatisticForTeam(receivingTeam.getId(),
			statisticType);
		// For RECEIVING the visiting team is compared by its VISITING statistic, so one team's
		// home record faces the other team's away record; any other type uses the same type for
		// both teams.
		visitingStatistic = Statistic.findStatisticForTeam(visitingTeam.getId(),
			statisticType.equals(StatisticType.RECEIVING) ? StatisticType.VISITING : statisticType);

		if (receivingStatistic != null && visitingStatistic != null) {

			// Refresh all graph with the last info
			barGraphFragment.setStatistics(receivingStatistic, visitingStatistic, statisticType);
			lineGraphFragment.setTeams(visitingTeam, receivingTeam, statisticType);

			pointsFragment.setStatistic(getString(R.string.title_point_average), receivingTeam,
				receivingStatistic.pointAverage, visitingTeam,
				visitingStatistic.pointAverage, true);
			tryFragment.setStatistic(getString(R.string.title_try_average), receivingTeam,
				receivingStatistic.tryAverage, visitingTeam,
				visitingStatistic.tryAverage, false);
			pointsTakenFragment.setStatistic(getString(R.string.title_point_taken_average),
				receivingTeam,
				receivingStatistic.pointTakenAverage, visitingTeam,
				visitingStatistic.pointTakenAverage, true);
			tryTakenFragment
				.setStatistic(getString(R.string.title_try_taken_average), receivingTeam,
					receivingStatistic.tryTakenAverage, visitingTeam,
					visitingStatistic.tryTakenAverage, false);

			scoreDifferentialFragment.setStatistic(getString(R.string.title_score_differential),
				receivingTeam,
				receivingStatistic.scoreDifferentialAverage, visitingTeam,
				visitingStatistic.scoreDifferentialAverage, true);

			offensiveBonusFragment
				.setStatistic(getString(R.string.title_offensive_bonus), receivingTeam,
					receivingStatistic.pointOffensiveBonusTotal, visitingTeam,
					visitingStatistic.pointOffensiveBonusTotal, true);
			defensiveBonusFragment
				.setStatistic(getString(R.string.title_defensive_bonus), receivingTeam,
					receivingStatistic.pointDefensiveBonusTotal, visitingTeam,
					visitingStatistic.pointDefensiveBonusTotal, true);

			cardsFragment.setStatistics(getString(R.string.title_cards), receivingTeam,
				receivingStatistic.yellowCardsTotal, receivingStatistic.redCardsTotal,
				visitingTeam, visitingStatistic.yellowCardsTotal,
				visitingStatistic.redCardsTotal);

			if (visitingStatistic != null && receivingStatistic != null) {

				loadingView.setVisibility(View.GONE);
				problemView.setVisibility(View.GONE);
			}
		} else {

			// With a statistic missing, the loading view stays until a later update or error
			// message.
			loadingView.setVisibility(View.VISIBLE);
			problemView.setVisibility(View.GONE);
		}

		if (getView() != null) {

			getView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {

			// getLong returns 0 when the key is absent, which still passes the gameId >= 0 check
			// below.
			long gameId = getArguments().getLong("fr.minerix.branchezrugby.intent_game_id");
			String statisticTypeText = getArguments().getString("fr.minerix.branchezrugby.intent_statistic_type");

			if (!TextUtils.isEmpty(statisticTypeText))
				statisticType = StatisticType.fromString(statisticTypeText);

			if (gameId >= 0) {

				Game game = com.orm.SugarRecord.findById(Game.class, gameId);

				if (game != null) {

					if (game.receivingTeamId >= 0) {

						receivingTeam = com.orm.SugarRecord.findById(Team.class, game.receivingTeamId);
					}
					if (game.visitingTeamId >= 0) {

						visitingTeam = com.orm.SugarRecord.findById(Team.class, game.visitingTeamId);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_statistics_subtab, container, false);
		ButterKnife.bind(this, view);

		lineGraphFragment = (LineGraphFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_line_graph);
		barGraphFragment = (BarGraphFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_bar_graph);
		pointsFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_point_average);
		tryFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_try_average);
		pointsTakenFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_point_taken_average);
		tryTakenFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_try_taken_average);
		scoreDifferentialFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_score_differential);
		offensiveBonusFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_offensive_bonus);
		defensiveBonusFragment = (StatisticFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_defensive_bonus);
		cardsFragment = (CardsFragment) getChildFragmentManager()
			.findFragmentById(R.id.statistic_cards);

		// Start in the loading state; only refreshStatistics or an error message change it.
		loadingView.setVisibility(View.VISIBLE);
		problemView.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Runs on the main thread, so it may touch views directly; messages of other types are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BusMessage event) {

		if (event.type == BusMessageType.STATISTICS_UPDATED) {

			refreshStatistics();

		} else if (event.type == BusMessageType.STATISTIC_ERROR) {

			loadingView.setVisibility(View.GONE);
			problemView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with registering in onResume, this keeps the handler from receiving messages and
		// touching views while the fragment is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, so the child fragment fields are already set.
		refreshStatistics();
	}
}
