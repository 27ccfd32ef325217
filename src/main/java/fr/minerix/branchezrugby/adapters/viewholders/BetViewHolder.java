/*
 * Fills one bet row: the betting user's avatar, name and favorite-team badge, the bet's mood, the
 * predicted score with team logos, and the bet and share buttons. setItem reads User, Game and
 * Team rows through SugarRecord by id, sizes the cell larger for the current user than for others,
 * and turns user actions into BusMessage posts on the default EventBus instead of handling them
 * here. Because holders are recycled, most branches set visibility both ways; where a lookup
 * returns null, the affected views keep what an earlier bind gave them. Later blocks override
 * earlier ones, so their order inside setItem matters.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;
import com.makeramen.roundedimageview.RoundedImageView;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Bet;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;
import fr.minerix.branchezrugby.models.User;
import fr.minerix.branchezrugby.models.enums.BusMessageType;

import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * The holder of the bet
 *
 */
public class BetViewHolder extends SmartViewHolder<Bet>
{
    @BindView(R.id.bet_layout)
    LinearLayout betLayout;

    @BindView(R.id.bet_user_layout)
    FrameLayout userLayout;

    @BindView(R.id.bet_detail_layout)
    LinearLayout scoreLayout;

    @BindView(R.id.bet_cell_user_border)
    RoundedImageView userAvatarBorderView;

    @BindView(R.id.bet_cell_user_thumbnail)
    RoundedImageView userAvatarView;

    @BindView(R.id.bet_cell_user_first_name)
    TextView userFirstNameTextView;

    @BindView(R.id.bet_user_team)
    ImageView userTeamView;

    @BindView(R.id.bet_mood_emoji)
    ImageView moodEmojiView;

    @BindView(R.id.bet_mood_text)
    TextView moodTextView;

    @BindView(R.id.bet_user_mask)
    ImageView maskView;

    @BindView(R.id.bet_receiving_team_logo)
    ImageView receivingTeamLogoView;

    @BindView(R.id.bet_visiting_team_logo)
    ImageView visitingTeamLogoView;

    @BindView(R.id.bet_receiving_team_score)
    AutofitTextView receivingTeamScoreView;

    @BindView(R.id.bet_visiting_team_score)
    AutofitTextView visitingTeamScoreView;

    @BindView(R.id.bet_score_separator)
    AutofitTextView scoreSeparator;

    @BindView(R.id.bet_cell_empty)
    TextView emptyText;

    @BindView(R.id.top_separator)
    TextView topSeparator;

    @BindView(R.id.bottom_separator)
    TextView bottomSeparator;

    @BindView(R.id.bet_buttons)
    LinearLayout buttonsLayout;

    @BindView(R.id.bet_button)
    Button betButton;

    @BindView(R.id.share_button)
    Button shareButton;

