/*
 * Connects the ArticlesFragment list field to the SmartRecyclerView in an inflated layout and
 * clears it on unbind; a second unbind throws.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.R;

public class ArticlesFragment_ViewBinding implements Unbinder {
  private ArticlesFragment target;

  public ArticlesFragment_ViewBinding(ArticlesFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or the view is not a
    // SmartRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_list_recycler_view, "field 'mRecyclerView'", SmartRecyclerView.class);
  }

  @Override
  public void unbind() {
    ArticlesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
