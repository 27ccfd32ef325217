/*
 * Displays the weather forecast for a game: stadium and city, temperature, wind, precipitation and
 * an icon. It starts in a loading state and listens on the default EventBus while resumed. On
 * WEATHER_UPDATED it looks up the game by the id in the message and reloads that game's stored
 * WeatherForecast. On WEATHER_ERROR it swaps the loading view for the problem view. A forecast
 * value at or below its threshold counts as absent, and the matching view keeps its previous
 * content.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.Game;
import fr.minerix.branchezrugby.models.WeatherForecast;
import fr.minerix.branchezrugby.models.enums.BusMessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherFragment extends Fragment {

    /**
     * Holds the forecast last read by refreshWeather and is replaced on every update.
     */
    private WeatherForecast weatherForecast;

    @BindView(R.id.weather_place)
    protected TextView stadiumTextView;
    @BindView(R.id.weather_icon)
    protected ImageView weatherIcon;
    @BindView(R.id.weather_temp)
    protected TextView tempTextView;
    @BindView(R.id.weather_wind)
    protected TextView windTextView;
    @BindView(R.id.weather_hydro)
    protected TextView hydroTextView;
    @BindView(R.id.weather_loading)
    protected View loadingView;
    @BindView(R.id.weather_problem)
    protected View problemView;


    /**
     * Maps a numeric weather code to an icon, and several codes share one icon. For example, 116
     * returns icon_partly_cloudy and 386 returns icon_thunder. Any code not listed, such as 0,
     * falls through to icon_problem.
     */
    private int getWeatherDrawable(int code) {
        switch (code) {
            case 200:
            case 386:
            case 389:
            case 392:
                return R.drawable.icon_thunder;
            case 113:
                return R.drawable.icon_sunny;
            case 116:
                return R.drawable.icon_partly_cloudy;
            case 119:
            case 122:
                return R.drawable.icon_cloudy;
            case 143:
            case 248:
            case 260:
                return R.drawable.icon_fog;
            case 176:
            case 263:
            case 266:
            case 293:
            case 281:
            case 284:
            case 353:
            case 317:
            case 311:
            case 362:
                return R.drawable.icon_light_rain;
            case 299:
            case 302:
            case 305:
            case 308:
            case 314:
            case 320:
            case 356:
            case 359:
            case 365:
                return R.drawable.icon_heavy_rain;
            case 179:
            case 182:
            case 185:
            case 227:
            case 230:
            case 323:
            case 326:
            case 329:
            case 332:
            case 335:
            case 338:
            case 350:
            case 368:
            case 371:
            case 374:
            case 377:
            case 395:
                return R.drawable.icon_heavy_snow;

        }
        return R.drawable.icon_problem;
    }

    /**
     * If the game has no stored forecast yet, or the fragment is not attached to an activity, the
     * loading view stays visible. Otherwise each view whose value passes its check is filled and
     * the loading view is hidden. The problem view is hidden in both branches.
     */
    private void refreshWeather(Game game) {
        weatherForecast = WeatherForecast.findByGameId(game.getId());
        if (weatherForecast == null || getActivity() == null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // The stadium line is set only when both names are non-empty; otherwise the text view
            // keeps what it showed before.
            if (!TextUtils.isEmpty(game.cityName) && !TextUtils.isEmpty(game.stadiumName)) {
                String stadiumText = String.format("%s %s", game.stadiumName, game.cityName);
                Spannable spannableStadium = new SpannableString(stadiumText);
                String semiBoldFontName = String.format("%s-%s", "Aleo", "Regular");
                // The span covers the first stadiumName.length() characters, which is the stadium
                // name only. For example, with stadium "Parc" and city "Lyon", the text "Parc
                // Lyon" gets the font family on indices 0 to 4, and the space and city keep the
                // view's default font.
                spannableStadium.setSpan(new TypefaceSpan(semiBoldFontName), 0, game.stadiumName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stadiumTextView.setText(spannableStadium);
            }
            // A temperature of -100 or lower means no value, so -100 is skipped and -99 is shown.
            if (weatherForecast.temperature > -100) {
                // The label resource is a format string into which the raw value is inserted.
                tempTextView.setText(String.format(getString(R.string.temperature_label), weatherForecast.temperature));
            }
            // Wind, precipitation and weather code use -1 and below as absent, so 0 is still
            // shown.
            if (weatherForecast.wind > -1) {
                windTextView.setText(String.format(getString(R.string.wind_label), weatherForecast.wind));
            }
            if (weatherForecast.precipitation > -1) {
                hydroTextView.setText(String.format(getString(R.string.hydro_label), weatherForecast.precipitation));
            }
            if (weatherForecast.weatherCode > -1) {
                weatherIcon.setImageResource(getWeatherDrawable(weatherForecast.weatherCode));
            }
            loadingView.setVisibility(View.GONE);
        }
        problemView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        ButterKnife.bind(this, view);
        // Loading shows until an update or error message arrives.
        loadingView.setVisibility(View.VISIBLE);
        problemView.setVisibility(View.GONE);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMessage event) {
        if (event.type == BusMessageType.WEATHER_UPDATED) {
            // event.content is cast to Long, so a WEATHER_UPDATED message must carry the game id
            // as a Long; any other type throws ClassCastException.
            Game game = Game.findById(Game.class, (Long) event.content);
            refreshWeather(game);
        } else if (event.type == BusMessageType.WEATHER_ERROR) {
            // A later WEATHER_UPDATED clears this state again, because refreshWeather hides the
            // problem view.
            loadingView.setVisibility(View.GONE);
            problemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The subscription is active only between onResume and onPause. Messages posted while the
        // fragment is paused do not reach it, so it keeps whatever state it last showed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }


}
