/*
 * Connects the favorite-team dialog's six view fields to its layout and routes clicks on the
 * select and cancel buttons to the fragment's `select` and `cancel` methods. For each button it
 * first finds the view as a required view, then casts it to `Button` for the field, and keeps the
 * raw view so `unbind` can remove its click listener. Every lookup throws, naming the field and
 * method, if the widget is missing or of the wrong type. `unbind` nulls every field and detaches
 * both listeners, and it may run only once.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.R;

public class FavoriteTeamDialogFragment_ViewBinding implements Unbinder {
  private FavoriteTeamDialogFragment target;

  /**
   * These references exist only so `unbind` can detach the click listeners it installed.
   */
  private View selectView;
  private View cancelView;

  public FavoriteTeamDialogFragment_ViewBinding(final FavoriteTeamDialogFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.favorite_team_recycler_view, "field 'mRecyclerView'", SmartRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.favorite_team_select, "field 'selectButton' and method 'select'");
    target.selectButton = Utils.castView(view, R.id.favorite_team_select, "field 'selectButton'", Button.class);
    selectView = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap does not run `select`
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Casts the clicked view to `Button` before calling `select`. A wrong type throws an error
        // naming `select`.
        target.select(Utils.castParam(clickedView, "doClick", 0, "select", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite_team_cancel, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = Utils.castView(view, R.id.favorite_team_cancel, "field 'cancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel(Utils.castParam(clickedView, "doClick", 0, "cancel", 0, Button.class));
      }
    });
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.favorite_team_notification_layout, "field 'notificationLayout'", LinearLayout.class);
    target.notificationCheckBox = Utils.findRequiredViewAsType(source, R.id.favorite_team_notification_check, "field 'notificationCheckBox'", MaterialCheckBox.class);
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.favorite_team_notification_text, "field 'notificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteTeamDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.selectButton = null;
    target.cancelButton = null;
    target.notificationLayout = null;
    target.notificationCheckBox = null;
    target.notificationTextView = null;

    // Removing the listeners breaks their hold on the fragment through `target`, which the
    // anonymous classes captured.
    selectView.setOnClickListener(null);
    selectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
