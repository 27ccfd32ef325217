/*
 * Binds the tutorial's pager and its three page indicator buttons to TutorialActivity's fields by
 * looking each one up by id under a root view, and unbind sets them all back to null.
 */
package fr.minerix.branchezrugby.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class TutorialActivity_ViewBinding implements Unbinder {
	private TutorialActivity target;

	@UiThread
	public TutorialActivity_ViewBinding(TutorialActivity target) {
		// The root defaults to the window's decor view, so the layout must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
		this.target = target;

		// Each lookup fails at once if the id is missing or the view has another type, so a broken
		// layout shows up as soon as the activity binds.
		target.mPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mPager'",
				ViewPager.class);
		target.mIndicator0 = Utils.findRequiredViewAsType(source, R.id.tutorial_button_page_0, "field 'mIndicator0'",
				Button.class);
		target.mIndicator1 = Utils.findRequiredViewAsType(source, R.id.tutorial_button_page_1, "field 'mIndicator1'",
				Button.class);
		target.mIndicator2 = Utils.findRequiredViewAsType(source, R.id.tutorial_button_page_2, "field 'mIndicator2'",
				Button.class);
	}

	@Override
	public void unbind() {
		TutorialActivity target = this.target;

		// Unbinding twice throws, because the first call sets target to null before clearing the
		// fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mPager = null;
		target.mIndicator0 = null;
		target.mIndicator1 = null;
		target.mIndicator2 = null;
	}
}
