/*
 * Builds one tutorial page from a text, a phone image id and a background image id. newInstance
 * packs these into the argument Bundle. onCreate reads them back and resolves the ids to drawables
 * once. onCreateView binds the three views, applies a font from assets and fills them. Because the
 * instance is retained, the text and drawables survive configuration changes and only the views
 * are rebuilt.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;

public class TutorialPageFragment extends Fragment {
    /**
     * Filled from the arguments in onCreate. The drawables stay null when there are no arguments
     * or their id is zero.
     */
    String text;
    Drawable phoneImage;
    Drawable backgroundImage;

    @BindView(R.id.tutorial_page_text)
    TextView pageText;
    @BindView(R.id.tutorial_page_background)
    ImageView pageBackground;
    @BindView(R.id.tutorial_page_phone)
    ImageView pagePhone;

    /**
     * Passing 0 for imageId or backgroundId leaves that image empty: onCreate skips zero ids, and
     * the view then receives a null drawable.
     */
    public static TutorialPageFragment newInstance(String text, int imageId, int backgroundId) {
        TutorialPageFragment fragment = new TutorialPageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("com.kappsports.kapp10.intent_tutorial_page_text", text);
        bundle.putInt("com.kappsports.kapp10.intent_tutorial_page_background_id", backgroundId);
        bundle.putInt("com.kappsports.kapp10.intent_tutorial_page_image_id", imageId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and its resource lookups
        // are not repeated.
        setRetainInstance(true);
        if (getArguments() != null) {
            this.text = getArguments().getString("com.kappsports.kapp10.intent_tutorial_page_text");
            int imageId = getArguments().getInt("com.kappsports.kapp10.intent_tutorial_page_image_id");
            // getInt returns 0 for a missing key, and 0 is never a valid resource id, so it is
            // skipped and phoneImage stays null.
            if (imageId != 0) {
                phoneImage = getResources().getDrawable(imageId);
            }
            int backgroundId = getArguments().getInt("com.kappsports.kapp10.intent_tutorial_page_background_id");
            if (backgroundId != 0) {
                backgroundImage = getResources().getDrawable(backgroundId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        ButterKnife.bind(this, view);

        // The font is loaded from assets on every view creation. createFromAsset throws if the
        // file is not in the assets folder.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Aleo-Bold.otf");
        pageText.setTypeface(typeface);
        pageText.setText(text);
        // A null drawable clears the ImageView, which is how a page without a background or phone
        // image appears.
        pageBackground.setImageDrawable(backgroundImage);
        pagePhone.setImageDrawable(phoneImage);
        return view;
    }
}
