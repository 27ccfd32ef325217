/*
 * Connects GameActivity's toolbar, pager and tab strip fields to views found by id under a root
 * view, which defaults to the window's decor view. unbind nulls all three fields and drops the
 * target, so bound views are not held after unbinding.
 */
package fr.minerix.branchezrugby.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.ui.CustomSwipePager;
import fr.minerix.branchezrugby.ui.PagerSlidingTabStrip;

public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.match_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.game_pager, "field 'mPager'", CustomSwipePager.class);
    // Fails when game_pager_tabs is missing or is not a PagerSlidingTabStrip; the field name in
    // the message says which binding failed.
    target.mTabsView = Utils.findRequiredViewAsType(source, R.id.game_pager_tabs, "field 'mTabsView'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    GameActivity target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mPager = null;
    target.mTabsView = null;
  }
}
