/*
 * Connects ArticleListActivity's toolbar and pager fields to views found by id under a root view;
 * the one-argument constructor uses the window's decor view as that root. unbind nulls both fields
 * and drops the target.
 */
package fr.minerix.branchezrugby.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.ui.CustomSwipePager;

public class ArticleListActivity_ViewBinding implements Unbinder {
  private ArticleListActivity target;

  @UiThread
  public ArticleListActivity_ViewBinding(ArticleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleListActivity_ViewBinding(ArticleListActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.match_toolbar, "field 'mToolBar'", Toolbar.class);
    // findRequiredViewAsType fails when the id is absent or the view is not a CustomSwipePager;
    // the field name in the message identifies which binding failed.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.article_pager, "field 'mPager'", CustomSwipePager.class);
  }

  @Override
  public void unbind() {
    ArticleListActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mPager = null;
  }
}