    /**
     * Public BetViewHolder constructor
     *
     * @param itemView the hodled item view
     */
    public BetViewHolder(View itemView)
    {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setItem(final Bet bet, ViewHolderInteractionListener itemInteractionListener)
    {
        // The user is looked up by the bet's userId; if none is found the whole avatar block is
        // skipped, and its views, sizes and click listener stay as the previous bind left them.
        final User user = SugarRecord.findById(User.class, bet.userId);
        if (user != null)
        {
            String imageUrl = String.format("http://graph.facebook.com/%s/picture?type=large", user.facebookUserId);
            AndroidUtils.displayProfileImage(imageUrl, userAvatarView);
            userFirstNameTextView.setText(user.firstName);
            // Mask and team badge are hidden first and shown again only when the favorite team id
            // resolves to a Team, so a recycled cell never keeps another user's badge.
            maskView.setVisibility(View.GONE);
            userTeamView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(user.favoriteTeamId))
            {
                Team favoriteTeam = Team.getTeamFromApiId(user.favoriteTeamId);
                if (favoriteTeam != null)
                {
                    AndroidUtils.displayImage(favoriteTeam.imageUrl, userTeamView);
                    maskView.setVisibility(View.VISIBLE);
                    userTeamView.setVisibility(View.VISIBLE);
                }
            }

            // The casts require betLayout and userLayout to sit in a LinearLayout and the three
            // avatar images in a FrameLayout; the params are changed in place and applied by the
            // setLayoutParams calls after the branch.
            LinearLayout.LayoutParams betLayoutParams = (LinearLayout.LayoutParams) betLayout.getLayoutParams();
            FrameLayout.LayoutParams userAvatarViewLayoutParams = (FrameLayout.LayoutParams) userAvatarView.getLayoutParams();
            FrameLayout.LayoutParams userAvatarBorderViewLayoutParams = (FrameLayout.LayoutParams) userAvatarBorderView.getLayoutParams();
            FrameLayout.LayoutParams maskViewLayoutParams = (FrameLayout.LayoutParams)maskView.getLayoutParams();
            LinearLayout.LayoutParams userLayoutLayoutParams = (LinearLayout.LayoutParams) userLayout.getLayoutParams();

            // The current user's own bet gets the large layout: buttons, both separators with
            // their captions, the avatar border and the larger dimensions, with the first name
            // hidden.
            if (user.getId() == BranchezRugbyApplication.currentUserManager.getCurrentUserId())
            {
                buttonsLayout.setVisibility(View.VISIBLE);
                userFirstNameTextView.setVisibility(View.GONE);
                bottomSeparator.setVisibility(View.VISIBLE);

                betLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_cell_current_height);
                userAvatarViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                userAvatarViewLayoutParams.width = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                userAvatarBorderViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                userAvatarBorderViewLayoutParams.width = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                maskViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                maskViewLayoutParams.width = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                userLayoutLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_current_size);
                userLayoutLayoutParams.width = (int)itemView.getResources().getDimension(R.dimen.bet_image_composition_current_width);

                topSeparator.setVisibility(View.VISIBLE);
                topSeparator.setText(itemView.getResources().getString(R.string.forecast_separator_my_bet_text));
                bottomSeparator.setVisibility(View.VISIBLE);
                bottomSeparator.setText(itemView.getResources().getString(R.string.forecast_separator_friends_text));
                userAvatarBorderView.setVisibility(View.VISIBLE);
                // Tapping the avatar posts a CHOOSE_FAVORITE_TEAM message; the user id is compared
                // with the current one again at tap time.
                userLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        view.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.button_pressed));

                        if (user.getId() == BranchezRugbyApplication.currentUserManager.getCurrentUserId())
                        {
                            EventBus.getDefault().post(new BusMessage(BusMessageType.CHOOSE_FAVORITE_TEAM));
                        }
                    }
                });
            }
            else
            {
                buttonsLayout.setVisibility(View.GONE);
                bottomSeparator.setVisibility(View.GONE);
                userFirstNameTextView.setVisibility(View.VISIBLE);

                // Other users' bets use the small dimensions and hide the buttons, both separators
                // and the avatar border, while showing the first name.
                betLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_cell_height);
                userAvatarViewLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                userAvatarBorderViewLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                maskViewLayoutParams.width = (int) itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                userAvatarViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                userAvatarBorderViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                maskViewLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                userLayoutLayoutParams.height = (int)itemView.getResources().getDimension(R.dimen.bet_thumbnail_size);
                userLayoutLayoutParams.width = (int)itemView.getResources().getDimension(R.dimen.bet_image_composition_width);

                bottomSeparator.setVisibility(View.GONE);
                topSeparator.setVisibility(View.GONE);
                userAvatarBorderView.setVisibility(View.GONE);
                userLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        view.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.button_pressed));

                        if (user.isFriend)
                        {
                            // The intent is started from the application context, which is not an
                            // Activity, so FLAG_ACTIVITY_NEW_TASK is required; if no installed app
                            // handles the fb scheme the ActivityNotFoundException is only logged.
                            // When isFriend is false the tap just plays the animation.
                            Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/"));
                            fbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                BranchezRugbyApplication.applicationContext.startActivity(fbIntent);
                            }
                            catch (ActivityNotFoundException exception)
                            {
                                Logger.e(exception.getLocalizedMessage());
                            }
                        }
                    }
                });
            }

            // Reassigning the params makes each view request a new layout with the sizes chosen
            // above.
            betLayout.setLayoutParams(betLayoutParams);
            userAvatarView.setLayoutParams(userAvatarViewLayoutParams);
            userLayout.setLayoutParams(userLayoutLayoutParams);
            userAvatarBorderView.setLayoutParams(userAvatarBorderViewLayoutParams);
            maskView.setLayoutParams(maskViewLayoutParams);
        }

        // -1 marks a mood that was not found; a null or empty mood, or any string outside the five
        // cases, leaves all three at -1.
        int moodEmoji = -1;
        int moodText = -1;
        int moodColor = -1;

        if (!TextUtils.isEmpty(bet.mood))
        {
            switch (bet.mood)
            {
                case "confident" :
                    moodEmoji = R.drawable.confident_selected;
                    moodText = R.string.confident_title;
                    moodColor = R.color.mood_confident;
                    break;
                case "risky" :
                    moodEmoji = R.drawable.risky_selected;
                    moodText = R.string.risky_title;
                    moodColor = R.color.mood_risky;
                    break;
                case "tease" :
                    moodEmoji = R.drawable.tease_selected;
                    moodText = R.string.tease_title;
                    moodColor = R.color.mood_tease;
                    break;
                case "miffed" :
                    moodEmoji = R.drawable.miffed_selected;
                    moodText = R.string.miffed_title;
                    moodColor = R.color.mood_miffed;
                    break;
                case "uncertain" :
                    moodEmoji = R.drawable.uncertain_selected;
                    moodText = R.string.uncertain_title;
                    moodColor = R.color.mood_uncertain;
                    break;
            }
        }
        // Text and color are set only when all three ids were found, and the switch sets either
        // all three or none.
        if (moodText > -1 && moodColor > -1 && moodEmoji > -1)
        {
            moodTextView.setText(itemView.getContext().getString(moodText));
            // Same API split as for colors elsewhere: Context.getColor needs API 23.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                moodTextView.setTextColor(itemView.getContext().getColor(moodColor));
            }
            else
            {
                moodTextView.setTextColor(itemView.getContext().getResources().getColor(moodColor));
            }
        }
        // Resource ids are positive, so a matched mood passes this test, while an unmatched one
        // hides both emoji and text, also hiding any old text left from a recycled cell.
        if (moodEmoji > 0)
        {
            moodEmojiView.setVisibility(View.VISIBLE);
            moodTextView.setVisibility(View.VISIBLE);
            // getDrawable with a theme argument exists from API 21; older devices fall back to the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                moodEmojiView.setImageDrawable(itemView.getResources().getDrawable(moodEmoji, null));
            }
            else
            {
                moodEmojiView.setImageDrawable(itemView.getResources().getDrawable(moodEmoji));
            }
        }
        else
        {
            moodEmojiView.setVisibility(View.GONE);
            moodTextView.setVisibility(View.GONE);
        }

        // Aleo Light is loaded from assets on every bind and is also used below as the font of the
        // lower predicted score.
        Typeface tfl = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/Aleo-Light.otf");
        scoreSeparator.setTypeface(tfl);
        emptyText.setTypeface(tfl);

        Logger.d("bet apiId : " + bet.apiId);

        // A bet with no apiId shows the empty text and a "place bet" label and hides the score and
        // share button; one with an apiId shows the score, a "modify bet" label and the share
        // button. The label can still be replaced below once the game has started.
        if (TextUtils.isEmpty(bet.apiId))
        {
            scoreLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            betButton.setText(itemView.getResources().getString(R.string.place_bet));
            shareButton.setVisibility(View.GONE);
        }
        else
        {
            scoreLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            betButton.setText(itemView.getResources().getString(R.string.modify_bet));
            shareButton.setVisibility(View.VISIBLE);
        }

        // Without the game, team logos and scores are left as a previous bind set them, and both
        // buttons lose the listeners a previous bind set.
        betButton.setOnClickListener(null);
        shareButton.setOnClickListener(null);
        // The game is looked up by the bet's gameId; logos, scores, the empty-text caption and
        // both button listeners all depend on finding it.
        final Game game = SugarRecord.findById(Game.class, bet.gameId);
        if (game != null)
        {
            // Negative team ids skip the lookup, and a Team that is not found leaves the score
            // color and logo as an earlier bind set them.
            if (game.receivingTeamId >= 0)
            {
                Team receivingTeam = SugarRecord.findById(Team.class, game.receivingTeamId);
                if (receivingTeam != null)
                {
                    receivingTeamScoreView.setTextColor(receivingTeam.primaryColor);
                    AndroidUtils.displayImage(receivingTeam.imageUrl, receivingTeamLogoView);
                }
            }

            if (game.visitingTeamId >= 0)
            {
                Team visitingTeam = SugarRecord.findById(Team.class, game.visitingTeamId);
                if (visitingTeam != null)
                {
                    visitingTeamScoreView.setTextColor(visitingTeam.primaryColor);
                    AndroidUtils.displayImage(visitingTeam.imageUrl, visitingTeamLogoView);
                }
            }

            // The predicted scores are written even when a team could not be loaded.
            receivingTeamScoreView.setText(String.valueOf(bet.receivingTeamScore));
            visitingTeamScoreView.setText(String.valueOf(bet.visitingTeamScore));

            Typeface tfb = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/Aleo-Bold.otf");
            // The higher predicted score is bold and the lower one light, while a draw makes both
            // bold; for 21 to 15 the receiving score is bold and the visiting one light.
            if (bet.receivingTeamScore > bet.visitingTeamScore)
            {
                receivingTeamScoreView.setTypeface(tfb);
                visitingTeamScoreView.setTypeface(tfl);
            }
            else if (bet.receivingTeamScore < bet.visitingTeamScore)
            {
                receivingTeamScoreView.setTypeface(tfl);
                visitingTeamScoreView.setTypeface(tfb);
            }
            else
            {
                receivingTeamScoreView.setTypeface(tfb);
                visitingTeamScoreView.setTypeface(tfb);
            }

            // With more than one local bet on this game the empty text becomes no_user_bet and the
            // current user's cell keeps its bottom separator; with zero or one it becomes
            // first_bet and the bottom separator is hidden, overriding what the current-user
            // branch set.
            List<Bet> localBets = Bet.getLocalBets(game);
            if (localBets.size() > 1)
            {
                emptyText.setText(itemView.getResources().getString(R.string.no_user_bet));
                if (user != null && user.getId() == BranchezRugbyApplication.currentUserManager.getCurrentUserId())
                {
                    bottomSeparator.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                emptyText.setText(itemView.getResources().getString(R.string.first_bet));
                bottomSeparator.setVisibility(View.GONE);
            }

            // Once the current time reaches playedAt the button is disabled and its label replaced
            // with "bet closed", overriding the place or modify label; before that it is
            // re-enabled, since a recycled cell may have been disabled.
            Date currentDate = new Date();
            if (!currentDate.before(game.playedAt))
            {
                betButton.setEnabled(false);
                betButton.setText(itemView.getResources().getString(R.string.bet_closed));
            }
            else
            {
                betButton.setEnabled(true);
            }
            // The time is checked again at tap time because a cell bound before kickoff can still
            // be tapped after it; such a tap posts NEW_BET_FORBIDDEN instead of NEW_BET.
            betButton.setOnClickListener(view ->
            {
                if (!new Date().before(game.playedAt))
                {
                    EventBus.getDefault().post(new BusMessage(BusMessageType.NEW_BET_FORBIDDEN));
                }
                else
                {
                    EventBus.getDefault().post(new BusMessage(BusMessageType.NEW_BET));
                }
            });

            // The share message carries the bet's apiId as its payload.
            shareButton.setOnClickListener(view -> EventBus.getDefault().post(new BusMessage(BusMessageType.SHARE_BET, bet.apiId)));
        }
    }
}
