/*
 * Connects a StatisticFragment to its layout by finding the title and both count views by id and
 * storing them in the fragment's fields; unbind clears those fields and throws if called a second
 * time.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class StatisticFragment_ViewBinding implements Unbinder {
  private StatisticFragment target;

  public StatisticFragment_ViewBinding(StatisticFragment target, View source) {
    this.target = target;

    // Each view must exist in the layout with the expected type, otherwise findRequiredViewAsType
    // raises an error naming the field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.statistic_title, "field 'titleTextView'", TextView.class);
    target.receivingCountTextView = Utils.findRequiredViewAsType(source, R.id.statistic_receiving_count, "field 'receivingCountTextView'", TextView.class);
    target.visitingCountTextView = Utils.findRequiredViewAsType(source, R.id.statistic_visiting_count, "field 'visitingCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.receivingCountTextView = null;
    target.visitingCountTextView = null;
  }
}
