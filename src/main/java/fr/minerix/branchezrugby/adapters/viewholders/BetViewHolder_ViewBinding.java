/*
 * Fills and clears the 21 view fields of BetViewHolder by resource id. ButterKnife.bind in the
 * holder's constructor creates it with the holder and its item view, so every field is set before
 * setItem runs. unbind sets them all back to null and can succeed only once.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import fr.minerix.branchezrugby.R;

import me.grantland.widget.AutofitTextView;

public class BetViewHolder_ViewBinding implements Unbinder
{
    /**
     * The holder being bound; it becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private BetViewHolder target;

    public BetViewHolder_ViewBinding(BetViewHolder target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is absent from the item layout or its view is not of the
        // stated class, and the quoted text names the field in that error. The ids and classes
        // here match the @BindView annotations in BetViewHolder, so the two must be changed
        // together.
        target.betLayout = Utils.findRequiredViewAsType(source, R.id.bet_layout, "field 'betLayout'", LinearLayout.class);
        target.userLayout = Utils.findRequiredViewAsType(source, R.id.bet_user_layout, "field 'userLayout'", FrameLayout.class);
        target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.bet_detail_layout, "field 'scoreLayout'", LinearLayout.class);
        // Border and avatar are both RoundedImageView; setItem casts their layout params, and the
        // mask's, to FrameLayout params, so all three must stay inside a FrameLayout in the
        // layout.
        target.userAvatarBorderView = Utils.findRequiredViewAsType(source, R.id.bet_cell_user_border, "field 'userAvatarBorderView'", RoundedImageView.class);
        target.userAvatarView = Utils.findRequiredViewAsType(source, R.id.bet_cell_user_thumbnail, "field 'userAvatarView'", RoundedImageView.class);
        target.userFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.bet_cell_user_first_name, "field 'userFirstNameTextView'", TextView.class);
        target.userTeamView = Utils.findRequiredViewAsType(source, R.id.bet_user_team, "field 'userTeamView'", ImageView.class);
        target.moodEmojiView = Utils.findRequiredViewAsType(source, R.id.bet_mood_emoji, "field 'moodEmojiView'", ImageView.class);
        target.moodTextView = Utils.findRequiredViewAsType(source, R.id.bet_mood_text, "field 'moodTextView'", TextView.class);
        target.maskView = Utils.findRequiredViewAsType(source, R.id.bet_user_mask, "field 'maskView'", ImageView.class);
        target.receivingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.bet_receiving_team_logo, "field 'receivingTeamLogoView'", ImageView.class);
        target.visitingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.bet_visiting_team_logo, "field 'visitingTeamLogoView'", ImageView.class);
        // The two scores and the separator are AutofitTextView; setItem sets their text, color and
        // typeface.
        target.receivingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.bet_receiving_team_score, "field 'receivingTeamScoreView'", AutofitTextView.class);
        target.visitingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.bet_visiting_team_score, "field 'visitingTeamScoreView'", AutofitTextView.class);
        target.scoreSeparator = Utils.findRequiredViewAsType(source, R.id.bet_score_separator, "field 'scoreSeparator'", AutofitTextView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.bet_cell_empty, "field 'emptyText'", TextView.class);
        target.topSeparator = Utils.findRequiredViewAsType(source, R.id.top_separator, "field 'topSeparator'", TextView.class);
        target.bottomSeparator = Utils.findRequiredViewAsType(source, R.id.bottom_separator, "field 'bottomSeparator'", TextView.class);
        target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.bet_buttons, "field 'buttonsLayout'", LinearLayout.class);
        // The buttons receive their click listeners in setItem, and only when the bet's game is
        // found.
        target.betButton = Utils.findRequiredViewAsType(source, R.id.bet_button, "field 'betButton'", Button.class);
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_button, "field 'shareButton'", Button.class);
    }

    @Override
    public void unbind()
    {
        BetViewHolder target = this.target;
        // A second call finds target already null and throws IllegalStateException.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After these assignments setItem must not run on this holder again, since it dereferences
        // every one of these fields.
        target.betLayout = null;
        target.userLayout = null;
        target.scoreLayout = null;
        target.userAvatarBorderView = null;
        target.userAvatarView = null;
        target.userFirstNameTextView = null;
        target.userTeamView = null;
        target.moodEmojiView = null;
        target.moodTextView = null;
        target.maskView = null;
        target.receivingTeamLogoView = null;
        target.visitingTeamLogoView = null;
        target.receivingTeamScoreView = null;
        target.visitingTeamScoreView = null;
        target.scoreSeparator = null;
        target.emptyText = null;
        target.topSeparator = null;
        target.bottomSeparator = null;
        target.buttonsLayout = null;
        target.betButton = null;
        target.shareButton = null;
    }
}
