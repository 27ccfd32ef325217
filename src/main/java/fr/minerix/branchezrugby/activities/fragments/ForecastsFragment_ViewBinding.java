/*
 * Binds the fragment's recycler view field to the inflated layout and clears it again on unbind.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.R;

public class ForecastsFragment_ViewBinding implements Unbinder {
  private ForecastsFragment target;

  public ForecastsFragment_ViewBinding(ForecastsFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks this id or the view there is not a SmartRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.forecast_list_recycler_view, "field 'mRecyclerView'", SmartRecyclerView.class);
  }

  @Override
  public void unbind() {
    ForecastsFragment target = this.target;
    // A second unbind fails, since the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
