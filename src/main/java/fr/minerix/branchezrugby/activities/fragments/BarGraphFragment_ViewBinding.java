/*
 * Connects the view fields of a bar-graph fragment to the widgets of an inflated layout, and
 * disconnects them again. The constructor looks up each widget by resource id and stores it in the
 * matching field. There is one container for each side, plus a victory, a defeat and a tie bar for
 * each team, and a text view beside each bar. `unbind` reverses the work and may run only once per
 * instance.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class BarGraphFragment_ViewBinding implements Unbinder {
  private BarGraphFragment target;

  /**
   * Every lookup is required: a missing id or a widget of the wrong type throws, and the quoted
   * field description names the field in the error message. Each field is set in turn, so a
   * failure partway through leaves the target only partly filled.
   */
  public BarGraphFragment_ViewBinding(BarGraphFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.bar_graph_layout, "field 'layout'", LinearLayout.class);
    target.receivingBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_receiving_layout, "field 'receivingBarLayout'", LinearLayout.class);
    target.visitingBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_visiting_layout, "field 'visitingBarLayout'", LinearLayout.class);
    target.receivingVictoryBar = Utils.findRequiredViewAsType(source, R.id.bar_victory_receiving, "field 'receivingVictoryBar'", ImageView.class);
    target.receivingDefeatBar = Utils.findRequiredViewAsType(source, R.id.bar_defeat_receiving, "field 'receivingDefeatBar'", ImageView.class);
    target.receivingTieBar = Utils.findRequiredViewAsType(source, R.id.bar_tie_receiving, "field 'receivingTieBar'", ImageView.class);
    target.receivingVictoryText = Utils.findRequiredViewAsType(source, R.id.bar_victory_receiving_text, "field 'receivingVictoryText'", TextView.class);
    target.receivingDefeatText = Utils.findRequiredViewAsType(source, R.id.bar_defeat_receiving_text, "field 'receivingDefeatText'", TextView.class);
    target.receivingTieText = Utils.findRequiredViewAsType(source, R.id.bar_tie_receiving_text, "field 'receivingTieText'", TextView.class);
    target.visitingVictoryBar = Utils.findRequiredViewAsType(source, R.id.bar_victory_visiting, "field 'visitingVictoryBar'", ImageView.class);
    target.visitingDefeatBar = Utils.findRequiredViewAsType(source, R.id.bar_defeat_visiting, "field 'visitingDefeatBar'", ImageView.class);
    target.visitingTieBar = Utils.findRequiredViewAsType(source, R.id.bar_tie_visiting, "field 'visitingTieBar'", ImageView.class);
    target.visitingVictoryText = Utils.findRequiredViewAsType(source, R.id.bar_victory_visiting_text, "field 'visitingVictoryText'", TextView.class);
    target.visitingDefeatText = Utils.findRequiredViewAsType(source, R.id.bar_defeat_visiting_text, "field 'visitingDefeatText'", TextView.class);
    target.visitingTieText = Utils.findRequiredViewAsType(source, R.id.bar_tie_visiting_text, "field 'visitingTieText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared. The null check then makes a
    // second call fail loudly instead of quietly doing nothing.
    BarGraphFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references to the destroyed layout, so the
    // views can be collected while the fragment object lives on.
    target.layout = null;
    target.receivingBarLayout = null;
    target.visitingBarLayout = null;
    target.receivingVictoryBar = null;
    target.receivingDefeatBar = null;
    target.receivingTieBar = null;
    target.receivingVictoryText = null;
    target.receivingDefeatText = null;
    target.receivingTieText = null;
    target.visitingVictoryBar = null;
    target.visitingDefeatBar = null;
    target.visitingTieBar = null;
    target.visitingVictoryText = null;
    target.visitingDefeatText = null;
    target.visitingTieText = null;
  }
}
