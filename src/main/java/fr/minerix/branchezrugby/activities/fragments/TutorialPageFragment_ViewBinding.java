/*
 * Looks up the page's text view and two image views by id and assigns them to the fragment's
 * fields. On unbind it sets those fields back to null.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class TutorialPageFragment_ViewBinding implements Unbinder {
  private TutorialPageFragment target;

  public TutorialPageFragment_ViewBinding(TutorialPageFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, if the view is missing or is not of the
    // requested type.
    target.pageText = Utils.findRequiredViewAsType(source, R.id.tutorial_page_text, "field 'pageText'", TextView.class);
    target.pageBackground = Utils.findRequiredViewAsType(source, R.id.tutorial_page_background, "field 'pageBackground'", ImageView.class);
    target.pagePhone = Utils.findRequiredViewAsType(source, R.id.tutorial_page_phone, "field 'pagePhone'", ImageView.class);
  }

  @Override
  public void unbind() {
    TutorialPageFragment target = this.target;
    // Guards against a second unbind, since target has already been cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageText = null;
    target.pageBackground = null;
    target.pagePhone = null;
  }
}
