/*
 * ButterKnife binding that fills the fragment's loadingView and problemView from the inflated view
 * and clears them on unbind.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class StatisticSubtabFragment_ViewBinding implements Unbinder {
	private StatisticSubtabFragment target;

	public StatisticSubtabFragment_ViewBinding(StatisticSubtabFragment target, View source) {
		this.target = target;

		// findRequiredView fails with the quoted field name if the id is absent from the layout.
		target.loadingView = Utils.findRequiredView(source, R.id.statistic_loading, "field 'loadingView'");
		target.problemView = Utils.findRequiredView(source, R.id.statistic_problem, "field 'problemView'");
	}

	public void unbind() {
		StatisticSubtabFragment target = this.target;
		// A second unbind throws, since target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.loadingView = null;
		target.problemView = null;
	}
}
