/*
 * Shows, for two teams, a line chart of recent league ranks, a row of win/draw/loss badges per
 * team and a row of date labels, all parsed from comma-separated strings on Team. onCreateView
 * binds the views, puts the result views into reversed lists and sets up the fixed chart axis.
 * setTeams stores the teams and statistic type and calls refreshGraph, which rebuilds both lines
 * and both badge rows, fills the dates and pushes new chart data. setTeams needs onCreateView to
 * have run first, because refreshGraph uses the bound views and the lists built there.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.enums.StatisticType;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public class LineGraphFragment extends Fragment {

    /**
     * Outer container; refreshGraph hides it entirely when there is nothing to show.
     */
    @BindView(R.id.line_graph_layout)
    protected LinearLayout layout;

    @BindView(R.id.graph_line_chart)
    protected LineChartView lineChart;

    /**
     * Date labels under the chart; updateDayAxis writes the first date entry into axisLabel5 and
     * the fifth into axisLabel1.
     */
    @BindView(R.id.graph_axis_label_1)
    protected TextView axisLabel1;
    @BindView(R.id.graph_axis_label_2)
    protected TextView axisLabel2;
    @BindView(R.id.graph_axis_label_3)
    protected TextView axisLabel3;
    @BindView(R.id.graph_axis_label_4)
    protected TextView axisLabel4;
    @BindView(R.id.graph_axis_label_5)
    protected TextView axisLabel5;

    /**
     * Badge icon and caption pairs numbered 1 to 5 for each team; onCreateView puts them into
     * lists in reverse order, view 5 first.
     */
    @BindView(R.id.graph_receiving_result_1)
    protected ImageView receivingResultImageView1;
    @BindView(R.id.graph_receiving_result_text_1)
    protected TextView receivingResultTextView1;
    @BindView(R.id.graph_receiving_result_2)
    protected ImageView receivingResultImageView2;
    @BindView(R.id.graph_receiving_result_text_2)
    protected TextView receivingResultTextView2;
    @BindView(R.id.graph_receiving_result_3)
    protected ImageView receivingResultImageView3;
    @BindView(R.id.graph_receiving_result_text_3)
    protected TextView receivingResultTextView3;
    @BindView(R.id.graph_receiving_result_4)
    protected ImageView receivingResultImageView4;
    @BindView(R.id.graph_receiving_result_text_4)
    protected TextView receivingResultTextView4;
    @BindView(R.id.graph_receiving_result_5)
    protected ImageView receivingResultImageView5;
    @BindView(R.id.graph_receiving_result_text_5)
    protected TextView receivingResultTextView5;

    @BindView(R.id.graph_visiting_result_1)
    protected ImageView visitingResultImageView1;
    @BindView(R.id.graph_visiting_result_text_1)
    protected TextView visitingResultTextView1;
    @BindView(R.id.graph_visiting_result_2)
    protected ImageView visitingResultImageView2;
    @BindView(R.id.graph_visiting_result_text_2)
    protected TextView visitingResultTextView2;
    @BindView(R.id.graph_visiting_result_3)
    protected ImageView visitingResultImageView3;
    @BindView(R.id.graph_visiting_result_text_3)
    protected TextView visitingResultTextView3;
    @BindView(R.id.graph_visiting_result_4)
    protected ImageView visitingResultImageView4;
    @BindView(R.id.graph_visiting_result_text_4)
    protected TextView visitingResultTextView4;
    @BindView(R.id.graph_visiting_result_5)
    protected ImageView visitingResultImageView5;
    @BindView(R.id.graph_visiting_result_text_5)
    protected TextView visitingResultTextView5;

    /**
     * Same views as the numbered fields, with index 0 holding view 5, so result entry i lands in
     * view 5 minus i; for "1,0,-1" views 5, 4 and 3 are filled.
     */
    private List<ImageView> receivingResultImageViews;
    private List<TextView> receivingResultTextViews;
    private List<ImageView> visitingResultImageViews;
    private List<TextView> visitingResultTextViews;

    private Team visitingTeam;
    private Team receivingTeam;
    private StatisticType statisticType;

    /**
     * Lines built by the latest refreshGraph; null when a team has no usable rank, and a null line
     * is left out of the chart.
     */
    private Line lineVisiting;
    private Line lineReceiving;
    /**
     * Bottom axis built once in onCreateView and reused on every refresh.
     */
    private Axis axisX;

    /**
     * Builds a result badge: a rounded shape tinted with the team color, with the result icon
     * tinted by outcome on the layer above it. A result of 1 gives victory_green, 0 gives
     * tie_brown, -1 gives defeat_red and any other value gives light_grey. Returns null when the
     * icon resource cannot be loaded, and the caller passes that straight to setImageDrawable.
     */
    private Drawable getResultDrawable(int color, int result) {

        int resultColor;
        // Context.getColor needs API 23; older devices go through Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Get matching color for result
            resultColor = getContext().getColor(
                    result == 0 ? R.color.tie_brown :
                            result == 1 ? R.color.victory_green :
                                    result == -1 ? R.color.defeat_red : R.color.light_grey
            );
        } else {
            resultColor = getContext().getResources().getColor(
                    result == 0 ? R.color.tie_brown :
                            result == 1 ? R.color.victory_green :
                                    result == -1 ? R.color.defeat_red : R.color.light_grey
            );
        }

        // Find icon drawable
        Drawable dr;

        // Context.getDrawable needs API 21; older devices go through Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dr = getContext().getDrawable(R.drawable.ic_result);
        } else {
            dr = getContext().getResources().getDrawable(R.drawable.ic_result);
        }

        // The icon is mutated before tinting so the tint stays on this instance and does not reach
        // other drawables loaded from ic_result.
        if (dr != null) {

            // Apply color filter
            dr.mutate().setColorFilter(resultColor, PorterDuff.Mode.SRC_IN);

            // Create circle drawable

            int cr = (int) getContext().getResources().getDimension(R.dimen.icon_result_radius);
            // All eight corner radii equal cr, so the shape is a circle when the view gives it a
            // square of side 2 × cr, and a rounded rectangle otherwise.
            ShapeDrawable circleDr = new ShapeDrawable(new RoundRectShape(new float[]{cr, cr, cr, cr, cr, cr, cr, cr}, null, null));
            // SRC_IN replaces the shape's paint color with the team color.
            circleDr.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Merge both drawables
            return new LayerDrawable(new Drawable[]{circleDr, dr});
        }

        return null;
    }

    /**
     * Rebuilds everything from the current teams: each team's rank line, then its results row,
     * receiving team first; the dates come from the visiting team only. Nothing is shown unless
     * both teams are set and the type is DYNAMIC.
     */
    private void refreshGraph() {

        if (visitingTeam == null || receivingTeam == null || !statisticType.equals(StatisticType.DYNAMIC)) {
            layout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);

        // Add values to graph
        List<PointValue> valuesRec = new ArrayList<>();
        // Entry i of lastRanks becomes a point at x = i with y = GRAPH_MAX_POSITION − rank, so
        // rank 1 plots highest. Entries that are empty, non-digit (such as "-3" or "2.5") or zero
        // are skipped and leave a gap, so "4,,2" gives points at x 0 and x 2 only.
        if (!TextUtils.isEmpty(receivingTeam.lastRanks)) {
            String[] list = receivingTeam.lastRanks.split(",");
            for (int i = 0; i < list.length; i++) {
                if (!TextUtils.isEmpty(list[i]) && TextUtils.isDigitsOnly(list[i]) && Float.parseFloat(list[i]) > 0) {
                    PointValue item = new PointValue(i, Constants.GRAPH_MAX_POSITION - (Float.parseFloat(list[i])));
                    // The label shows the raw rank rather than the flipped y value.
                    item.setLabel(list[i]);
                    valuesRec.add(item);
                }
            }
            // Update graphs
            if (valuesRec.size() > 0) {
                // Straight segments, circle markers and a label kept on every point, not just on
                // selected ones.
                Line line = new Line(valuesRec);
                line.setColor(receivingTeam.primaryColor);
                line.setStrokeWidth((int) getContext().getResources().getDimension(R.dimen.graph_stroke));
                line.setShape(ValueShape.CIRCLE);
                line.setCubic(false);
                line.setFilled(false);
                line.setHasLabels(true);
                line.setHasLabelsOnlyForSelected(false);
                line.setHasLines(true);
                line.setHasPoints(true);
                lineReceiving = line;
            } else {
                lineReceiving = null;
            }
        } else {
            // An empty lastRanks draws no line, not the one from an earlier call.
            lineReceiving = null;
        }

        if (!TextUtils.isEmpty(receivingTeam.lastResults)) {

            // Update receiving team results
            String[] resList = receivingTeam.lastResults.split(",");
            // Only indexes up to the split length are touched, and String.split drops trailing
            // empty entries, so "1,0,," resets just slots 0 and 1 while the rest keep what an
            // earlier call set. Each touched slot is first made invisible, so an empty entry such
            // as the middle of "1,,0" leaves its badge hidden.
            for (int i = 0; i < resList.length; i++) {

                // Set default value for visibility
                receivingResultImageViews.get(i).setVisibility(View.INVISIBLE);
                receivingResultTextViews.get(i).setVisibility(View.INVISIBLE);

                // Shows real value
                if (!TextUtils.isEmpty(resList[i])) {

                    try {
                        // A number outside -1, 0 and 1 still shows its badge, in light grey with
                        // the empty string as caption.
                        int res = Integer.parseInt(resList.length > 0 ? resList[i] : "-2");

                        // Set result values depending on visibility
                        receivingResultImageViews.get(i).setVisibility(View.VISIBLE);
                        receivingResultTextViews.get(i).setVisibility(View.VISIBLE);
                        receivingResultImageViews.get(i).setImageDrawable(getResultDrawable(receivingTeam.primaryColor, (res)));
                        receivingResultTextViews.get(i).setText(
                           getString(res == 0 ? R.string.draw :
                                   res == 1 ? R.string.victory :
                                           res == -1 ? R.string.defeat : R.string.empty)
                        );

                    } catch (NumberFormatException e) {
                        // On a non-integer entry the badge and caption stay invisible from the
                        // reset above; only the caption text is cleared.
                        Logger.e(e.getMessage());
                        receivingResultTextViews.get(i).setText(getString(R.string.empty));
                    }
                }
            }
        }

        // Same parsing and line setup as for the receiving team, applied to the visiting team's
        // ranks and color.
        List<PointValue> valuesVis = new ArrayList<>();
        if (!TextUtils.isEmpty(visitingTeam.lastRanks)) {
            // Add values to graph
            String[] list = visitingTeam.lastRanks.split(",");
            for (int i = 0; i < list.length; i++) {
                if (!TextUtils.isEmpty(list[i]) && TextUtils.isDigitsOnly(list[i]) && Float.parseFloat(list[i]) > 0) {
                    PointValue item = new PointValue(i, Constants.GRAPH_MAX_POSITION - (Float.parseFloat(list[i])));
                    item.setLabel(list[i]);
                    valuesVis.add(item);
                }
            }
            // Update graph
            if (valuesVis.size() > 0) {
                Line line = new Line(valuesVis);
                line.setColor(visitingTeam.primaryColor);
                line.setStrokeWidth((int) getContext().getResources().getDimension(R.dimen.graph_stroke));
                line.setShape(ValueShape.CIRCLE);
                line.setCubic(false);
                line.setFilled(false);
                line.setHasLabels(true);
                line.setHasLabelsOnlyForSelected(false);
                line.setHasLines(true);
                line.setHasPoints(true);
                lineVisiting = line;
            } else {
                lineVisiting = null;
            }
        } else {
            lineVisiting = null;
        }

        // Same rules as the receiving results: reversed slots, and hidden on empty or non-integer
        // entries.
        if (!TextUtils.isEmpty(visitingTeam.lastResults)) {

            // Update visiting team results
            String[] resList = visitingTeam.lastResults.split(",");
            for (int i = 0; i < resList.length; i++) {

                // Set default value for visibility
                visitingResultImageViews.get(i).setVisibility(View.INVISIBLE);
                visitingResultTextViews.get(i).setVisibility(View.INVISIBLE);

                // Shows real value
                if (!TextUtils.isEmpty(resList[i])) {

                    try {
                        int res = Integer.parseInt(resList.length > 0 ? resList[i] : "-2");

                        // Set result values depending on visibility
                        visitingResultImageViews.get(i).setVisibility(View.VISIBLE);
                        visitingResultTextViews.get(i).setVisibility(View.VISIBLE);
                        visitingResultImageViews.get(i).setImageDrawable(getResultDrawable(visitingTeam.primaryColor, (res)));
                        visitingResultTextViews.get(i).setText(
                                getString(res == 0 ? R.string.draw :
                                        res == 1 ? R.string.victory :
                                                res == -1 ? R.string.defeat : R.string.empty)
                        );

                    } catch (NumberFormatException e) {
                        Logger.e(e.getMessage());
                        visitingResultTextViews.get(i).setText(getString(R.string.empty));
                    }
                }
            }
        }

        // Update axis dates
        updateDayAxis(visitingTeam.lastDaysPlayed);

        // The receiving line is added before the visiting one, and a null line is left out, so the
        // chart can hold zero, one or two lines.
        List<Line> lines = new ArrayList<>();

        if (lineReceiving != null) {
            lines.add(lineReceiving);
        }
        if (lineVisiting != null) {
            lines.add(lineVisiting);
        }

        // Assign data
        LineChartData data = new LineChartData();
        // A new LineChartData is built on each call, so lines from an earlier call are dropped;
        // only axisX carries over.
        data.setLines(lines);
        data.setAxisXBottom(axisX);
        // invalidate asks the view to redraw with the new data.
        lineChart.setLineChartData(data);
        lineChart.invalidate();
    }

    /**
     * Fills the five date labels from a comma-separated string in reverse, entry 0 to axisLabel5
     * and entry 4 to axisLabel1. Any other entry count leaves all labels as they were, so "a,b,c"
     * changes nothing.
     */
    private void updateDayAxis(String dates) {

        String[] dateList = dates.split(",");

        if (dateList.length == 5) {
            axisLabel1.setText(dateList[4]);
            axisLabel2.setText(dateList[3]);
            axisLabel3.setText(dateList[2]);
            axisLabel4.setText(dateList[1]);
            axisLabel5.setText(dateList[0]);

        }
    }

    /**
     * Inflates and binds the layout, then does the one-time setup that refreshGraph relies on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_line_graph, container, false);
        ButterKnife.bind(this, view);

        // Set format for result images and texts

        receivingResultImageViews = new ArrayList<>();
        receivingResultTextViews = new ArrayList<>();
        visitingResultImageViews = new ArrayList<>();
        visitingResultTextViews = new ArrayList<>();

        // Reverse order, index 0 is view 5, matching how updateDayAxis puts the first date on
        // label 5.
        receivingResultImageViews.addAll(Arrays.asList(receivingResultImageView5, receivingResultImageView4, receivingResultImageView3, receivingResultImageView2, receivingResultImageView1));
        receivingResultTextViews.addAll(Arrays.asList(receivingResultTextView5, receivingResultTextView4, receivingResultTextView3, receivingResultTextView2, receivingResultTextView1));
        visitingResultImageViews.addAll(Arrays.asList(visitingResultImageView5, visitingResultImageView4, visitingResultImageView3, visitingResultImageView2, visitingResultImageView1));
        visitingResultTextViews.addAll(Arrays.asList(visitingResultTextView5, visitingResultTextView4, visitingResultTextView3, visitingResultTextView2, visitingResultTextView1));

        // Configure graph viewport and events
        lineChart.setInteractive(false);
        // With interaction, container scrolling, selection and touch all off, the chart only
        // displays data.
        lineChart.setContainerScrollEnabled(false, null);
        lineChart.setValueSelectionEnabled(false);
        lineChart.setValueTouchEnabled(false);

        // Configure graph axis

        axisX = new Axis();
        axisX.setHasLines(true);
        axisX.setInside(false);
        axisX.setLineColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getContext().getColor(R.color.light_grey) : getContext().getResources().getColor(R.color.light_grey));
        axisX.setHasSeparationLine(false);
        axisX.setHasTiltedLabels(true);

        // Update axis values
        List<AxisValue> axisValues = new ArrayList<>();
        // Five axis ticks at x 5 down to 1, each with an empty label and a grid line; the dates
        // are shown by the separate axis TextViews instead.
        for (int i = 5; i > 0; i--) {
            AxisValue item = new AxisValue(i);
            item.setLabel("");
            axisValues.add(item);
        }
        axisX.setValues(axisValues);

        return view;
    }

    /**
     * Can be called again to redraw with new teams. A null team hides the graph.
     */
    public void setTeams(Team visitingTeam, Team receivingTeam, StatisticType statisticType) {
        this.visitingTeam = visitingTeam;
        this.receivingTeam = receivingTeam;
        this.statisticType = statisticType;
        this.refreshGraph();
    }
}
