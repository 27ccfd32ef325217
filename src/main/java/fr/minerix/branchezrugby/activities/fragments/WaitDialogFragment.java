/*
 * Shows a full-screen, transparent waiting dialog that dismisses itself when a SHARE_BET_READY
 * message arrives on the default EventBus. It registers in onResume and unregisters in onPause, so
 * it receives messages only while resumed. A SHARE_BET_READY posted while it is paused does not
 * reach it. The window is sized and made transparent on each resume.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.enums.BusMessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitDialogFragment extends DialogFragment {
    /**
     * The no-title style is set in the constructor so that it is in place before the dialog is
     * built.
     */
    public WaitDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    public static WaitDialogFragment newInstance() {
        WaitDialogFragment fragment = new WaitDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait, container);

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Delivered on the main thread, so dismiss can touch the UI directly. Every other message type
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMessage event) {
        if (event.type == BusMessageType.SHARE_BET_READY) {
            dismiss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // This pairs with register in onResume. EventBus throws if an already-registered
        // subscriber is registered again, so every resume must follow a pause that unregistered
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
        // Sizing to the full screen width and height from AndroidUtils makes the dialog cover the
        // screen.
        getDialog().getWindow().setLayout(AndroidUtils.getScreenWidth(), AndroidUtils.getScreenHeight());
        int transparentColor;
        // The two-argument getColor with a theme exists from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            transparentColor = getResources().getColor(android.R.color.transparent, null);
        } else {
            transparentColor = getResources().getColor(android.R.color.transparent);
        }
        // Both stops are the same transparent colour, so the window background is invisible behind
        // the layout.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{transparentColor, transparentColor});
        getDialog().getWindow().setBackgroundDrawable(gradient);
    }

}
