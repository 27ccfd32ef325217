/*
 * Fills one article row of a recycler list: ButterKnife fills the three view fields in the
 * constructor, then setItem draws the thumbnail, the title and a line made of the date followed by
 * hashtags, and wires the row click. A click plays the pressed animation and starts
 * ArticleListActivity with the article's id and game id as extras. setItem reads the bound fields,
 * so it can only run after the constructor has finished.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.activities.ArticleListActivity;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.ui.TileTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The holder of an article
 *
 */
public class ArticleViewHolder extends SmartViewHolder<Article>
{
    @BindView(R.id.article_cell_thumbnail)
    ImageView thumbnailView;
    @BindView(R.id.article_cell_title)
    TextView titleView;
    @BindView(R.id.article_cell_author_date)
    TextView authorDateTextView;

    /**
     * Public ArticleViewHolder constructor
     *
     * @param itemView the hodled item view
     */
    public ArticleViewHolder(View itemView)
    {
        super(itemView);

        // Fills the @BindView fields from itemView; this must happen before setItem, which
        // dereferences every one of them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setItem(final Article article, ViewHolderInteractionListener itemInteractionListener)
    {
        AndroidUtils.displayImage(article.imageUri, thumbnailView);
        titleView.setText(article.title);

        // The date pattern comes from a string resource and the device locale, so the shown format
        // follows the app's translations; a new formatter is built on every bind.
        SimpleDateFormat format = new SimpleDateFormat(BranchezRugbyApplication.applicationContext.getString(R.string.date_simple), Locale.getDefault());
        String date = format.format(article.createdAt);

        StringBuilder sb = new StringBuilder();
        // Null or empty tags leave the builder empty, and the line then reads as the date followed
        // by a single trailing space.
        if (!TextUtils.isEmpty(article.tags))
        {
            // Tags are held as one ";"-separated string: "Top14;Toulouse" becomes "#Top14,
            // #Toulouse", with the comma placed before every tag but the first.
            String[] tags = article.tags.split(";");
            for (int i = 0; i < tags.length; i++)
            {
                if (sb.length() > 0)
                {
                    sb.append(", ");
                }

                sb.append(String.format("#%s", tags[i]));
            }
        }
        String authorDateString = String.format("%s %s", date, sb.toString());
        Spannable sbtitle = new SpannableString(authorDateString);
        // Context.getColor exists only from API 23 (M), so older devices read the color through
        // Resources instead.
        int titleColorNew = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? itemView.getContext().getColor(R.color.black) : itemView.getContext().getResources().getColor(R.color.black);
        // Both spans cover 0 up to date.length(), so the black color and the light italic font
        // reach only the date, not the hashtags after the space.
        sbtitle.setSpan(new ForegroundColorSpan(titleColorNew), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Aleo-LightItalic.otf");
        sbtitle.setSpan(new TileTypefaceSpan("Aleo", typeface, 0, 0, 0, 0), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        authorDateTextView.setText(sbtitle);

        // setOnClickListener replaces any earlier listener, so a recycled row always opens the
        // article it currently shows.
        itemView.setOnClickListener(view ->
        {
            view.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.button_pressed));

            Intent intent = new Intent(itemView.getContext(), ArticleListActivity.class);
            intent.putExtra("fr.minerix.branchezrugby.intent_article_id", article.getId());
            intent.putExtra("fr.minerix.branchezrugby.intent_game_id", article.gameId);
            itemView.getContext().startActivity(intent);
        });
    }
}
