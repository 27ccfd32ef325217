/*
 * Fills GameListActivity's spinner and recycler view fields from a view tree when the activity
 * binds, and sets them back to null on unbind.
 */
package fr.minerix.branchezrugby.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.ui.spinner.NiceSpinner;

public class GameListActivity_ViewBinding implements Unbinder {
	private GameListActivity target;

	@UiThread
	public GameListActivity_ViewBinding(GameListActivity target) {
		// Without a given root, the window's decor view is searched, so setContentView must run
		// before binding.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GameListActivity_ViewBinding(GameListActivity target, View source) {
		this.target = target;

		target.mSpinner = Utils.findRequiredViewAsType(source, R.id.match_list_spinner, "field 'mSpinner'",
				NiceSpinner.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.match_list_recycler_view, "field 'mRecyclerView'",
				SmartRecyclerView.class);
	}

	@Override
	public void unbind() {
		GameListActivity target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSpinner = null;
		target.mRecyclerView = null;
	}
}
