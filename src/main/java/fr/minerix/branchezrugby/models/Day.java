/*
 * Stores championship days, each identified by championship name plus day number, and syncs them
 * from a server JSON list by mark and sweep. getDaysFromJson marks every stored day toDestroy,
 * getDayFromJson clears the mark on each day present in the JSON and passes its games on, and days
 * still marked afterward are deleted together with their games. getChampionships derives the
 * championship filter list from the stored days.
 */
package fr.minerix.branchezrugby.models;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Day extends SugarRecord {
    private static String DAY = "day";
    private static String CHAMPIONSHIP = "championship";
    private static String NAME = "name";
    private static String GAMES = "games";

    public String championshipName = null;
    public String dayNumber = null;

    // destroy property, for sync
    public boolean toDestroy = false;

    /**
     * Get available championships
     * @return championships list
     */
    public static List<String> getChampionships() {
        // Collects distinct non-empty championship names in the order listAll returns days.
        List<String> championshipList = new ArrayList<>();

        for (Day day : SugarRecord.listAll(Day.class)) {
            if (
                    !TextUtils.isEmpty(day.championshipName) &&
                            !championshipList.contains(day.championshipName)
                    ) {
                championshipList.add(day.championshipName);
            }
        }

        // Example: days for Top14, Top14, ProD2 and one with an empty name give [all-championships
        // label, Top14, ProD2], the localized label always first.
        championshipList.add(0, BranchezRugbyApplication.applicationContext.getString(R.string.all_championships));

        return championshipList;
    }

    /**
     * Parse and save a day from json data
     *
     * @param dayJson  json day
     * @throws JSONException default exception
     */
    public static void getDayFromJson(JSONObject dayJson) throws JSONException {
        List<Day> localDays;
        // A day is matched on the pair day number and championship name, so the same pair from the
        // server updates one row.
        localDays = SugarRecord.find(Day.class, "day_number = ? AND championship_name = ?", dayJson.getString(DAY), dayJson.getString(NAME));

        Day day = new Day();
        if (!localDays.isEmpty()) {
            day = localDays.get(0);
        }
        day.dayNumber = dayJson.getString(DAY);
        day.championshipName = dayJson.getString(NAME);
        // Clearing the mark keeps this day from being swept at the end of getDaysFromJson.
        day.toDestroy = false;
        // Saved before its games are parsed so the day is stored by the time Game.getGamesFromJson
        // receives it.
        day.save();

        if (dayJson.has(GAMES)) {
            JSONArray jsonGameList = dayJson.getJSONArray(GAMES);
            Game.getGamesFromJson(jsonGameList, day);
        }
    }

    /**
     * Parse and save days from json data
     *
     * @param dayListJson all next games, by day, sorted by championships
     * @throws JSONException default exception
     */
    @SuppressLint("DefaultLocale")
    public static void getDaysFromJson(JSONObject dayListJson) throws JSONException {
        // If the championship key is absent, getJSONArray throws JSONException before any day is
        // marked.
        if (dayListJson == null || dayListJson.getJSONArray(CHAMPIONSHIP) == null) {
            return;
        }

        // Marks all stored days; only those re-imported below get their mark cleared.
        List<Day> allDays = SugarRecord.listAll(Day.class);
        for (Day day : allDays) {
            day.toDestroy = true;
            day.save();
        }

        // If an element fails to parse, the exception leaves the remaining days marked and skips
        // the deletion steps below.
        for (int i = 0; i < dayListJson.getJSONArray(CHAMPIONSHIP).length(); i++) {
            getDayFromJson(dayListJson.getJSONArray(CHAMPIONSHIP).getJSONObject(i));
        }

        // Games are deleted first, while the marked days and their row ids still exist; booleans
        // are stored as 1 for true, which this query matches.
        for (Day day : SugarRecord.find(Day.class, "to_destroy = ?", "1")) {
            Game.deleteForDay(day.getId());
        }

        SugarRecord.deleteAll(
                Day.class,
                "to_destroy = ?",
                "1"
        );
    }

    /**
     * Includes toDestroy but not the row id, and accepts subclasses through instanceof.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Day)) return false;

        Day day = (Day) o;

        if (toDestroy != day.toDestroy) return false;
        if (championshipName != null ? !championshipName.equals(day.championshipName) : day.championshipName != null)
            return false;
        return dayNumber != null ? dayNumber.equals(day.dayNumber) : day.dayNumber == null;

    }

    @Override
    public int hashCode() {
        int result = championshipName != null ? championshipName.hashCode() : 0;
        result = 31 * result + (dayNumber != null ? dayNumber.hashCode() : 0);
        result = 31 * result + (toDestroy ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Day{" +
                "championshipName='" + championshipName + '\'' +
                ", dayNumber='" + dayNumber + '\'' +
                ", toDestroy=" + toDestroy +
                '}';
    }
}
