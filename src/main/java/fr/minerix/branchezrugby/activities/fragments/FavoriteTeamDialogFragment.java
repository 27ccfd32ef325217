/*
 * Runs a dialog where the user picks a favorite team from a grid and sets a notification
 * preference. `onCreateView` builds the grid and the buttons and sets the checkbox after a delay.
 * `onStart` calls `getTeams`, which shows the locally stored teams at once, then runs a
 * `GetTeamsTask` and refills the grid from local teams when it succeeds. While resumed, the
 * fragment listens on the event bus for a team being selected, which enables the select button.
 * `onPause` stops listening and cancels any running task. Choices pass through the shared
 * current-user manager, and the select button uploads the current user.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.lapptelier.smartrecyclerview.MultiGenericAdapter;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.adapters.viewholders.FavoriteTeamViewHolder;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.User;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.GetTeamsTask;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteTeamDialogFragment extends DialogFragment {

  @BindView(R.id.favorite_team_recycler_view)
  protected SmartRecyclerView mRecyclerView;
  private MultiGenericAdapter adapter;
  @BindView(R.id.favorite_team_select)
  protected Button selectButton;
  @BindView(R.id.favorite_team_cancel)
  protected Button cancelButton;
  @BindView(R.id.favorite_team_notification_layout)
  protected LinearLayout notificationLayout;
  @BindView(R.id.favorite_team_notification_check)
  protected MaterialCheckBox notificationCheckBox;
  @BindView(R.id.favorite_team_notification_text)
  protected TextView notificationTextView;
  /**
   * Holds the running task, or null when none is running. `getTeams` uses it to avoid starting a
   * second request.
   */
  GetTeamsTask getTeamsTask;
  /**
   * Read from the user manager when the instance is built. It decides whether the select button
   * starts out enabled.
   */
  String oldFavoriteTeam;

  /**
   * Uses the dialog style without a title bar.
   */
  public FavoriteTeamDialogFragment() {
    setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    oldFavoriteTeam = BranchezRugbyApplication.currentUserManager.getFavoriteTeamId();
  }

  public static FavoriteTeamDialogFragment newInstance() {
    return new FavoriteTeamDialogFragment();
  }

  @OnClick(R.id.favorite_team_cancel)
  public void cancel(Button button) {
    button.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_pressed));
    dismiss();
  }

  /**
   * Needs `adapter`, so it may run only after `onCreateView`, as it does when called from
   * `onStart`. Cancellation and failure both just refresh the existing list.
   */
  public void getTeams() {
    if (getTeamsTask != null) return;
    // Fills the grid from local data when it is empty, so the user sees the teams while the
    // network request runs.
    if (adapter.isEmpty()) {
      refreshRecyclerView();
    }
    mRecyclerView.displayLoadingView();
    getTeamsTask = new GetTeamsTask() {

      @Override
      protected void onCancelled() {
        // The reference is cleared before the activity check, so a cancelled task never blocks a
        // later `getTeams`.
        getTeamsTask = null;
        if (getActivity() == null) return;
        adapter.notifyDataSetChanged();
      }

      @Override
      protected void onPostExecute(Boolean success) {
        if (getActivity() == null) return;
        getTeamsTask = null;
        // On success the grid is reloaded from `Team.getLocalTeams()`, not from the task's own
        // result.
        if (success) {
          refreshRecyclerView();
        } else {
          if (getActivity() != null) {
            Flashbar.Builder errorBuilder = new Flashbar.Builder(getActivity());
            errorBuilder.gravity(Flashbar.Gravity.BOTTOM);
            errorBuilder.duration(Constants.TOAST_DISPLAY_TIME);
            errorBuilder.backgroundColorRes(R.color.redcard);
            errorBuilder.message(getString(R.string.error_server));
            errorBuilder.build().show();
          }
          Logger.w("connexion error with server");
          adapter.notifyDataSetChanged();
        }
      }
    };
    getTeamsTask.execute((Void) null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_favorite_team, container);
    ButterKnife.bind(this, view);

    // Number of columns from how many big team logos fit across the screen, at least one
    int spanCount = (int) Math.floor(AndroidUtils.getScreenWidth() / getContext().getResources().getDimension(R.dimen.team_logo_big)) - 1;
    if (spanCount <= 0) spanCount = 1;
    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

    // The interaction callback passed here does nothing.
    adapter = new MultiGenericAdapter(Team.class, FavoriteTeamViewHolder.class, R.layout.cell_favorite_team, (item, position, interaction) -> {
    });
    mRecyclerView.setAdapter(adapter);
    // Swipe-to-refresh is off and no more pages are expected, so the list shows only what
    // `refreshRecyclerView` adds.
    mRecyclerView.enableSwipeToRefresh(false);
    adapter.setHasMore(false);

    // Enabled only if a favorite team existed when the dialog was built. Otherwise
    // `onMessageEvent` enables it once a team is chosen.
    selectButton.setEnabled(!TextUtils.isEmpty(oldFavoriteTeam));
    // A null transformation method keeps the button text as written, instead of the button style's
    // default transform.
    selectButton.setTransformationMethod(null);
    cancelButton.setTransformationMethod(null);

    // A signed-in user sees cancel and change. Without a user the labels are later and select.
    final User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
    if (currentUser != null) {
      cancelButton.setText(R.string.cancel_button);
      selectButton.setText(R.string.change_button);
      // The checkbox is set after `Constants.WAIT_DELAY`. A signed-in user with no favorite team
      // gets notifications turned on in the manager and ticked. Otherwise the box shows the stored
      // preference.
      new Handler().postDelayed(() -> {
        if (TextUtils.isEmpty(currentUser.favoriteTeamId)) {
          BranchezRugbyApplication.currentUserManager.setNotificationEnabled(true);
          notificationCheckBox.setChecked(true);
        } else {
          notificationCheckBox.setChecked(currentUser.isNotificationEnabled);
        }
      }, Constants.WAIT_DELAY);
    } else {
      cancelButton.setText(R.string.later_button);
      selectButton.setText(R.string.select_button);
      new Handler().postDelayed(() -> {
        notificationCheckBox.setChecked(true);
      }, Constants.WAIT_DELAY);
    }

    // Tapping the row or its label flips the checkbox, the same as tapping the box itself.
    View.OnClickListener onCheckBoxClickListener = view1 -> notificationCheckBox.setChecked(!notificationCheckBox.isChecked());

    notificationLayout.setOnClickListener(onCheckBoxClickListener);
    notificationTextView.setOnClickListener(onCheckBoxClickListener);

    // Every change to the checkbox, including the delayed ones set in code above, is written
    // straight to the user manager.
    notificationCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> BranchezRugbyApplication.currentUserManager.setNotificationEnabled(notificationCheckBox.isChecked()));

    return view;
  }

  /**
   * Handled on the main thread because it touches views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BusMessage busMessage) {
    if (busMessage.type == BusMessageType.FAVORITE_TEAM_SELECTED) {
      selectButton.setEnabled(true);
      if (mRecyclerView != null) adapter.notifyDataSetChanged();
    }
  }

  /**
   * Stopping listening here matches the registration in `onResume`. Cancelling the task leads to
   * `onCancelled`, which clears `getTeamsTask`.
   */
  @Override
  public void onPause() {
    super.onPause();
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    if (getTeamsTask != null) getTeamsTask.cancel(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
    // Stretches the dialog window to the full screen size. The gradient's start and end colors are
    // both transparent, so the background behind the content is see-through.
    Objects.requireNonNull(getDialog().getWindow()).setLayout(AndroidUtils.getScreenWidth(), AndroidUtils.getScreenHeight());
    int startColor, endColor;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startColor = endColor = getResources().getColor(android.R.color.transparent);
    } else {
      startColor = endColor = getResources().getColor(android.R.color.transparent, null);
    }
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{startColor, endColor});
    getDialog().getWindow().setBackgroundDrawable(gradientDrawable);
  }

  /**
   * Runs each time the dialog becomes visible. The guard in `getTeams` skips the request if one is
   * still running.
   */
  @Override
  public void onStart() {
    super.onStart();
    getTeams();
  }

  /**
   * Does nothing before the views are bound. Otherwise it replaces the grid contents with the
   * current local teams, logging each team and the final count.
   */
  public void refreshRecyclerView() {
    if (mRecyclerView == null) return;
    adapter.clear();
    for (Team team : Team.getLocalTeams()) {
      Logger.d("team = " + team.toString());
    }
    adapter.addAll(Team.getLocalTeams());
    adapter.notifyDataSetChanged();
    Logger.d("recycler size : " + adapter.getItemCount());
  }

  /**
   * Uploads the current user with the choices already written to the user manager, then closes the
   * dialog.
   */
  @OnClick(R.id.favorite_team_select)
  public void select(Button button) {
    button.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_pressed));
    BranchezRugbyApplication.currentUserManager.uploadCurrentUser();
    dismiss();
  }
}
