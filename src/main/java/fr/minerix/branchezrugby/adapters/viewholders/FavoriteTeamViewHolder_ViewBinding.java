/*
 * Connects a FavoriteTeamViewHolder to its layout by finding the ImageView with id
 * favorite_team_logo in the source view and storing it in teamLogoImageView, and releases it on
 * unbind.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class FavoriteTeamViewHolder_ViewBinding implements Unbinder {
	private FavoriteTeamViewHolder target;

	public FavoriteTeamViewHolder_ViewBinding(FavoriteTeamViewHolder target, View source) {
		this.target = target;

		// Throws if the id is missing or the view is not an ImageView, naming the field in the
		// message.
		target.teamLogoImageView = Utils.findRequiredViewAsType(source, R.id.favorite_team_logo, "field 'teamLogoImageView'", ImageView.class);
	}

	@Override
	public void unbind() {
		FavoriteTeamViewHolder target = this.target;
		// Unbind works once; a second call throws because target was nulled by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.teamLogoImageView = null;
	}
}
