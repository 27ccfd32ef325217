/*
 * Connects a ForecastSummaryViewHolder to its layout. The constructor finds each of the holder's
 * eleven view fields in the source view by resource id, checks its widget type and stores it, and
 * unbind clears all eleven so the holder no longer references the views.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class ForecastSummaryViewHolder_ViewBinding implements Unbinder {
	private ForecastSummaryViewHolder target;

	public ForecastSummaryViewHolder_ViewBinding(ForecastSummaryViewHolder target, View source) {
		this.target = target;

		// Each lookup throws if its id is missing or the view has another type, with the quoted
		// field name in the error message.
		target.parentLayout = Utils.findRequiredViewAsType(source, R.id.forecast_summary_parent_layout, "field 'parentLayout'", LinearLayout.class);
		target.receivingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.forecast_receiving_team_logo, "field 'receivingTeamLogoView'", ImageView.class);
		target.visitingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.forecast_visiting_team_logo, "field 'visitingTeamLogoView'", ImageView.class);
		target.receivingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.forecast_receiving_team_score, "field 'receivingTeamScoreView'", TextView.class);
		target.visitingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.forecast_visiting_team_score, "field 'visitingTeamScoreView'", TextView.class);
		target.moodConfidentCount = Utils.findRequiredViewAsType(source, R.id.forecast_mood_confident, "field 'moodConfidentCount'", TextView.class);
		target.moodRiskyCount = Utils.findRequiredViewAsType(source, R.id.forecast_mood_risky, "field 'moodRiskyCount'", TextView.class);
		target.moodUncertainCount = Utils.findRequiredViewAsType(source, R.id.forecast_mood_uncertain, "field 'moodUncertainCount'", TextView.class);
		target.moodMiffedCount = Utils.findRequiredViewAsType(source, R.id.forecast_mood_miffed, "field 'moodMiffedCount'", TextView.class);
		target.moodTeaseCount = Utils.findRequiredViewAsType(source, R.id.forecast_mood_tease, "field 'moodTeaseCount'", TextView.class);
		target.forecastSeparator = Utils.findRequiredViewAsType(source, R.id.top_separator, "field 'forecastSeparator'", TextView.class);
	}

	@Override
	public void unbind() {
		ForecastSummaryViewHolder target = this.target;
		// Unbind works once; after the first call target is null and any later call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every field set in the constructor is cleared here; a view field added to the holder
		// needs a lookup above and a matching line here.
		target.parentLayout = null;
		target.receivingTeamLogoView = null;
		target.visitingTeamLogoView = null;
		target.receivingTeamScoreView = null;
		target.visitingTeamScoreView = null;
		target.moodConfidentCount = null;
		target.moodRiskyCount = null;
		target.moodUncertainCount = null;
		target.moodMiffedCount = null;
		target.moodTeaseCount = null;
		target.forecastSeparator = null;
	}
}
