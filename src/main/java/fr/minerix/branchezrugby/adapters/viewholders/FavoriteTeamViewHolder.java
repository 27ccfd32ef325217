/*
 * Shows one team's logo in a list cell and lets the user pick that team as favourite by tapping
 * it. On each bind the logo's selected state is set from whether the team's apiId equals the
 * favourite id held by the application's current user manager, and a tap stores the new favourite
 * through the same manager.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Team;

public class FavoriteTeamViewHolder extends SmartViewHolder<Team> {
    @BindView(R.id.favorite_team_logo)
    ImageView teamLogoImageView;

    public FavoriteTeamViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setItem(final Team team, ViewHolderInteractionListener listener) {
        // A null team leaves the cell as it was, including the logo, click listener and selected
        // state from any earlier bind.
        if (team != null) {
            AndroidUtils.displayImage(team.imageUrl, teamLogoImageView);

            teamLogoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap saves this team's apiId and marks only this logo selected; other cells
                    // are not changed here and show the new favourite only when they are bound
                    // again.
                    BranchezRugbyApplication.currentUserManager.setFavoriteTeamId(team.apiId);
                    teamLogoImageView.setSelected(true);
                }
            });
            // Runs on every bind, so a recycled cell gets its selected state reset; equals is
            // called on team.apiId, which therefore must be non-null.
            teamLogoImageView.setSelected(team.apiId.equals(BranchezRugbyApplication.currentUserManager.getFavoriteTeamId()));
        }
    }
}
