/*
 * Renders the forecast summary of one game as two bars: the teams' average predicted scores as a
 * two-part bar in team colours, and the share of each of five moods as a five-part bar. setItem
 * loads the Game by summary.gameId and each Team through Sugar ORM, then sizes the logos, sets
 * weights, fonts and coloured backgrounds on the bar segments from the summary's averages and mood
 * counts. Nothing is changed when the game is not found. A separator text is shown only when the
 * current user manager reports no current user.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.ForecastSummary;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;

public class ForecastSummaryViewHolder extends SmartViewHolder<ForecastSummary> {
    /**
     * Row holding the bars; it is invalidated once all segment backgrounds and weights have been
     * set.
     */
    @BindView(R.id.forecast_summary_parent_layout)
    LinearLayout parentLayout;

    /**
     * Logos are resized on every bind, so the side with the higher average gets the big size.
     */
    @BindView(R.id.forecast_receiving_team_logo)
    ImageView receivingTeamLogoView;
    @BindView(R.id.forecast_visiting_team_logo)
    ImageView visitingTeamLogoView;

    /**
     * Score segments share their row through LinearLayout weights derived from the two averages,
     * and take each team's primary colour as background.
     */
    @BindView(R.id.forecast_receiving_team_score)
    TextView  receivingTeamScoreView;
    @BindView(R.id.forecast_visiting_team_score)
    TextView  visitingTeamScoreView;

    /**
     * Five mood segments; the confident background rounds its left corners and the miffed one its
     * right corners, so these two are shaped as the bar's ends.
     */
    @BindView(R.id.forecast_mood_confident)
    TextView moodConfidentCount;
    @BindView(R.id.forecast_mood_risky)
    TextView moodRiskyCount;
    @BindView(R.id.forecast_mood_uncertain)
    TextView moodUncertainCount;
    @BindView(R.id.forecast_mood_miffed)
    TextView moodMiffedCount;
    @BindView(R.id.forecast_mood_tease)
    TextView moodTeaseCount;

	/**
	 * Shown with its text only when there is no current user, hidden otherwise.
	 */
	@BindView(R.id.top_separator)
	TextView forecastSeparator;

    public ForecastSummaryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setItem(final ForecastSummary summary, ViewHolderInteractionListener listener) {
        // summary must be non-null; if no Game has summary.gameId, every view keeps what an
        // earlier bind left in it, as all the work below is inside this check.
        final Game game = SugarRecord.findById(Game.class, summary.gameId);

        if (game != null) {
            // One radius, read as pixels, is used for the rounded ends of both bars.
            final float cornerRadius = itemView.getResources().getDimension(R.dimen.bar_radius);

            // Both faces are loaded from the app's assets on each bind; bold marks the higher
            // average and light the lower one.
            final Typeface aleoLight = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/Aleo-Light.otf");
            final Typeface aleoBold  = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/Aleo-Bold.otf");

            // A negative id skips the lookup, and a team that is not found keeps its logo and
            // background from before.
            if (game.receivingTeamId >= 0) {
                Team receivingTeam = SugarRecord.findById(Team.class, game.receivingTeamId);
                if (receivingTeam != null) {
                    AndroidUtils.displayImage(receivingTeam.imageUrl, receivingTeamLogoView);

                    // Two equal colours give a flat fill; radii come in x,y pairs for top-left,
                    // top-right, bottom-right and bottom-left, so only the left end is rounded.
                    GradientDrawable receivingBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { receivingTeam.primaryColor, receivingTeam.primaryColor });
                    receivingBackground.setShape(GradientDrawable.RECTANGLE);
                    receivingBackground.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

                    // setBackground exists from API 16; older devices use setBackgroundDrawable,
                    // which does the same.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        receivingTeamScoreView.setBackground(receivingBackground);
                    } else {
                        receivingTeamScoreView.setBackgroundDrawable(receivingBackground);
                    }
                }
            }

            if (game.visitingTeamId >= 0) {
                Team visitingTeam = SugarRecord.findById(Team.class, game.visitingTeamId);
                if (visitingTeam != null) {
                    AndroidUtils.displayImage(visitingTeam.imageUrl, visitingTeamLogoView);

                    GradientDrawable visitingBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { visitingTeam.primaryColor, visitingTeam.primaryColor });
                    visitingBackground.setShape(GradientDrawable.RECTANGLE);
                    // Mirror of the receiving shape: only the top-right and bottom-right corners
                    // are rounded.
                    visitingBackground.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 });

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        visitingTeamScoreView.setBackground(visitingBackground);
                    } else {
                        visitingTeamScoreView.setBackgroundDrawable(visitingBackground);
                    }
                }
            }

            // Both scores print as the average from String.valueOf, a space, then this suffix.
            final String pointsSuffix = itemView.getResources().getString(R.string.points_suffix);

            receivingTeamScoreView.setText(String.format("%s %s", String.valueOf(summary.averageReceivingScore), pointsSuffix));
            visitingTeamScoreView.setText(String.format("%s %s", String.valueOf(summary.averageVisitingScore), pointsSuffix));

            // The casts require each logo's parent to be a FrameLayout and, below, each score
            // view's parent to be a LinearLayout; any other parent throws ClassCastException.
            FrameLayout.LayoutParams receivingTeamLogoLayoutParams = (FrameLayout.LayoutParams) receivingTeamLogoView.getLayoutParams();
            FrameLayout.LayoutParams visitingTeamLogoLayoutParams = (FrameLayout.LayoutParams) visitingTeamLogoView.getLayoutParams();

            // The higher average gets the big logo and bold type, the other side the normal logo
            // and light type; equal averages, including both zero, give both sides the big logo
            // and bold type.
            if (summary.averageReceivingScore > summary.averageVisitingScore) {
                // getDimension returns pixels as a float, and the int cast drops the fraction.
                receivingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);
                receivingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);

                visitingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo);
                visitingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo);

                receivingTeamScoreView.setTypeface(aleoBold);
                visitingTeamScoreView.setTypeface(aleoLight);
            } else if (summary.averageReceivingScore < summary.averageVisitingScore) {
                receivingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo);
                receivingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo);

                visitingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);
                visitingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);

                receivingTeamScoreView.setTypeface(aleoLight);
                visitingTeamScoreView.setTypeface(aleoBold);
            } else {
                receivingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);
                receivingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);

                visitingTeamLogoLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);
                visitingTeamLogoLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.bet_team_logo_big);

                receivingTeamScoreView.setTypeface(aleoBold);
                visitingTeamScoreView.setTypeface(aleoBold);
            }

            // Setting the changed params back makes the views lay out again at the new sizes.
            receivingTeamLogoView.setLayoutParams(receivingTeamLogoLayoutParams);
            visitingTeamLogoView.setLayoutParams(visitingTeamLogoLayoutParams);

            LinearLayout.LayoutParams receivingTeamScoreLayoutParams = (LinearLayout.LayoutParams) receivingTeamScoreView.getLayoutParams();
            LinearLayout.LayoutParams visitingTeamScoreLayoutParams = (LinearLayout.LayoutParams) visitingTeamScoreView.getLayoutParams();

            // Weights split 10 between the two averages. For example, 12 and 8 give 120/20 = 6 and
            // 80/20 = 4. Without points on either side, as before any forecast, the split is even.
            final float averagesTotal = summary.averageReceivingScore + summary.averageVisitingScore;
            receivingTeamScoreLayoutParams.weight = averagesTotal > 0 ? (10 * summary.averageReceivingScore) / averagesTotal : 5;
            visitingTeamScoreLayoutParams.weight = averagesTotal > 0 ? (10 * summary.averageVisitingScore) / averagesTotal : 5;

            // A segment below weight 1 is raised to a 1:9 split; for example averages of 3 and 97
            // give 0.3 and 9.7, which become 1 and 9. If both checks matched, the second would
            // decide the result.
            if (receivingTeamScoreLayoutParams.weight < 1) {
                receivingTeamScoreLayoutParams.weight = 1;
                visitingTeamScoreLayoutParams.weight = 9;
            }
            if (visitingTeamScoreLayoutParams.weight < 1) {
                visitingTeamScoreLayoutParams.weight = 1;
                receivingTeamScoreLayoutParams.weight = 9;
            }

            // Reapplying the params makes the row lay out again with the new weights.
            receivingTeamScoreView.setLayoutParams(receivingTeamScoreLayoutParams);
            visitingTeamScoreView.setLayoutParams(visitingTeamScoreLayoutParams);

            // Moods
            final String percentSuffix = itemView.getResources().getString(R.string.percent_suffix);

            // Sum of the five mood counts; zero is replaced by one so each division below gives 0
            // rather than dividing by zero.
            int totalMoodsCount = summary.uncertainMoodCount + summary.riskyMoodCount + summary.miffedMoodCount + summary.confidentMoodCount + summary.teaseMoodCount;
            if (totalMoodsCount == 0) {
                totalMoodsCount = 1;
            }
            // The division is integer and runs before Math.round, so each percentage is truncated:
            // 1 of 3 votes gives 33, and the five values can add up to less than 100.
            int confidentPercents = Math.round(summary.confidentMoodCount * 100 / totalMoodsCount);
            int uncertainPercents = Math.round(summary.uncertainMoodCount * 100 / totalMoodsCount);
            int riskyPercents = Math.round(summary.riskyMoodCount * 100 / totalMoodsCount);
            int teasePercents = Math.round(summary.teaseMoodCount * 100 / totalMoodsCount);
            int miffedPercents = Math.round(summary.miffedMoodCount * 100 / totalMoodsCount);

            moodConfidentCount.setText(String.format("%s %s", String.valueOf(confidentPercents), percentSuffix));
            moodUncertainCount.setText(String.format("%s %s", String.valueOf(uncertainPercents), percentSuffix));
            moodRiskyCount.setText(String.format("%s %s", String.valueOf(riskyPercents), percentSuffix));
            moodTeaseCount.setText(String.format("%s %s", String.valueOf(teasePercents), percentSuffix));
            moodMiffedCount.setText(String.format("%s %s", String.valueOf(miffedPercents), percentSuffix));

            final LinearLayout.LayoutParams moodConfidentCountLayoutParams = (LinearLayout.LayoutParams) moodConfidentCount.getLayoutParams();
            final LinearLayout.LayoutParams moodUncertainCountLayoutParams = (LinearLayout.LayoutParams) moodUncertainCount.getLayoutParams();
            final LinearLayout.LayoutParams moodRiskyCountLayoutParams = (LinearLayout.LayoutParams) moodRiskyCount.getLayoutParams();
            final LinearLayout.LayoutParams moodMiffedCountLayoutParams = (LinearLayout.LayoutParams) moodMiffedCount.getLayoutParams();
            final LinearLayout.LayoutParams moodTeaseCountLayoutParams = (LinearLayout.LayoutParams) moodTeaseCount.getLayoutParams();

            // Each weight is the mood's share of 12 parts, again truncated by integer division: 33
            // percent gives 396 / 100 = 3, and any share under 9 percent gives 0.
            moodConfidentCountLayoutParams.weight = (12 * confidentPercents) / 100;
            moodUncertainCountLayoutParams.weight = (12 * uncertainPercents) / 100;
            moodRiskyCountLayoutParams.weight = (12 * riskyPercents) / 100;
            moodMiffedCountLayoutParams.weight = (12 * miffedPercents) / 100;
            moodTeaseCountLayoutParams.weight = (12 * teasePercents) / 100;

            moodConfidentCount.setLayoutParams(moodConfidentCountLayoutParams);
            moodUncertainCount.setLayoutParams(moodUncertainCountLayoutParams);
            moodRiskyCount.setLayoutParams(moodRiskyCountLayoutParams);
            moodMiffedCount.setLayoutParams(moodMiffedCountLayoutParams);
            moodTeaseCount.setLayoutParams(moodTeaseCountLayoutParams);

            int confidentColor;
            int riskyColor;
            int uncertainColor;
            int teaseColor;
            int miffedColor;
            int disabledColor;

            // The getColor overload with a theme argument exists from API 23; earlier versions
            // call the one-argument form, which reads the same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                confidentColor = itemView.getResources().getColor(R.color.mood_confident, null);
                riskyColor = itemView.getResources().getColor(R.color.mood_risky, null);
                uncertainColor = itemView.getResources().getColor(R.color.mood_uncertain, null);
                teaseColor = itemView.getResources().getColor(R.color.mood_tease, null);
                miffedColor = itemView.getResources().getColor(R.color.mood_miffed, null);
                disabledColor = itemView.getResources().getColor(R.color.light_grey, null);
            } else {
                confidentColor = itemView.getResources().getColor(R.color.mood_confident);
                riskyColor = itemView.getResources().getColor(R.color.mood_risky);
                uncertainColor = itemView.getResources().getColor(R.color.mood_uncertain);
                teaseColor = itemView.getResources().getColor(R.color.mood_tease);
                miffedColor = itemView.getResources().getColor(R.color.mood_miffed);
                disabledColor = itemView.getResources().getColor(R.color.light_grey);
            }

            // A mood at 0 percent is painted light grey instead of its own colour; because
            // percentages are truncated, a count that is not zero can still come out grey.
            if (confidentPercents == 0) {
                confidentColor = disabledColor;
            }
            if (riskyPercents == 0) {
                riskyColor = disabledColor;
            }
            if (uncertainPercents == 0) {
                uncertainColor = disabledColor;
            }
            if (teasePercents == 0) {
                teaseColor = disabledColor;
            }
            if (miffedPercents == 0) {
                miffedColor = disabledColor;
            }

            GradientDrawable confidentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { confidentColor, confidentColor });
            confidentBackground.setShape(GradientDrawable.RECTANGLE);
            // Same left-rounded shape as the receiving score segment.
            confidentBackground.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                moodConfidentCount.setBackground(confidentBackground);
            } else {
                moodConfidentCount.setBackgroundDrawable(confidentBackground);
            }

            GradientDrawable riskyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { riskyColor, riskyColor });
            riskyBackground.setShape(GradientDrawable.RECTANGLE);
            // Middle segments of the mood bar keep square corners.
            riskyBackground.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                moodRiskyCount.setBackground(riskyBackground);
            } else {
                moodRiskyCount.setBackgroundDrawable(riskyBackground);
            }

            GradientDrawable uncertainBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { uncertainColor, uncertainColor });
            uncertainBackground.setShape(GradientDrawable.RECTANGLE);
            uncertainBackground.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                moodUncertainCount.setBackground(uncertainBackground);
            } else {
                moodUncertainCount.setBackgroundDrawable(uncertainBackground);
            }

            GradientDrawable teaseBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { teaseColor, teaseColor });
            teaseBackground.setShape(GradientDrawable.RECTANGLE);
            teaseBackground.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                moodTeaseCount.setBackground(teaseBackground);
            } else {
                moodTeaseCount.setBackgroundDrawable(teaseBackground);
            }

            GradientDrawable miffedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { miffedColor, miffedColor });
            miffedBackground.setShape(GradientDrawable.RECTANGLE);
            // Same right-rounded shape as the visiting score segment.
            miffedBackground.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                moodMiffedCount.setBackground(miffedBackground);
            } else {
                moodMiffedCount.setBackgroundDrawable(miffedBackground);
            }

            // Redraws the row after every segment background has been replaced.
            parentLayout.invalidate();

	        // Checked on each bind, so a recycled cell shows or hides the separator according to
	        // the current user at bind time.
	        if (BranchezRugbyApplication.currentUserManager.hasCurrentUser()) {
		        forecastSeparator.setVisibility(View.GONE);
	        } else {
				forecastSeparator.setVisibility(View.VISIBLE);
		        forecastSeparator.setText(itemView.getResources().getString(R.string.forecast_separator_text));
	        }
        }
    }
}
