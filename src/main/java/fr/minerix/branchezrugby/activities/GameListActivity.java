/*
 * Shows the games of one chosen championship: games stored locally fill a SmartRecyclerView, while
 * a background GetGamesTask asks the server and, on success, rebuilds the championship spinner and
 * reloads the list from local storage. The getGamesTask field works as a lock, so at most one
 * fetch runs at a time, and it is cleared in both onPostExecute and onCancelled. The spinner
 * listener sets mSelectedChampionship, and refreshRecyclerView reads it to pick which games to
 * show. The activity also opens the tutorial, favorite-team and tips screens as the preferences
 * ask, and listens on the EventBus only between onResume and onPause.
 */
package fr.minerix.branchezrugby.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.flashbar.Flashbar;
import com.lapptelier.smartrecyclerview.MultiGenericAdapter;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;
import com.lapptelier.smartrecyclerview.ViewHolderInteraction;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.activities.fragments.FavoriteTeamDialogFragment;
import fr.minerix.branchezrugby.activities.fragments.TipsDialogFragment;
import fr.minerix.branchezrugby.adapters.viewholders.DateViewHolder;
import fr.minerix.branchezrugby.adapters.viewholders.GameViewHolder;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.GetGamesTask;
import fr.minerix.branchezrugby.ui.spinner.NiceSpinner;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity to display all games
 */
public class GameListActivity extends BaseAppCompatActivity implements ViewHolderInteractionListener {

	/**
	 * Display championship Spinner
	 */
	@BindView(R.id.match_list_spinner)
	protected NiceSpinner<String> mSpinner;

	/**
	 * RecyclerView
	 */
	@BindView(R.id.match_list_recycler_view)
	SmartRecyclerView mRecyclerView;

	/**
	 * Adapter
	 */
	private MultiGenericAdapter adapter;

	/**
	 * Task used to retrieve games
	 */
	private GetGamesTask getGamesTask = null;

	/**
	 * Current championship name
	 */
	private String mSelectedChampionship;

	/**
	 * Refresh games to display into the adapter with games stored locally
	 */
	private void refreshRecyclerView() {
		try {
			// Appends instead of replacing, so each caller first clears the adapter or checks that
			// it is empty.
			List<Game> gamesToDisplay = Game.getLocalGames(mSelectedChampionship);
			adapter.addAll(gamesToDisplay);
		} catch (ParseException e) {
			// Stored data that fails to parse gets the same red bottom alert as a server error,
			// and the rows already shown stay.
			Flashbar.Builder alert = new Flashbar.Builder(GameListActivity.this);
			alert.gravity(Flashbar.Gravity.BOTTOM);
			alert.duration(Constants.TOAST_DISPLAY_TIME);
			alert.backgroundColorRes(R.color.redcard);
			alert.message(getString(R.string.error_server));
			alert.build().show();
			Logger.e(e.getLocalizedMessage());
		}
	}

	/**
	 * Update championship spinner with proper list (and set first championship selected at start)
	 */
	private void updateChampionshipSpinner() {
		// Runs on create and after each successful fetch, and each run moves the selection back to
		// the first championship, so an earlier choice by the user is dropped after a refresh.
		List<String> championships = Day.getChampionships();
		mSpinner.attachDataSource(championships);
		// With no championships, mSelectedChampionship keeps its old value, which is null on the
		// first call from onCreate.
		if (!championships.isEmpty()) {
			mSelectedChampionship = championships.get(0);
			mSpinner.setSelectedIndex(0);
		}
		mSpinner.setOnItemSelectedListener(championship -> {
			// Empty names are ignored; otherwise the list is cleared before refilling so only the
			// new championship's games remain.
			if (!TextUtils.isEmpty(championship)) {
				mSelectedChampionship = championship;
				adapter.clear();
				refreshRecyclerView();
			}
		});
	}

