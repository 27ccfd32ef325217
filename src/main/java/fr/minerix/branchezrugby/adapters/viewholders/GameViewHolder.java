/*
 * Binds one Game to a list cell: it reads the two teams and the day from the SugarRecord store by
 * id, loads the logos through AndroidUtils.displayImage, formats the kick-off time and sets a
 * click listener that opens GameActivity. ButterKnife.bind in the constructor fills the view
 * fields through GameViewHolder_ViewBinding, so it must run before setItem. Cells are reused, so
 * setItem sets or clears each view on every call and replaces the previous game's click listener.
 */
package fr.minerix.branchezrugby.adapters.viewholders;

import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lapptelier.smartrecyclerview.SmartViewHolder;
import com.lapptelier.smartrecyclerview.ViewHolderInteractionListener;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.activities.GameActivity;
import fr.minerix.branchezrugby.common.AndroidUtils;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.Team;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static fr.minerix.branchezrugby.common.Constants.INTENT_GAME_ID;
import static fr.minerix.branchezrugby.common.Constants.INTENT_GAME_TITLE;

public class GameViewHolder extends SmartViewHolder<Game> {

    /**
     * These fields are package-private so the generated binding class can assign them; they are
     * null before ButterKnife.bind runs and after unbind.
     */
    @BindView(R.id.game_cell_championship_date)
    TextView championshipDateTextView;
    @BindView(R.id.game_cell_receiving_team_logo)
    ImageView receivingTeamLogoImageView;
    @BindView(R.id.game_cell_receiving_team_name)
    TextView receivingTeamNameTextView;
    @BindView(R.id.game_cell_stadium)
    TextView stadiumTextView;
    @BindView(R.id.game_cell_time)
    TextView timeTextView;
    @BindView(R.id.game_cell_visiting_team_logo)
    ImageView visitingTeamLogoImageView;
    @BindView(R.id.game_cell_visiting_team_name)
    TextView visitingTeamNameTextView;


    public GameViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void setItem(final Game game, ViewHolderInteractionListener viewHolderInteractionListener) {
        String teamName = "";
        String oppositeTeamName = "";
        // A negative id means no team. That side's logo and name are then cleared, so a recycled
        // cell shows no team of an earlier game. The title part stays "".
        if (game.receivingTeamId >= 0) {
            // The Team row is read synchronously on every bind; its name fills both the label and
            // teamName, which later forms the title passed to GameActivity.
            Team receivingTeam = SugarRecord.findById(Team.class, game.receivingTeamId);
            AndroidUtils.displayImage(receivingTeam.imageUrl, receivingTeamLogoImageView);
            receivingTeamNameTextView.setText(receivingTeam.name);
            teamName = receivingTeam.name;
        } else {
            // Clearing through Glide cancels any load still pending for this view and removes the
            // logo left by the previous game.
            Glide.with(BranchezRugbyApplication.applicationContext).clear(receivingTeamLogoImageView);
            receivingTeamNameTextView.setText("");
        }
        if (game.visitingTeamId >= 0) {
            Team visitingTeam = SugarRecord.findById(Team.class, game.visitingTeamId);
            AndroidUtils.displayImage(visitingTeam.imageUrl, visitingTeamLogoImageView);
            visitingTeamNameTextView.setText(visitingTeam.name);
            oppositeTeamName = visitingTeam.name;
        } else {
            Glide.with(BranchezRugbyApplication.applicationContext).clear(visitingTeamLogoImageView);
            visitingTeamNameTextView.setText("");
        }
        stadiumTextView.setText(game.stadiumName);

        // The day line is only set for a non-negative id that resolves to a Day. Otherwise it is
        // left empty.
        championshipDateTextView.setText("");
        if (game.dayId >= 0) {
            Day gameDay = SugarRecord.findById(Day.class, game.dayId);
            if (gameDay != null) {
                // Example: championshipName "League" and dayNumber 5 give "League - 5", and the
                // span from 0 to 6 colours only "League".
                Spannable spannable = new SpannableString(
                        String.format("%s - %s", gameDay.championshipName, gameDay.dayNumber));

                ForegroundColorSpan colorSpan;
                // Context.getColor(int) exists only from API 23; older devices use the Resources
                // overload instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    colorSpan = new ForegroundColorSpan(itemView.getContext().getColor(R.color.dark_green));
                } else {
                    colorSpan = new ForegroundColorSpan(itemView.getResources().getColor(R.color.dark_green));
                }
                spannable.setSpan(colorSpan,
                        0, gameDay.championshipName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                championshipDateTextView.setText(spannable);
            }
        }
        // The pattern comes from a string resource and the device locale, so the time format
        // follows the app's translations; a new formatter is built on each bind.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                BranchezRugbyApplication.applicationContext.getString(R.string.time_pattern),
                Locale.getDefault());
        timeTextView.setText(simpleDateFormat.format(game.playedAt));

        // The anonymous listener can only capture effectively final locals, and teamName and
        // oppositeTeamName are reassigned above, hence these copies.
        final String finalTeamName = teamName;
        final String finalOppositeTeamName = oppositeTeamName;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.button_pressed));
                Intent gameIntent = new Intent(itemView.getContext(), GameActivity.class);
                gameIntent.putExtra(INTENT_GAME_ID, game.getId());
                // Example: teams "A" and "B" give "A - B"; with no receiving team the title
                // becomes " - B".
                gameIntent.putExtra(INTENT_GAME_TITLE,
                        String.format("%s - %s", finalTeamName, finalOppositeTeamName));
                itemView.getContext().startActivity(gameIntent);
            }
        });

    }

}
