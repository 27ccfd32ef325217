package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import fr.minerix.branchezrugby.R;

/**
 * Assigns ArticleFragment's five view fields from the inflated view, matching each one to its
 * layout id and view type.
 */
public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    target.imageView = c_2.d(source, R.id.article_image, "field 'imageView'", ImageView.class);
    target.titleTextView = c_2.d(source, R.id.article_title, "field 'titleTextView'", TextView.class);
    target.footerTextView = c_2.d(source, R.id.article_footer, "field 'footerTextView'", TextView.class);
    target.authorDateTextView = c_2.d(source, R.id.article_author_date, "field 'authorDateTextView'", TextView.class);
    target.contentTextView = c_2.d(source, R.id.article_content, "field 'contentTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // unbind may run only once. A second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
    target.footerTextView = null;
    target.authorDateTextView = null;
    target.contentTextView = null;
  }
}
