/*
 * Draws two sets of horizontal bars that compare victory, defeat and tie counts for the receiving
 * and the visiting side. setStatistics stores both statistics and the type, then calls
 * refreshView. refreshView hides the whole layout unless both statistics exist and the type is not
 * DYNAMIC. Otherwise it sets the counts, picks bold or light fonts by comparing the two sides,
 * tints copies of the bar drawables with each text colour, and sizes each bar by its share of that
 * side's total. Views are bound only in onCreateView, so setStatistics must be called after the
 * view is created.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Statistic;
import fr.minerix.branchezrugby.models.enums.StatisticType;

public class BarGraphFragment extends Fragment {

    // bind views
    @BindView(R.id.bar_graph_layout)
    protected LinearLayout layout;
    @BindView(R.id.bar_receiving_layout)
    protected LinearLayout receivingBarLayout;
    @BindView(R.id.bar_victory_receiving_text)
    protected TextView receivingVictoryText;
    @BindView(R.id.bar_victory_receiving)
    protected ImageView receivingVictoryBar;
    @BindView(R.id.bar_defeat_receiving_text)
    protected TextView receivingDefeatText;
    @BindView(R.id.bar_defeat_receiving)
    protected ImageView receivingDefeatBar;
    @BindView(R.id.bar_tie_receiving_text)
    protected TextView receivingTieText;
    @BindView(R.id.bar_tie_receiving)
    protected ImageView receivingTieBar;
    @BindView(R.id.bar_visiting_layout)
    protected LinearLayout visitingBarLayout;
    @BindView(R.id.bar_victory_visiting_text)
    protected TextView visitingVictoryText;
    @BindView(R.id.bar_victory_visiting)
    protected ImageView visitingVictoryBar;
    @BindView(R.id.bar_defeat_visiting_text)
    protected TextView visitingDefeatText;
    @BindView(R.id.bar_defeat_visiting)
    protected ImageView visitingDefeatBar;
    @BindView(R.id.bar_tie_visiting_text)
    protected TextView visitingTieText;
    @BindView(R.id.bar_tie_visiting)
    protected ImageView visitingTieBar;

    // fragment argument statistics
    private Statistic receivingStatistic;
    private Statistic visitingStatistic;
    /**
     * Needs to be non-null whenever both statistics are set, because refreshView calls equals on
     * it.
     */
    private StatisticType statisticType;

    /**
     * Refresh view
     */
    private void refreshView() {
        // Short-circuiting means the type is compared only once both statistics are present.
        if (receivingStatistic != null && visitingStatistic != null && !statisticType.equals(StatisticType.DYNAMIC)) {
            layout.setVisibility(View.VISIBLE);

            receivingVictoryText.setText(String.valueOf(receivingStatistic.victoryTotal));
            receivingDefeatText.setText(String.valueOf(receivingStatistic.defeatTotal));
            receivingTieText.setText(String.valueOf(receivingStatistic.tieTotal));

            visitingVictoryText.setText(String.valueOf(visitingStatistic.victoryTotal));
            visitingDefeatText.setText(String.valueOf(visitingStatistic.defeatTotal));
            visitingTieText.setText(String.valueOf(visitingStatistic.tieTotal));

            // change fonts
            receivingVictoryText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), receivingStatistic.victoryTotal < visitingStatistic.victoryTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            // For defeats and ties the rule is reversed, so the larger count is light: with
            // defeats of receiving 4 and visiting 2, receiving is light and visiting bold, and
            // equal counts again make both bold.
            receivingDefeatText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), visitingStatistic.defeatTotal < receivingStatistic.defeatTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            receivingTieText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), visitingStatistic.tieTotal < receivingStatistic.tieTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            visitingVictoryText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), visitingStatistic.victoryTotal < receivingStatistic.victoryTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            visitingDefeatText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), receivingStatistic.defeatTotal < visitingStatistic.defeatTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            visitingTieText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), receivingStatistic.tieTotal < visitingStatistic.tieTotal ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));

            // draw correct bars
            Drawable leftDrawable;
            Drawable rightDrawable;

            // Context.getDrawable exists from API 21; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leftDrawable = getContext().getDrawable(R.drawable.bar_left);
                rightDrawable = getContext().getDrawable(R.drawable.bar_right);
            } else {
                leftDrawable = getContext().getResources().getDrawable(R.drawable.bar_left);
                rightDrawable = getContext().getResources().getDrawable(R.drawable.bar_right);
            }

            // The full width available to one side's bars; for example, with an integer resource
            // of 2 on a 1080-pixel screen, widthUnit is 540.
            int widthUnit = AndroidUtils.getScreenWidth() / getContext().getResources().getInteger(R.integer.max_bar_width);

            // Each side is skipped when its drawable could not be loaded, and its bars then keep
            // their previous images and widths.
            if (leftDrawable != null) {
                // left bar
                Drawable victoryDrawable = leftDrawable.getConstantState().newDrawable().mutate();
                Drawable defeatDrawable = leftDrawable.getConstantState().newDrawable().mutate();
                Drawable tieDrawable = leftDrawable.getConstantState().newDrawable().mutate();

                // SRC_IN paints the drawable's shape in the count's text colour, so each bar
                // matches the colour of its number.
                victoryDrawable.setColorFilter(receivingVictoryText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
                defeatDrawable.setColorFilter(receivingDefeatText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
                tieDrawable.setColorFilter(receivingTieText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);

                receivingVictoryBar.setImageDrawable(victoryDrawable);
                receivingDefeatBar.setImageDrawable(defeatDrawable);
                receivingTieBar.setImageDrawable(tieDrawable);

                // do ponderation for width w/ total for real distribution
                int total = receivingStatistic.victoryTotal + receivingStatistic.defeatTotal + receivingStatistic.tieTotal;
                // When all counts are zero, the divisor 1 avoids division by zero and every width
                // becomes 0.
                total = total > 0 ? total : 1;

                LinearLayout.LayoutParams victoryParams = (LinearLayout.LayoutParams) receivingVictoryBar.getLayoutParams();
                // Multiplying before dividing keeps integer precision. With widthUnit 540 and
                // counts 3, 1 and 0, the total is 4 and the widths are 405, 135 and 0; truncation
                // can leave the sum slightly under widthUnit.
                victoryParams.width = widthUnit * receivingStatistic.victoryTotal / total;
                receivingVictoryBar.setLayoutParams(victoryParams);

                LinearLayout.LayoutParams defeatParams = (LinearLayout.LayoutParams) receivingDefeatBar.getLayoutParams();
                defeatParams.width = widthUnit * receivingStatistic.defeatTotal / total;
                receivingDefeatBar.setLayoutParams(defeatParams);

                LinearLayout.LayoutParams tieParams = (LinearLayout.LayoutParams) receivingTieBar.getLayoutParams();
                tieParams.width = widthUnit * receivingStatistic.tieTotal / total;
                receivingTieBar.setLayoutParams(tieParams);
            }

            // Mirrors the left side, using the right-hand drawable and the visiting counts.
            if (rightDrawable != null) {
                // right bar
                Drawable victoryDrawable = rightDrawable.getConstantState().newDrawable().mutate();
                Drawable defeatDrawable = rightDrawable.getConstantState().newDrawable().mutate();
                Drawable tieDrawable = rightDrawable.getConstantState().newDrawable().mutate();

                victoryDrawable.setColorFilter(visitingVictoryText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
                defeatDrawable.setColorFilter(visitingDefeatText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
                tieDrawable.setColorFilter(visitingTieText.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);

                visitingVictoryBar.setImageDrawable(victoryDrawable);
                visitingDefeatBar.setImageDrawable(defeatDrawable);
                visitingTieBar.setImageDrawable(tieDrawable);


                // do ponderation for width w/ total for real distribution
                int total = visitingStatistic.victoryTotal + visitingStatistic.defeatTotal + visitingStatistic.tieTotal;
                total = total > 0 ? total : 1;

                LinearLayout.LayoutParams victoryParams = (LinearLayout.LayoutParams) visitingVictoryBar.getLayoutParams();
                victoryParams.width = widthUnit * visitingStatistic.victoryTotal / total;
                visitingVictoryBar.setLayoutParams(victoryParams);

                LinearLayout.LayoutParams defeatParams = (LinearLayout.LayoutParams) visitingDefeatBar.getLayoutParams();
                defeatParams.width = widthUnit * visitingStatistic.defeatTotal / total;
                visitingDefeatBar.setLayoutParams(defeatParams);

                LinearLayout.LayoutParams tieParams = (LinearLayout.LayoutParams) visitingTieBar.getLayoutParams();
                tieParams.width = widthUnit * visitingStatistic.tieTotal / total;
                visitingTieBar.setLayoutParams(tieParams);
            }

        } else {
            // Hidden entirely while data is incomplete or the type is DYNAMIC.
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bar_graph, container, false);
        // No refresh happens here, so nothing is drawn until setStatistics is called.
        ButterKnife.bind(this, view);

        return view;
    }


    /**
     * Assign data to the hosted fragment and refresh its view
     */
    public void setStatistics(Statistic receivingStatistic, Statistic visitingStatistic, StatisticType statisticType) {
        // All three fields are stored before refreshView reads them, so a call replaces the
        // previous data completely.
        this.statisticType = statisticType;
        this.receivingStatistic = receivingStatistic;
        this.visitingStatistic = visitingStatistic;

        refreshView();
    }
}
