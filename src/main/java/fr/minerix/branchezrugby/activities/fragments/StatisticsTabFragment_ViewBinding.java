/*
 * Connects StatisticsTabFragment's view fields to the views with matching ids in its inflated
 * layout, and later clears them. The constructor fills all fourteen fields, checking each id
 * exists and has the expected class, and unbind nulls the same fields. The fragment may use its
 * views only between these two calls.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.ui.CustomSwipePager;
import fr.minerix.branchezrugby.ui.PagerSlidingTabStrip;

public class StatisticsTabFragment_ViewBinding implements Unbinder {
  private StatisticsTabFragment target;

  /**
   * source is the inflated root view. findRequiredViewAsType throws when an id is missing or its
   * view has another class, and the quoted field description names the field in that error.
   */
  public StatisticsTabFragment_ViewBinding(StatisticsTabFragment target, View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.game_statistics_swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.game_statistics_pager, "field 'mPager'", CustomSwipePager.class);
    target.mTabsView = Utils.findRequiredViewAsType(source, R.id.game_statistics_pager_tabs, "field 'mTabsView'", PagerSlidingTabStrip.class);
    target.receivingTeamLogoImageView = Utils.findRequiredViewAsType(source, R.id.game_summary_receiving_team_logo, "field 'receivingTeamLogoImageView'", ImageView.class);
    target.visitingTeamLogoImageView = Utils.findRequiredViewAsType(source, R.id.game_summary_visiting_team_logo, "field 'visitingTeamLogoImageView'", ImageView.class);
    target.visitingTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_visiting_team_name, "field 'visitingTeamNameTextView'", TextView.class);
    target.receivingTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_receiving_team_name, "field 'receivingTeamNameTextView'", TextView.class);
    target.championshipDateTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_championship_date, "field 'championshipDateTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_date, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_time, "field 'timeTextView'", TextView.class);
    target.receivingTeamRankTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_receiving_team_rank, "field 'receivingTeamRankTextView'", TextView.class);
    target.visitingTeamRankTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_visiting_team_rank, "field 'visitingTeamRankTextView'", TextView.class);
    target.receivingTeamPointsTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_receiving_team_points, "field 'receivingTeamPointsTextView'", TextView.class);
    target.visitingTeamPointsTextView = Utils.findRequiredViewAsType(source, R.id.game_summary_visiting_team_points, "field 'visitingTeamPointsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticsTabFragment target = this.target;
    // target is cleared before the fields are, so a second unbind fails with this exception
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree; the fields stay
    // null until the fragment is bound again.
    target.swipeLayout = null;
    target.mPager = null;
    target.mTabsView = null;
    target.receivingTeamLogoImageView = null;
    target.visitingTeamLogoImageView = null;
    target.visitingTeamNameTextView = null;
    target.receivingTeamNameTextView = null;
    target.championshipDateTextView = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.receivingTeamRankTextView = null;
    target.visitingTeamRankTextView = null;
    target.receivingTeamPointsTextView = null;
    target.visitingTeamPointsTextView = null;
  }
}
