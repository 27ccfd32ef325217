/*
 * Connects LineGraphFragment's annotated fields to the views of an inflated layout, and later
 * disconnects them. ButterKnife.bind builds an instance from the fragment and its root view; the
 * constructor looks up each id and assigns the matching field. unbind clears every field and the
 * stored fragment, and may run only once per instance.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Implements Unbinder, the object ButterKnife.bind returns, so the owner can release view
 * references when its view goes away.
 */
public class LineGraphFragment_ViewBinding implements Unbinder {

  /**
   * Fragment whose fields are filled; null after unbind, which marks the binding as cleared.
   */
  private LineGraphFragment target;

  /**
   * Runs each lookup against source, the inflated root view. findRequiredViewAsType throws
   * IllegalStateException naming the field when an id is absent or the view has another type, so a
   * layout lacking any of these ids fails here instead of later on a null field.
   */
  public LineGraphFragment_ViewBinding(LineGraphFragment target, View source) {
    this.target = target;

    // The quoted text only names the field for that error message.
    target.layout = Utils.findRequiredViewAsType(source, R.id.line_graph_layout, "field 'layout'", LinearLayout.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.graph_line_chart, "field 'lineChart'", LineChartView.class);
    target.axisLabel1 = Utils.findRequiredViewAsType(source, R.id.graph_axis_label_1, "field 'axisLabel1'", TextView.class);
    target.axisLabel2 = Utils.findRequiredViewAsType(source, R.id.graph_axis_label_2, "field 'axisLabel2'", TextView.class);
    target.axisLabel3 = Utils.findRequiredViewAsType(source, R.id.graph_axis_label_3, "field 'axisLabel3'", TextView.class);
    target.axisLabel4 = Utils.findRequiredViewAsType(source, R.id.graph_axis_label_4, "field 'axisLabel4'", TextView.class);
    target.axisLabel5 = Utils.findRequiredViewAsType(source, R.id.graph_axis_label_5, "field 'axisLabel5'", TextView.class);
    // Result views are looked up in numbered order 1 to 5; the reversed lists are built afterwards
    // in the fragment's onCreateView.
    target.receivingResultImageView1 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_1, "field 'receivingResultImageView1'", ImageView.class);
    target.receivingResultTextView1 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_text_1, "field 'receivingResultTextView1'", TextView.class);
    target.receivingResultImageView2 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_2, "field 'receivingResultImageView2'", ImageView.class);
    target.receivingResultTextView2 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_text_2, "field 'receivingResultTextView2'", TextView.class);
    target.receivingResultImageView3 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_3, "field 'receivingResultImageView3'", ImageView.class);
    target.receivingResultTextView3 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_text_3, "field 'receivingResultTextView3'", TextView.class);
    target.receivingResultImageView4 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_4, "field 'receivingResultImageView4'", ImageView.class);
    target.receivingResultTextView4 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_text_4, "field 'receivingResultTextView4'", TextView.class);
    target.receivingResultImageView5 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_5, "field 'receivingResultImageView5'", ImageView.class);
    target.receivingResultTextView5 = Utils.findRequiredViewAsType(source, R.id.graph_receiving_result_text_5, "field 'receivingResultTextView5'", TextView.class);
    target.visitingResultImageView1 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_1, "field 'visitingResultImageView1'", ImageView.class);
    target.visitingResultTextView1 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_text_1, "field 'visitingResultTextView1'", TextView.class);
    target.visitingResultImageView2 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_2, "field 'visitingResultImageView2'", ImageView.class);
    target.visitingResultTextView2 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_text_2, "field 'visitingResultTextView2'", TextView.class);
    target.visitingResultImageView3 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_3, "field 'visitingResultImageView3'", ImageView.class);
    target.visitingResultTextView3 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_text_3, "field 'visitingResultTextView3'", TextView.class);
    target.visitingResultImageView4 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_4, "field 'visitingResultImageView4'", ImageView.class);
    target.visitingResultTextView4 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_text_4, "field 'visitingResultTextView4'", TextView.class);
    target.visitingResultImageView5 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_5, "field 'visitingResultImageView5'", ImageView.class);
    target.visitingResultTextView5 = Utils.findRequiredViewAsType(source, R.id.graph_visiting_result_text_5, "field 'visitingResultTextView5'", TextView.class);
  }

  @Override
  public void unbind() {
    LineGraphFragment target = this.target;
    // A second unbind fails at once instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are cleared, so this object no longer
    // holds the fragment.
    this.target = null;

    // Only the annotated fields are nulled here; the lists the fragment builds in onCreateView are
    // separate fields and keep their own references.
    target.layout = null;
    target.lineChart = null;
    target.axisLabel1 = null;
    target.axisLabel2 = null;
    target.axisLabel3 = null;
    target.axisLabel4 = null;
    target.axisLabel5 = null;
    target.receivingResultImageView1 = null;
    target.receivingResultTextView1 = null;
    target.receivingResultImageView2 = null;
    target.receivingResultTextView2 = null;
    target.receivingResultImageView3 = null;
    target.receivingResultTextView3 = null;
    target.receivingResultImageView4 = null;
    target.receivingResultTextView4 = null;
    target.receivingResultImageView5 = null;
    target.receivingResultTextView5 = null;
    target.visitingResultImageView1 = null;
    target.visitingResultTextView1 = null;
    target.visitingResultImageView2 = null;
    target.visitingResultTextView2 = null;
    target.visitingResultImageView3 = null;
    target.visitingResultTextView3 = null;
    target.visitingResultImageView4 = null;
    target.visitingResultTextView4 = null;
    target.visitingResultImageView5 = null;
    target.visitingResultTextView5 = null;
  }
}
