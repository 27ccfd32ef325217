/*
 * Connects a DateViewHolder to its layout by finding the TextView with id date_separator_cell_time
 * in the source view and storing it in dateText, and releases that reference again on unbind.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class DateViewHolder_ViewBinding implements Unbinder {
	private DateViewHolder target;

	public DateViewHolder_ViewBinding(DateViewHolder target, View source) {
		this.target = target;

		// The lookup throws if the id is absent or the view is not a TextView, and the quoted
		// field name is put into that error message.
		target.dateText = Utils.findRequiredViewAsType(source, R.id.date_separator_cell_time, "field 'dateText'", TextView.class);
	}

	@Override
	public void unbind() {
		DateViewHolder target = this.target;
		// Each binding can be cleared once; the first call nulls target, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.dateText = null;
	}
}
