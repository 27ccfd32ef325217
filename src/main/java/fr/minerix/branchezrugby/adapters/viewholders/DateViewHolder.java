/*
 * Shows one Date as a list cell by formatting it into a single TextView with the pattern held in
 * the date_complete string resource and the device's default locale.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateViewHolder extends SmartViewHolder<Date> {
	@BindView(R.id.date_separator_cell_time)
	TextView dateText;

	public DateViewHolder(View itemView) {
		super(itemView);
		// Binding fills dateText from itemView here in the constructor, so the field is set before
		// any setItem call.
		ButterKnife.bind(this, itemView);
	}

	@Override
	public void setItem(Date date, ViewHolderInteractionListener listener) {
		// The formatter is rebuilt on each bind from the application-wide context, so a pattern or
		// locale change is seen on the next bind, and no SimpleDateFormat instance is shared
		// between calls.
		final SimpleDateFormat completeDateFormat = new SimpleDateFormat(BranchezRugbyApplication.applicationContext.getString(R.string.date_complete), Locale.getDefault());

		dateText.setText(completeDateFormat.format(date));
	}
}
