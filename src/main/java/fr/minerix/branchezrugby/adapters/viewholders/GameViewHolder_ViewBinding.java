/*
 * ButterKnife binding for GameViewHolder: the constructor finds each of the seven views by id in
 * the cell and stores it in the holder's field. findRequiredViewAsType fails when an id is absent
 * or the view has another type, and the quoted field name is used in that error. unbind nulls the
 * same fields and can succeed only once.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class GameViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which marks the bindings as released.
   */
  private GameViewHolder target;

  public GameViewHolder_ViewBinding(GameViewHolder target, View source) {
    this.target = target;

    target.receivingTeamLogoImageView = Utils.findRequiredViewAsType(source, R.id.game_cell_receiving_team_logo, "field 'receivingTeamLogoImageView'", ImageView.class);
    target.visitingTeamLogoImageView = Utils.findRequiredViewAsType(source, R.id.game_cell_visiting_team_logo, "field 'visitingTeamLogoImageView'", ImageView.class);
    target.visitingTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.game_cell_visiting_team_name, "field 'visitingTeamNameTextView'", TextView.class);
    target.receivingTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.game_cell_receiving_team_name, "field 'receivingTeamNameTextView'", TextView.class);
    target.championshipDateTextView = Utils.findRequiredViewAsType(source, R.id.game_cell_championship_date, "field 'championshipDateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.game_cell_time, "field 'timeTextView'", TextView.class);
    target.stadiumTextView = Utils.findRequiredViewAsType(source, R.id.game_cell_stadium, "field 'stadiumTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    GameViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receivingTeamLogoImageView = null;
    target.visitingTeamLogoImageView = null;
    target.visitingTeamNameTextView = null;
    target.receivingTeamNameTextView = null;
    target.championshipDateTextView = null;
    target.timeTextView = null;
    target.stadiumTextView = null;
  }
}
