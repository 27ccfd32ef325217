/*
 * Shows a full-screen dialog where the current user predicts a score for each team of one game and
 * picks a mood, then saves the bet locally and posts it to the server. newInstance puts the game
 * id in the arguments, and onCreate loads the matching Bet for that game and the current user.
 * onCreateView binds the views, fills them from that Bet and adds listeners that write typed
 * scores and chosen moods straight back into the same Bet object. Every edit re-runs
 * checkValidateButton and adjustScoreFont, so the validate button and the score fonts follow the
 * Bet. validate saves the Bet, starts a PostBetTask through postBet and posts a NEW_BET_CLOSED bus
 * message; the task dismisses the dialog on success or shows an error bar on failure, and onPause
 * cancels it.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.flashbar.Flashbar;
import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.Constants;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Bet;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.PostBetTask;

public class NewBetDialogFragment extends DialogFragment {

    @BindView(R.id.new_bet_receiving_team_logo)
    protected ImageView receivingTeamLogoView;

    @BindView(R.id.new_bet_visiting_team_logo)
    protected ImageView visitingTeamLogoView;

    @BindView(R.id.new_bet_receiving_team_score)
    protected EditText receivingTeamScoreView;

    @BindView(R.id.new_bet_visiting_team_score)
    protected EditText visitingTeamScoreView;

    @BindView(R.id.new_bet_receiving_team_color)
    protected FrameLayout receivingTeamColor;

    @BindView(R.id.new_bet_visiting_team_color)
    protected FrameLayout visitingTeamColor;

    @BindView(R.id.new_bet_mood_confident)
    protected Button moodConfidentView;

    @BindView(R.id.new_bet_mood_uncertain)
    protected Button moodUncertainView;

    @BindView(R.id.new_bet_mood_miffed)
    protected Button moodMiffedView;

    @BindView(R.id.new_bet_mood_tease)
    protected Button moodTeaseView;

    @BindView(R.id.new_bet_mood_risky)
    protected Button moodRiskyView;

    @BindView(R.id.new_bet_select)
    protected Button validateButton;

    @BindView(R.id.new_bet_cancel)
    protected Button cancelButton;

    /**
     * The bet being edited, loaded once in onCreate and shared by every listener. onCreateView
     * reads bet.gameId and its scores, so a Bet must have been found by the time the view is
     * built.
     */
    private Bet bet;

    /**
     * Task currently posting the bet. While it is non-null postBet returns at once, so repeated
     * validate taps start only one upload; onCancelled and onPostExecute set it back to null.
     */
    private PostBetTask postBetTask;

    public NewBetDialogFragment() {
        // STYLE_NO_TITLE removes the dialog's title bar while keeping the current theme; it is set
        // in the constructor so it is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    /**
     * The game id goes into the arguments bundle so that it survives re-creation of the fragment;
     * onCreate reads it back under the same key.
     */
    public static NewBetDialogFragment newInstance(long gameId) {
        NewBetDialogFragment fragment = new NewBetDialogFragment();
        Bundle args = new Bundle();
        args.putLong("fr.minerix.branchezrugby.intent_game_id", gameId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Bolds the higher predicted score and uses the light font for the lower; on a tie both are
     * bold. Example: 24 against 17 makes the receiving score bold and the visiting score light.
     * Both fonts are loaded from assets on every call, and it is called after every text change.
     */
    private void adjustScoreFont() {
        Typeface regularFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/Aleo-Light.otf");
        Typeface boldFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/Aleo-Bold.otf");

        if (bet.receivingTeamScore > bet.visitingTeamScore) {
            receivingTeamScoreView.setTypeface(boldFont);
            visitingTeamScoreView.setTypeface(regularFont);
        } else if (bet.receivingTeamScore < bet.visitingTeamScore) {
            receivingTeamScoreView.setTypeface(regularFont);
            visitingTeamScoreView.setTypeface(boldFont);
        } else {
            receivingTeamScoreView.setTypeface(boldFont);
            visitingTeamScoreView.setTypeface(boldFont);
        }
    }

    @OnClick(R.id.new_bet_cancel)
    public void cancel(Button button) {
        Animation pressedAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_pressed);
        button.startAnimation(pressedAnimation);
        dismiss();
    }

    /**
     * Enabled only when a mood has been chosen and both scores are zero or more; a negative score
     * on either side keeps the button disabled.
     */
    private void checkValidateButton() {
        validateButton.setEnabled(!TextUtils.isEmpty(bet.mood) && bet.receivingTeamScore >= 0 && bet.visitingTeamScore >= 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bet stays null; a missing key gives a game id of -1.
        if(getArguments() != null) {
            long gameId = getArguments().getLong("fr.minerix.branchezrugby.intent_game_id", -1);
            bet = Bet.getFromGameAndUser(gameId, BranchezRugbyApplication.currentUserManager.getCurrentUserId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_bet, container);
        ButterKnife.bind(this, view);

        // A bet with no apiId has not been posted yet, so both score fields start empty rather
        // than showing its stored numbers; a posted bet shows its saved scores. These setText
        // calls run before the text watchers are added, so they do not change the bet.
        if (bet != null && TextUtils.isEmpty(bet.apiId)) {
            receivingTeamScoreView.setText("");
            visitingTeamScoreView.setText("");
        } else {
            receivingTeamScoreView.setText(String.valueOf(bet.receivingTeamScore));
            visitingTeamScoreView.setText(String.valueOf(bet.visitingTeamScore));
        }

        // A null transformation method shows each button label exactly as written, without the
        // all-caps transformation buttons get from the theme.
        validateButton.setTransformationMethod(null);
        cancelButton.setTransformationMethod(null);
        moodConfidentView.setTransformationMethod(null);
        moodRiskyView.setTransformationMethod(null);
        moodTeaseView.setTransformationMethod(null);
        moodMiffedView.setTransformationMethod(null);
        moodUncertainView.setTransformationMethod(null);

        // Each mood button writes its key into bet.mood, then refreshes the selected state of the
        // five buttons and the validate button; selectMood compares bet.mood against these same
        // strings, so the two must stay in step.
        moodConfidentView.setOnClickListener(view1 -> {
            bet.mood = "confident";
            selectMood();
            checkValidateButton();
         });

        moodUncertainView.setOnClickListener(view1 -> {
            bet.mood = "uncertain";
            selectMood();
            checkValidateButton();
        });

        moodRiskyView.setOnClickListener(view1 -> {
            bet.mood = "risky";
            selectMood();
            checkValidateButton();
        });

        moodTeaseView.setOnClickListener(view1 -> {
            bet.mood = "tease";
            selectMood();
            checkValidateButton();
        });

        moodMiffedView.setOnClickListener(view1 -> {
            bet.mood = "miffed";
            selectMood();
            checkValidateButton();
        });

        receivingTeamScoreView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only non-empty, all-digit text updates the score; when the field is emptied,
                // bet.receivingTeamScore keeps its last value.
                if (TextUtils.isDigitsOnly(s) && !TextUtils.isEmpty(s)) {
                    bet.receivingTeamScore = Integer.parseInt(String.valueOf(s));
                }

                checkValidateButton();
                adjustScoreFont();

                // Text longer than MAX_SCORE_DIGIT is cut to that length. The setText call runs
                // this watcher again with the shorter text, which is parsed and stored in its
                // turn. Example: if MAX_SCORE_DIGIT were 2, typing 123 would first store 123, then
                // the cut text 12 would replace it.
                if (s.length() > Constants.MAX_SCORE_DIGIT) {
                    receivingTeamScoreView.setText(String.valueOf(s).substring(0, Constants.MAX_SCORE_DIGIT));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same handling as the receiving field, writing to bet.visitingTeamScore instead.
        visitingTeamScoreView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isDigitsOnly(s) && !TextUtils.isEmpty(s)) {
                    bet.visitingTeamScore = Integer.parseInt(String.valueOf(s));
                }

                checkValidateButton();
                adjustScoreFont();

                if (s.length() > Constants.MAX_SCORE_DIGIT) {
                    visitingTeamScoreView.setText(String.valueOf(s).substring(0, Constants.MAX_SCORE_DIGIT));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        int backgroundColor;
        int backgroundColorFocused;

        // getColor with a Theme argument exists only from API 23 (M); older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            backgroundColor = getResources().getColor(R.color.white, null);
            backgroundColorFocused = getResources().getColor(R.color.almost_white, null);
        } else {
            backgroundColor = getResources().getColor(R.color.white);
            backgroundColorFocused = getResources().getColor(R.color.almost_white);
        }

        // Both gradient stops hold the same colour, so each drawable is a solid fill: almost_white
        // marks a focused score field, white an unfocused one.
        final GradientDrawable backgrounDrawableFocused = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{backgroundColorFocused, backgroundColorFocused});
        final GradientDrawable backgrounDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{backgroundColor, backgroundColor});
        
        receivingTeamScoreView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the field so a new score is typed from scratch, and asks
                // for the soft keyboard. The emptied text reaches the watcher, which leaves the
                // stored score unchanged because the text is empty.
                if (hasFocus) {
                    receivingTeamScoreView.setText("");
                    InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }

                // setBackground needs API 16 (JELLY_BEAN); setBackgroundDrawable covers older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    receivingTeamScoreView.setBackground(hasFocus ? backgrounDrawableFocused : backgrounDrawable);
                } else {
                    receivingTeamScoreView.setBackgroundDrawable(hasFocus ? backgrounDrawableFocused : backgrounDrawable);
                }
            }
        });

        // Same focus handling as the receiving field.
        visitingTeamScoreView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    visitingTeamScoreView.setText("");
                    InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    visitingTeamScoreView.setBackground(hasFocus ? backgrounDrawableFocused : backgrounDrawable);
                } else {
                    visitingTeamScoreView.setBackgroundDrawable(hasFocus ? backgrounDrawableFocused : backgrounDrawable);
                }
            }
        });

        // Any key event switches the field back to the plain white background, so the focus
        // highlight disappears once typing starts. Returning false lets the EditText still handle
        // the key.
        receivingTeamScoreView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    receivingTeamScoreView.setBackground(backgrounDrawable);
                } else {
                    receivingTeamScoreView.setBackgroundDrawable(backgrounDrawable);
                }
                return false;
            }
        });

        visitingTeamScoreView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    visitingTeamScoreView.setBackground(backgrounDrawable);
                } else {
                    visitingTeamScoreView.setBackgroundDrawable(backgrounDrawable);
                }
                return false;
            }
        });

        // The caret stays hidden; a score field is cleared on focus and typed fresh, not edited in
        // place.
        receivingTeamScoreView.setCursorVisible(false);
        visitingTeamScoreView.setCursorVisible(false);

        // A touch makes the field focusable before the EditText handles the event (false is
        // returned), so the tap can give it focus and run the focus listener above.
        receivingTeamScoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                return false;
            }
        });

        visitingTeamScoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                return false;
            }
        });

        // Colours and logos come from the stored Game and its two teams; a negative team id or a
        // team that is not found leaves that side with its layout defaults.
        Game game = SugarRecord.findById(Game.class, bet.gameId);

        if (game != null) {
            if (game.receivingTeamId >= 0) {
                Team team = SugarRecord.findById(Team.class, game.receivingTeamId);

                if (team != null) {
                    receivingTeamScoreView.setTextColor(team.primaryColor);
                    AndroidUtils.displayImage(team.imageUrl, receivingTeamLogoView);
                    // Both gradient stops use the team's primary colour, giving a solid colour
                    // bar.
                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{team.primaryColor, team.primaryColor});

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        receivingTeamColor.setBackground(background);
                    } else {
                        receivingTeamColor.setBackgroundDrawable(background);
                    }
                }
            }

            if (game.visitingTeamId >= 0) {
                Team team = SugarRecord.findById(Team.class, game.visitingTeamId);

                if (team != null) {
                    visitingTeamScoreView.setTextColor(team.primaryColor);
                    AndroidUtils.displayImage(team.imageUrl, visitingTeamLogoView);
                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{team.primaryColor, team.primaryColor});

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        visitingTeamColor.setBackground(background);
                    } else {
                        visitingTeamColor.setBackgroundDrawable(background);
                    }
                }
            }
        }

        // First sync of fonts, mood buttons and validate state with the loaded bet, since none of
        // the listeners has fired yet.
        adjustScoreFont();
        selectMood();

        checkValidateButton();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) leads to onCancelled, which clears postBetTask, so a later validate can
        // post again.
        if (postBetTask != null) {
            postBetTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizing is done here because the dialog window exists by onResume. The window is
        // stretched to the screen's width and height and given a transparent background, so only
        // the layout's own content shows.
        getDialog().getWindow().setLayout(AndroidUtils.getScreenWidth(), AndroidUtils.getScreenHeight());

        int backgroundColor;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            backgroundColor = getResources().getColor(android.R.color.transparent, null);
        } else {
            backgroundColor = getResources().getColor(android.R.color.transparent);
        }

        getDialog().getWindow().setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{backgroundColor, backgroundColor}));
    }

    public void postBet() {
        // A post is already running, so this call does nothing.
        if (postBetTask != null) {
            return;
        }

        // The task gets the bet's local id, which is why validate calls bet.save() before postBet.
        postBetTask = new PostBetTask(bet.getId()) {

            @Override
            protected void onCancelled() {
                postBetTask = null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // dismiss and the Flashbar both need the activity, so a result that arrives after
                // the fragment has left its activity is dropped.
                if (getActivity() != null) {
                    postBetTask = null;

                    // Success closes the dialog; failure keeps it open and shows a red bar at the
                    // bottom with the server error message, so the user can press validate again.
                    if (result) {
                        dismiss();
                    } else {
                        if (getActivity() != null) {
                            Flashbar.Builder builder = new Flashbar.Builder(getActivity());
                            builder.gravity(Flashbar.Gravity.BOTTOM);
                            builder.duration(Constants.TOAST_DISPLAY_TIME);
                            builder.backgroundColorRes(R.color.redcard);
                            builder.message(getActivity().getString(R.string.new_bet_error_server));
                            builder.build().show();
                        }

                        Logger.w("connexion error with server");
                    }
                }
            }
        };

        postBetTask.execute((Void) null);
    }

    /**
     * Marks as selected only the button whose key equals bet.mood and clears the others; when no
     * mood is set yet, the buttons keep their current state.
     */
    private void selectMood() {
        if (!TextUtils.isEmpty(bet.mood)) {
            moodConfidentView.setSelected(bet.mood.equals("confident"));
            moodUncertainView.setSelected(bet.mood.equals("uncertain"));
            moodMiffedView.setSelected(bet.mood.equals("miffed"));
            moodTeaseView.setSelected(bet.mood.equals("tease"));
            moodRiskyView.setSelected(bet.mood.equals("risky"));
        }
    }

    @OnClick(R.id.new_bet_select)
    public void validate(Button button) {
        Animation pressedAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_pressed);
        button.startAnimation(pressedAnimation);
        bet.save();
        postBet();

        org.greenrobot.eventbus.EventBus.getDefault().post(new BusMessage(BusMessageType.NEW_BET_CLOSED));
    }

}
