/*
 * Shows a card-count comparison between the receiving and the visiting team. The caller passes a
 * title, both teams and their yellow and red card counts through `setStatistics`, which stores
 * them and calls `refreshView`. `refreshView` writes each team's total in its primary color, picks
 * a bold or light font from the yellow counts, and rebuilds two statistic views with one yellow
 * entry and one red entry per side. The widgets are bound in `onCreateView`, so `setStatistics`
 * works only after the view exists.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.ui.StatisticView;

import java.util.Locale;

public class CardsFragment extends Fragment {
  @BindView(R.id.statistic_title)
  protected TextView titleTextView;
  @BindView(R.id.statistic_receiving_count)
  protected TextView receivingCountTextView;
  @BindView(R.id.statistic_visiting_count)
  protected TextView visitingCountTextView;
  @BindView(R.id.statistic_receiving_statistic_view)
  protected StatisticView receivingCountStatisticView;
  @BindView(R.id.statistic_visiting_statistic_view)
  protected StatisticView visitingCountStatisticView;

  /**
   * Teams start out null and counts start at 0, so nothing is drawn until `setStatistics` has
   * supplied both teams.
   */
  private Team receivingTeam, visitingTeam;
  private int receivingYellowCardCount, receivingRedCardCount;
  private int visitingYellowCardCount, visitingRedCardCount;

  public CardsFragment() {}

  /**
   * Draws nothing unless both teams are set and both yellow counts are non-negative. Red counts
   * are not checked. It calls `getContext()` throughout, so the fragment must be attached.
   */
  private void refreshView() {
    if (receivingTeam != null && visitingTeam != null && receivingYellowCardCount > -1 && visitingYellowCardCount > -1) {
      // The shown number is yellow plus red. For example, 2 yellow and 1 red displays "3".
      receivingCountTextView.setText(String.format(Locale.getDefault(), "%d", receivingYellowCardCount + receivingRedCardCount));
      receivingCountTextView.setTextColor(receivingTeam.primaryColor);
      visitingCountTextView.setText(String.format(Locale.getDefault(), "%d", visitingYellowCardCount + visitingRedCardCount));
      visitingCountTextView.setTextColor(visitingTeam.primaryColor);
      // The font compares yellow counts only, not the totals. On a tie both sides turn bold. For
      // example, receiving 1 yellow against visiting 2 gives receiving light and visiting bold.
      receivingCountTextView.setTypeface(
          Typeface.createFromAsset(getContext().getAssets(), receivingYellowCardCount < visitingYellowCardCount ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
      visitingCountTextView.setTypeface(
          Typeface.createFromAsset(getContext().getAssets(), visitingYellowCardCount >= receivingYellowCardCount ? "fonts/Aleo-Bold.otf" : "fonts/Aleo-Light.otf"));
      Drawable cardDrawable;
      // The context-level `getDrawable` exists only from Lollipop on, so older devices go through
      // `Resources`.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        cardDrawable = getContext().getDrawable(R.mipmap.ic_card);
      else cardDrawable = getContext().getResources().getDrawable(R.mipmap.ic_card);
      // If the drawable fails to load, the method returns after the text views have already been
      // updated, and the statistic views keep whatever they last showed.
      if (cardDrawable == null) return;
      int redCardColor, yellowCardColor;
      // The context-level `getColor` is available from Marshmallow on; earlier versions use the
      // `Resources` call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        redCardColor = getContext().getColor(R.color.redcard);
        yellowCardColor = getContext().getColor(R.color.yellowcard);
      } else {
        redCardColor = getContext().getResources().getColor(R.color.redcard);
        yellowCardColor = getContext().getResources().getColor(R.color.yellowcard);
      }
      // Clearing first stops repeated `setStatistics` calls from piling more entries on top of the
      // old ones.
      receivingCountStatisticView.clearStatistic();
      // All four entries receive the same maximum: the larger of the two totals. For example,
      // receiving 2+1=3 and visiting 1+0=1 give 3 to both views, so the two sides share one scale.
      receivingCountStatisticView.addStatistic(receivingYellowCardCount, cardDrawable,
          Math.max(receivingYellowCardCount + receivingRedCardCount, visitingYellowCardCount + visitingRedCardCount), receivingTeam.primaryColor, yellowCardColor, false);
      receivingCountStatisticView.addStatistic(receivingRedCardCount, cardDrawable,
          Math.max(receivingYellowCardCount + receivingRedCardCount, visitingYellowCardCount + visitingRedCardCount), receivingTeam.primaryColor, redCardColor, false);

      // The visiting side passes true as the last argument where the receiving side passes false;
      // otherwise it gets the same treatment with its own team color.
      visitingCountStatisticView.clearStatistic();
      visitingCountStatisticView.addStatistic(visitingYellowCardCount, cardDrawable,
          Math.max(receivingYellowCardCount + receivingRedCardCount, visitingYellowCardCount + visitingRedCardCount), visitingTeam.primaryColor, yellowCardColor, true);
      visitingCountStatisticView.addStatistic(visitingRedCardCount, cardDrawable,
          Math.max(receivingYellowCardCount + receivingRedCardCount, visitingYellowCardCount + visitingRedCardCount), visitingTeam.primaryColor, redCardColor, true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // `attachToRoot` is false because the fragment machinery adds the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.fragment_card_statistic, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Writes the title widget directly, so a call made before `onCreateView` has bound the views
   * throws a `NullPointerException`.
   */
  public void setStatistics(String title, Team receivingTeam, int receivingYellowCardCount, int receivingRedCardCount, Team visitingTeam, int visitingYellowCardCount, int visitingRedCardCount) {
    this.titleTextView.setText(title);
    this.receivingTeam = receivingTeam;
    this.receivingYellowCardCount = receivingYellowCardCount;
    this.receivingRedCardCount = receivingRedCardCount;
    this.visitingTeam = visitingTeam;
    this.visitingYellowCardCount = visitingYellowCardCount;
    this.visitingRedCardCount = visitingRedCardCount;
    refreshView();
  }
}
