/*
 * Fills and clears the three view fields of ArticleViewHolder by resource id; ButterKnife.bind in
 * the holder's constructor creates it, and unbind may be called only once.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class ArticleViewHolder_ViewBinding implements Unbinder
{
    private ArticleViewHolder target;

    public ArticleViewHolder_ViewBinding(ArticleViewHolder target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or its view is not of the given
        // class; the quoted text names the field in that error.
        target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.article_cell_thumbnail, "field 'thumbnailView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.article_cell_title, "field 'titleView'", TextView.class);
        target.authorDateTextView = Utils.findRequiredViewAsType(source, R.id.article_cell_author_date, "field 'authorDateTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ArticleViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind throw instead of silently
        // nulling them again.
        this.target = null;

        target.thumbnailView = null;
        target.titleView = null;
        target.authorDateTextView = null;
    }
}
