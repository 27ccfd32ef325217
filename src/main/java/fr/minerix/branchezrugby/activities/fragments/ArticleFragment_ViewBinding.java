/*
 * Connects the five ArticleFragment view fields to their views inside an inflated layout and
 * clears them again on unbind. Each lookup fails at bind time if its id is absent from the source
 * view or has the wrong type.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.article_image, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'titleTextView'", TextView.class);
    target.footerTextView = Utils.findRequiredViewAsType(source, R.id.article_footer, "field 'footerTextView'", TextView.class);
    target.authorDateTextView = Utils.findRequiredViewAsType(source, R.id.article_author_date, "field 'authorDateTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.article_content, "field 'contentTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // unbind may run only once for each binding; a second call throws because target has already
    // been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
    target.footerTextView = null;
    target.authorDateTextView = null;
    target.contentTextView = null;
  }
}