	/**
	 * Launch a task to get games
	 */
	public void getGames(int startIndex) {
		// A fetch still running makes later calls return at once; for example, onCreate starts
		// one, and an onResume or pull-to-refresh before it ends does nothing.
		if (getGamesTask != null) {
			return;
		}

		// Local games appear at once while the server is asked, so the list is not blank during
		// the wait.
		if (adapter.isEmpty()) {
			this.refreshRecyclerView();
		}

		// Only index 0 shows the loading view and clears the list on success; any other index
		// keeps the current rows and appends.
		if (startIndex == 0) {
			mRecyclerView.displayLoadingView();
		}

		getGamesTask = new GetGamesTask() {

			@Override
			protected void onPostExecute(final Boolean success) {
				if (success) {
					if (startIndex == 0) {
						adapter.clear();
					}
					// The spinner is rebuilt before the refresh so that mSelectedChampionship
					// names a championship found in the fresh data.
					updateChampionshipSpinner();
					refreshRecyclerView();
				} else {
					Flashbar.Builder alert = new Flashbar.Builder(GameListActivity.this);
					alert.gravity(Flashbar.Gravity.BOTTOM);
					alert.duration(Constants.TOAST_DISPLAY_TIME);
					alert.backgroundColorRes(R.color.redcard);
					alert.message(getString(R.string.error_server));
					alert.build().show();
					Logger.w("connexion error with server");
					adapter.notifyDataSetChanged();
				}
				// Cleared last so the next getGames call can start a new fetch.
				getGamesTask = null;
			}

			@Override
			protected void onCancelled() {
				// Cancelling from onPause must also free the field, or every later getGames call
				// would return early.
				getGamesTask = null;
				adapter.notifyDataSetChanged();
			}
		};
		getGamesTask.execute((Void) null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);

		ButterKnife.bind(this);

		adapter = new MultiGenericAdapter(Game.class, GameViewHolder.class, R.layout.cell_game, (item, position, action) -> {
			//no click management
		});

		// Adds a second row type, so Date items are drawn as separators between the games.
		adapter.addViewHolderType(Date.class, DateViewHolder.class, R.layout.cell_date_separator);

		if (mRecyclerView != null) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			// Pull-to-refresh always asks for a full reload from index 0.
			mRecyclerView.setRefreshListener(() -> getGames(0));
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
			mRecyclerView.setEmptyLayout(R.layout.cell_empty);
			mRecyclerView.setAnimateLayoutChange(true);

			View emptyView = mRecyclerView.getEmptyView();
			if (emptyView != null) {
				TextView textView = emptyView.findViewById(R.id.empty_title);
				if (textView != null) {
					textView.setText(getString(R.string.empty_match_list));
				}
			}
		}

		updateChampionshipSpinner();
		List<String> championships = Day.getChampionships();
		if (!championships.isEmpty()) {
			mSelectedChampionship = championships.get(0);
		}

		// The tutorial opens on top of this activity, and the game fetch below still starts.
		if (BranchezRugbyApplication.preferencesManager.shouldDisplayTutorial()) {
			Intent tutorialIntent = new Intent(this, TutorialActivity.class);
			startActivity(tutorialIntent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}

		getGames(0);
		BranchezRugbyApplication.currentUserManager.refreshCurrentUser();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Checked on every start, so these dialogs appear each time the activity becomes visible
		// while the preferences ask for them.
		if (BranchezRugbyApplication.preferencesManager.shouldDisplayFavoriteTeamDialog()) {
			DialogFragment fragment = FavoriteTeamDialogFragment.newInstance();
			fragment.show(getSupportFragmentManager(), "");
		}

		if (BranchezRugbyApplication.preferencesManager.shouldDisplayTips()) {
			DialogFragment fragment = TipsDialogFragment.newInstance();
			fragment.show(getSupportFragmentManager(), "");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BusMessage event) {
		// A user update runs the onStart checks again, because the preferences they read may now
		// give a different answer.
		if (event.type == BusMessageType.USER_UPDATED) {
			if (BranchezRugbyApplication.preferencesManager.shouldDisplayFavoriteTeamDialog()) {
				DialogFragment fragment = FavoriteTeamDialogFragment.newInstance();
				fragment.show(getSupportFragmentManager(), "");
			}
			if (BranchezRugbyApplication.preferencesManager.shouldDisplayTips()) {
				DialogFragment fragment = TipsDialogFragment.newInstance();
				fragment.show(getSupportFragmentManager(), "");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (getGamesTask != null) {
			// A cancelled AsyncTask ends in onCancelled instead of onPostExecute, and that frees
			// the lock for the fetch onResume may start.
			getGamesTask.cancel(true);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus.getDefault().register(this);

		// Fetches again only when nothing is shown, for example after a first load that was
		// cancelled.
		if (mRecyclerView != null && adapter.isEmpty()) {
			getGames(0);
		}
	}

	@Override
	public void onItemAction(Object obj, int position, ViewHolderInteraction action) {

	}
}
