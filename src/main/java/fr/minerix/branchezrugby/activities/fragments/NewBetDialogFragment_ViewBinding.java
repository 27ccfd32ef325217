/*
 * Connects a NewBetDialogFragment to its inflated layout. The constructor finds each required view
 * by id, stores it in the fragment's matching field, and sends clicks on the validate and cancel
 * buttons to the fragment's validate and cancel methods. unbind later clears those fields and
 * click listeners.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class NewBetDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private NewBetDialogFragment target;

  /**
   * Validate button, kept so unbind can remove its click listener.
   */
  private View view7f0801a5;

  /**
   * Cancel button, kept so unbind can remove its click listener.
   */
  private View view7f08019c;

  public NewBetDialogFragment_ViewBinding(final NewBetDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType raises an error naming the field when the id is absent or the view
    // has another type, so the layout must hold every view listed here.
    target.receivingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.new_bet_receiving_team_logo, "field 'receivingTeamLogoView'", ImageView.class);
    target.visitingTeamLogoView = Utils.findRequiredViewAsType(source, R.id.new_bet_visiting_team_logo, "field 'visitingTeamLogoView'", ImageView.class);
    target.receivingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.new_bet_receiving_team_score, "field 'receivingTeamScoreView'", EditText.class);
    target.visitingTeamScoreView = Utils.findRequiredViewAsType(source, R.id.new_bet_visiting_team_score, "field 'visitingTeamScoreView'", EditText.class);
    target.receivingTeamColor = Utils.findRequiredViewAsType(source, R.id.new_bet_receiving_team_color, "field 'receivingTeamColor'", FrameLayout.class);
    target.visitingTeamColor = Utils.findRequiredViewAsType(source, R.id.new_bet_visiting_team_color, "field 'visitingTeamColor'", FrameLayout.class);
    target.moodConfidentView = Utils.findRequiredViewAsType(source, R.id.new_bet_mood_confident, "field 'moodConfidentView'", Button.class);
    target.moodUncertainView = Utils.findRequiredViewAsType(source, R.id.new_bet_mood_uncertain, "field 'moodUncertainView'", Button.class);
    target.moodMiffedView = Utils.findRequiredViewAsType(source, R.id.new_bet_mood_miffed, "field 'moodMiffedView'", Button.class);
    target.moodTeaseView = Utils.findRequiredViewAsType(source, R.id.new_bet_mood_tease, "field 'moodTeaseView'", Button.class);
    target.moodRiskyView = Utils.findRequiredViewAsType(source, R.id.new_bet_mood_risky, "field 'moodRiskyView'", Button.class);
    // The validate button is found once and serves both as the validateButton field and as the
    // source of the validate click.
    view = Utils.findRequiredView(source, R.id.new_bet_select, "field 'validateButton' and method 'validate'");
    target.validateButton = Utils.castView(view, R.id.new_bet_select, "field 'validateButton'", Button.class);
    view7f0801a5 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach validate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a Button before passing it to validate.
        target.validate(Utils.castParam(p0, "doClick", 0, "validate", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.new_bet_cancel, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = Utils.castView(view, R.id.new_bet_cancel, "field 'cancelButton'", Button.class);
    view7f08019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(Utils.castParam(p0, "doClick", 0, "cancel", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    NewBetDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment drop its references to the views.
    target.receivingTeamLogoView = null;
    target.visitingTeamLogoView = null;
    target.receivingTeamScoreView = null;
    target.visitingTeamScoreView = null;
    target.receivingTeamColor = null;
    target.visitingTeamColor = null;
    target.moodConfidentView = null;
    target.moodUncertainView = null;
    target.moodMiffedView = null;
    target.moodTeaseView = null;
    target.moodRiskyView = null;
    target.validateButton = null;
    target.cancelButton = null;

    // Removing the listeners drops the references from the buttons back to the fragment.
    view7f0801a5.setOnClickListener(null);
    view7f0801a5 = null;
    view7f08019c.setOnClickListener(null);
    view7f08019c = null;
  }
}
