/*
 * Connects the tips_ok view to TipsDialogFragment.close through a debouncing click listener, and
 * disconnects it again on unbind.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class TipsDialogFragment_ViewBinding implements Unbinder {
  private TipsDialogFragment target;

  private View view7f080240;

  public TipsDialogFragment_ViewBinding(final TipsDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no tips_ok view, and the description names close
    // in the message.
    view = Utils.findRequiredView(source, R.id.tips_ok, "method 'close'");
    view7f080240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a Button before handing it to close.
        target.close(Utils.castParam(p0, "doClick", 0, "close", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    TipsDialogFragment target = this.target;
    // Allows one unbind per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops its reference to the fragment.
    view7f080240.setOnClickListener(null);
    view7f080240 = null;
  }
}
