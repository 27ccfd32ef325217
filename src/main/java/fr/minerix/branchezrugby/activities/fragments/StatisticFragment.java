/*
 * Shows one statistic comparing two teams: a title and a number per team, each number tinted with
 * its team's primary colour and the lower one in a light font. onCreateView binds the three text
 * views; setStatistic stores the values and redraws through refreshView. setStatistic writes to
 * the bound views, so it must be called after onCreateView.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.Typeface;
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

import java.util.Locale;

public class StatisticFragment extends Fragment {

    @BindView(R.id.statistic_title)
    protected TextView titleTextView;

    @BindView(R.id.statistic_receiving_count)
    protected TextView receivingCountTextView;

    @BindView(R.id.statistic_visiting_count)
    protected TextView visitingCountTextView;

    private Team receivingTeam;

    private float receivingScore;

    private Team visitingTeam;

    private float visitingScore;

    /**
     * True shows whole numbers ("%.0f"), false shows one decimal ("%.1f").
     */
    private boolean roundValue;

    /**
     * Draws nothing until both teams are set. The comma-to-dot replace makes locales with a
     * decimal comma still show a dot, so 12.5 reads "12.5". The lower value uses the light font
     * and the other the bold one; equal values are both bold.
     */
    private void refreshView() {
        if (receivingTeam != null && visitingTeam != null) {
            receivingCountTextView.setText(String.format(Locale.getDefault(), roundValue ? "%.0f" : "%.1f", receivingScore).replace(",", "."));
            receivingCountTextView.setTextColor(receivingTeam.primaryColor);
            visitingCountTextView.setText(String.format(Locale.getDefault(), !roundValue ? "%.1f" : "%.0f", visitingScore).replace(",", "."));
            visitingCountTextView.setTextColor(visitingTeam.primaryColor);

            receivingCountTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), (receivingScore < visitingScore) ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
            visitingCountTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), (visitingScore < receivingScore) ? "fonts/Aleo-Light.otf" : "fonts/Aleo-Bold.otf"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The title is set at once; with either team null the counts keep their previous text and
     * colour.
     */
    public void setStatistic(String title, Team receivingTeam, float receivingScore, Team visitingTeam, float visitingScore, boolean roundValue) {
        titleTextView.setText(title);

        this.receivingTeam = receivingTeam;
        this.receivingScore = receivingScore;

        this.visitingTeam = visitingTeam;
        this.visitingScore = visitingScore;

        this.roundValue = roundValue;

        refreshView();
    }
}
