/*
 * Stores weather forecasts tied to a game id in the Sugar ORM table, reading them from a "weather"
 * object nested in forecast JSON. Lookups and deletes filter on the game_id column, and the JSON
 * reader updates the first row for a game or inserts one.
 */
package fr.minerix.branchezrugby.models;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast extends SugarRecord
{
    private static String WEATHER = "weather";
    private static String WEATHER_CODE = "WeatherCode";
    private static String TEMPERATURE = "temperature";
    private static String WIND = "wind";
    private static String PRECIPITATION = "precipitation";


    public long gameId = -1;
    public int weatherCode = -1;
    public int temperature = -100;
    public int wind = -1;
    public int precipitation = -1;
    public boolean toDestroy = false;

    /**
     * Removes every row for the game, duplicates included; a null gameId becomes the text "null"
     * and matches no row.
     */
    public static void deleteForGame(Long gameId) {
        WeatherForecast.deleteAll(WeatherForecast.class, "game_id = ?", String.valueOf(gameId));
    }
    /**
     * Returns null when the game has no forecast.
     */
    public static WeatherForecast findByGameId(Long gameId) {
        List<WeatherForecast> weatherForecasts = WeatherForecast.find(WeatherForecast.class,
                "game_id = ?", String.valueOf(gameId));
        WeatherForecast weatherForecast = null;
        if(!weatherForecasts.isEmpty()) {
            weatherForecast = weatherForecasts.get(0);
        }
        return weatherForecast;
    }
    /**
     * Does nothing when the weather key is missing; each value is read as a string and parsed, so
     * 12 or "12" gives 12, while "12.5" or "" throws NumberFormatException.
     */
    public static void getWeatherForecastFromJson(JSONObject jsonPrevisions, long gameId)
            throws JSONException {

        if(jsonPrevisions.has(WEATHER)){
            JSONObject jsonObject = jsonPrevisions.getJSONObject(WEATHER);
            List<WeatherForecast> weatherForecasts = WeatherForecast.find(WeatherForecast.class,
                    "game_id = ?", String.valueOf(gameId));
            WeatherForecast weatherForecast = new WeatherForecast();
            if(!weatherForecasts.isEmpty()) {
                weatherForecast = weatherForecasts.get(0);
            }
            weatherForecast.gameId = gameId;
            weatherForecast.temperature =
                    Integer.parseInt(jsonObject.getString(TEMPERATURE));
            weatherForecast.wind = Integer.parseInt(jsonObject.getString(WIND));
            weatherForecast.weatherCode = Integer.parseInt(jsonObject.getString(WEATHER_CODE));
            weatherForecast.precipitation = Integer.parseInt(jsonObject.getString(PRECIPITATION));

            weatherForecast.toDestroy = false;
            weatherForecast.save();
            com.orhanobut.logger.Logger.d(weatherForecast.toString());
        }
    }
}
