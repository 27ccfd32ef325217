/*
 * Links the card-statistics fragment's five view fields to the widgets in its layout by resource
 * id, and clears them in `unbind`. Each lookup is required and throws, naming the field, if the
 * widget is missing or of the wrong type.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.ui.StatisticView;

public class CardsFragment_ViewBinding implements Unbinder {
  private CardsFragment target;

  public CardsFragment_ViewBinding(CardsFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.statistic_title, "field 'titleTextView'", TextView.class);
    target.receivingCountTextView = Utils.findRequiredViewAsType(source, R.id.statistic_receiving_count, "field 'receivingCountTextView'", TextView.class);
    target.visitingCountTextView = Utils.findRequiredViewAsType(source, R.id.statistic_visiting_count, "field 'visitingCountTextView'", TextView.class);
    target.receivingCountStatisticView = Utils.findRequiredViewAsType(source, R.id.statistic_receiving_statistic_view, "field 'receivingCountStatisticView'", StatisticView.class);
    target.visitingCountStatisticView = Utils.findRequiredViewAsType(source, R.id.statistic_visiting_statistic_view, "field 'visitingCountStatisticView'", StatisticView.class);
  }

  @Override
  public void unbind() {
    CardsFragment target = this.target;
    // A second call to `unbind` throws instead of quietly doing nothing, because `target` has
    // already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment keeps no reference to the destroyed view tree once these fields are null.
    target.titleTextView = null;
    target.receivingCountTextView = null;
    target.visitingCountTextView = null;
    target.receivingCountStatisticView = null;
    target.visitingCountStatisticView = null;
  }
}
