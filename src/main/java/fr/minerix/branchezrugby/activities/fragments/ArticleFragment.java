/*
 * Displays one locally stored article. onCreate resolves it from the fragment arguments, first by
 * record id and then by the alternate api id. onCreateView binds the views and fills them through
 * refreshArticle. The date line is a span in which only the date gets black colour and a light
 * italic typeface, while the joined hashtags keep the view's defaults. The footer gets a bold
 * italic typeface on its first part only. Arguments must come from newInstance, because onCreate
 * reads the same keys.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Article;
import fr.minerix.branchezrugby.ui.TileTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ArticleFragment extends Fragment {

    @BindView(R.id.article_image)
    protected ImageView imageView;
    @BindView(R.id.article_title)
    protected TextView titleTextView;
    @BindView(R.id.article_footer)
    protected TextView footerTextView;
    @BindView(R.id.article_author_date)
    protected TextView authorDateTextView;
    @BindView(R.id.article_content)
    protected TextView contentTextView;

    // needed parameters
    private Article article;
    /**
     * Only assigned when the lookup by record id finds nothing; it is then the key passed to
     * Article.getArticleFromApiId.
     */
    private long articleApid;

    /**
     * Factory method to build the fragment
     * @param articleId Id of the selected article
     * @param articleApid alternative field id for recovering local article
     * @return fragment
     */
    public static Fragment newInstance(long articleId, long articleApid) {
        Fragment fragment = new ArticleFragment();

        Bundle args = new Bundle();
        // These keys must stay identical to the ones read in onCreate, otherwise both lookups fall
        // back to -1.
        args.putLong("fr.minerix.branchezrugby.intent_article_id", articleId);
        args.putLong("fr.minerix.branchezrugby.intent_article_apid", articleApid);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Refresh view and load the current article
     */
    private void refreshArticle() {
        // The article is null when both lookups fail, and the views then keep their inflated
        // defaults; the activity is needed later for its assets.
        if (article != null && getActivity() != null) {

            AndroidUtils.displayImage(article.imageUri, imageView);

            titleTextView.setText(article.title);

            // author and date
            String dateString = new SimpleDateFormat(BranchezRugbyApplication.applicationContext.getString(R.string.date_simple), Locale.getDefault()).format(article.createdAt);
            // Tags are stored as one ';'-separated string, for example "a;b" becomes "#a, #b". An
            // empty middle segment such as "a;;b" yields "#a, #, #b", because String.split keeps
            // inner empty strings and drops only trailing ones.
            StringBuilder tagsSb = new StringBuilder();
            if (!TextUtils.isEmpty(article.tags)) {
                String[] tags = article.tags.split(";");
                for (int i = 0 ; i < tags.length ; i++) {
                    if (tagsSb.length() > 0) {
                        tagsSb.append(", ");
                    }
                    tagsSb.append(String.format("#%s", tags[i]));
                }
            }

            // The date and the tags are joined by a single space, so without tags the text ends
            // with that space.
            String toDisplay = String.format("%s %s", dateString, tagsSb.toString());
            Spannable span = new SpannableString(toDisplay);
            // The colour covers only [0, dateString.length()), so the tags keep the TextView
            // colour. Context.getColor exists from API 23, and Resources.getColor is used below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                span.setSpan(new ForegroundColorSpan(this.getContext().getColor(R.color.black)), 0, dateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.black)), 0, dateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The typeface is loaded from assets on every refresh and spans the same date range as
            // the colour.
            Typeface typefaceNb = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Aleo-LightItalic.otf");
            span.setSpan(new TileTypefaceSpan("Aleo", typefaceNb, 0.0f, 0.0f, 0.0f, Color.TRANSPARENT), 0, dateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            authorDateTextView.setText(span);


            // article content
            contentTextView.setText(article.text);

            // footer
            Spannable footer = new SpannableString(String.format(Locale.getDefault(),"%s%s", getString(R.string.article_footer), getString(R.string.article_footer_author)));

            Typeface fTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Aleo-BoldItalic.otf");
            // Only the first getString(R.string.article_footer).length() characters get the bold
            // italic typeface; the appended author text keeps the default.
            footer.setSpan(new TileTypefaceSpan("Aleo", fTypeface, 0.f, 0.f, 0.f, Color.TRANSPARENT), 0, getString(R.string.article_footer).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            footerTextView.setText(footer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing id argument reads as -1L, which is passed straight to findById.
            article = com.orm.SugarRecord.findById(Article.class, getArguments().getLong("fr.minerix.branchezrugby.intent_article_id", -1L));

            if (article == null) {
                articleApid = getArguments().getLong("fr.minerix.branchezrugby.intent_article_apid", -1L);
                article = Article.getArticleFromApiId(articleApid);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, because refreshArticle writes into the bound views.
        refreshArticle();

        return view;
    }

}
