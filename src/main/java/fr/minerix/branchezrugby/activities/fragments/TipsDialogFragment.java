/*
 * Shows a full-screen, transparent tips dialog whose only interaction is the tips_ok button.
 * ButterKnife wires that button to close in onCreateView. close plays a press animation, records
 * through the application's preferences manager that the tips were displayed, and dismisses the
 * dialog. Window size and background are applied in onResume, after the dialog and its window
 * exist.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;

public class TipsDialogFragment extends DialogFragment {

    /**
     * The no-title style is set in the constructor so that it is already in place when the dialog
     * is created.
     */
    public TipsDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    public static TipsDialogFragment newInstance() {
        TipsDialogFragment fragment = new TipsDialogFragment();
        return fragment;
    }

    /**
     * Reached through the binding's click listener, which casts the clicked view to Button. The
     * flag is saved before dismiss, so every tap on the button records it.
     */
    @OnClick(R.id.tips_ok)
    public void close(Button button) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_pressed);
        button.startAnimation(animation);

        BranchezRugbyApplication.preferencesManager.setTipsDisplayed();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing the window to the full screen width and height from AndroidUtils makes the dialog
        // cover the screen. This is repeated on each resume.
        getDialog().getWindow().setLayout(AndroidUtils.getScreenWidth(), AndroidUtils.getScreenHeight());
        int transparentColor;
        // The two-argument getColor with a theme exists from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            transparentColor = getResources().getColor(android.R.color.transparent, null);
        } else {
            transparentColor = getResources().getColor(android.R.color.transparent);
        }
        // Both gradient stops are the same transparent colour, so the window background is fully
        // transparent and only the inflated layout shows.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{transparentColor, transparentColor});
        getDialog().getWindow().setBackgroundDrawable(gradient);
    }

}
