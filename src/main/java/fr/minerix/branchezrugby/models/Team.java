/*
 * Creates or refreshes rugby team rows in the Sugar ORM table from API JSON, matching on the API
 * id stored in apiId. getTeamFromJson must run first: it reuses or creates the row, sets identity
 * fields, takes a colour from JSON or later from the team image, caps its brightness and saves.
 * getTeamStatisticsFromJson then loads that saved row by its local Sugar id and adds rank, points,
 * history strings and the four Statistic records. equals, hashCode and toString cover only the
 * fields declared here, not Sugar's own id.
 */
package fr.minerix.branchezrugby.models;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

import com.orm.SugarRecord;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.models.enums.StatisticType;

import java.util.Date;
import java.util.List;

import org.joda.time.format.ISODateTimeFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Team extends SugarRecord
{
    private static String GLOBAL = "global";
    private static String RECEIVING = "receiving";
    private static String VISITING = "visiting";
    private static String CURRENT_DYNAMIC = "current_dynamic";
    private static String POINTS_TOTAL = "points_total";
    private static String LAST_RESULTS = "last_results";
    private static String LAST_RANKS = "last_ranks";
    private static String LAST_DAYS_PLAYED = "last_days_played";

    private static String  ID = "id";
    private static String NAME = "name";
    private static String CREATED_AT = "created_at";
    private static String UPDATED_AT = "updated_at";
    private static String IMAGE_URL = "image_URL";
    private static String COLOR = "color";
    private static String RANK = "rank";
    private static String STATS = "stats";


    public String apiId = null;
    public String name = null;
    public Date createdAt = null;
    public Date updatedAt = null;
    public String imageUrl = null;
    public int primaryColor = -1;
    /**
     * rank, pointsTotal and the last* strings keep these defaults until getTeamStatisticsFromJson
     * fills them from a stats object.
     */
    public String rank = "";
    public int pointsTotal = -1;
    public long globalStatisticId = -1;
    public long receivingStatisticId = -1;
    public long visitingStatisticId = -1;
    public long dynamicStatisticId = -1;
    public String lastResults = "";
    public String lastRanks = "";
    public String lastDaysPlayed = "";
    public boolean toDestroy = false;

    public Team()
    {

    }
    public static List<Team> getLocalTeams()
    {
        return Team.find(Team.class, "");
    }
    /**
     * A null or empty apiId returns null without querying; when several rows share the id, the
     * first one returned is used.
     */
    public static Team getTeamFromApiId(String apiId)
    {
        if(!TextUtils.isEmpty(apiId))
        {
            // Sugar maps the field apiId to the column api_id, which is why the where clause uses
            // the underscored name.
            List<Team> teams = Team.find(Team.class, "api_id = ?", apiId);
            if (teams.size() > 0)
            {
                return teams.get(0);
            }
        }
        return null;
    }
    /**
     * Throws JSONException when id, name, image_URL, created_at or updated_at is absent, and on an
     * existing team overwrites every field it reads.
     */
    public static Team getTeamFromJson (JSONObject jsonObject) throws JSONException
    {
        List<Team> teams = Team.find(Team.class, "api_id = ?", jsonObject.getString(ID));
        Team team = null;

        if(!teams.isEmpty())
        {
            team = teams.get(0);
        }
        else
        {
            team = new Team();
        }

        if(team != null)
        {
            team.apiId = jsonObject.getString(ID);
            team.name = jsonObject.getString(NAME);
            team.imageUrl = jsonObject.getString(IMAGE_URL);
            // Color.parseColor accepts forms such as "#1A2B3C" and throws IllegalArgumentException
            // on an unknown string, so a present but malformed colour aborts the import.
            if(jsonObject.has(COLOR) && !TextUtils.isEmpty(jsonObject.getString(COLOR)))
            {

                team.primaryColor = Color.parseColor(jsonObject.getString(COLOR));
            }
            else
            {
                // on calcule la couleur depuis l'image.
                // A team seen for the first time has no id until it is saved.
                team.save();
                final long teamId = team.getId();
                final String imageUrl = team.imageUrl;
                // Glide requires into() to be called on the main thread, so the image load is
                // posted there instead of running on the caller's thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    RequestBuilder<Bitmap> request = Glide.with(BranchezRugbyApplication.applicationContext).asBitmap();
                        request.load(imageUrl);
                        // Asking for a 50x50 bitmap keeps decoding cheap; Palette needs only a
                        // small sample to find swatches.
                        request.into(new SimpleTarget<Bitmap>(50, 50) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {


                                // The callback runs after this method has returned and saved
                                // again, so it reloads the row by id to keep every field stored
                                // since and changes only the colour.
                                Team team = Team.findById(Team.class,teamId);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // getDarkVibrantColor returns the black resource when the
                                    // image has no dark vibrant swatch; API 23 and later read it
                                    // with Context.getColor, older ones with Resources.getColor.
                                    team.primaryColor = androidx.palette.graphics.Palette.from(bitmap).generate().getDarkVibrantColor(BranchezRugbyApplication.applicationContext.getColor(fr.minerix.branchezrugby.R.color.black));
                                }
                                else
                                {
                                    team.primaryColor = androidx.palette.graphics.Palette.from(bitmap).generate().getDarkVibrantColor(BranchezRugbyApplication.applicationContext.getResources().getColor(fr.minerix.branchezrugby.R.color.black));

                                }
                                team.save();
                            }
                        });
                    }
                });
            }

            // The brightness cap runs now on whatever colour is set at this point: a new team
            // without a JSON colour still has -1, which is opaque white (value 1.0), so it is
            // stored as grey (153,153,153) until the image callback replaces it.
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(team.primaryColor), Color.green(team.primaryColor), Color.blue(team.primaryColor), hsv);
            if(hsv[2] > 0.6f)
            {
                hsv[2] = 0.6f;
                team.primaryColor = Color.HSVToColor(hsv);
            }
            // dateTimeParser accepts ISO-8601 text with or without a time part and offset; a value
            // it cannot parse throws IllegalArgumentException.
            org.joda.time.format.DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
            team.createdAt =  formatter.parseDateTime(jsonObject.getString(CREATED_AT)).toDate();
            team.updatedAt =  formatter.parseDateTime(jsonObject.getString(UPDATED_AT)).toDate();
            // Each import clears toDestroy, so the flag stays set only on teams that have not been
            // imported since it was set.
            team.toDestroy = false;
            team.save();
            com.orhanobut.logger.Logger.d(team.toString());
        }
        return team;
    }
    /**
     * Returns null when no row has this local id, and returns the team unchanged when the JSON has
     * no stats key.
     */
    public static Team getTeamStatisticsFromJson(JSONObject jsonObject, long teamId)
            throws JSONException
    {
        Team team = Team.findById(Team.class, teamId);
        if(team != null)
        {
            if(jsonObject.has(STATS))
            {
                JSONObject jsonStats = jsonObject.getJSONObject(STATS);
                if(jsonStats != null)
                {
                    team.rank = jsonStats.getString(RANK);
                    team.pointsTotal = jsonStats.getInt(POINTS_TOTAL);
                    // setToDestroy and deleteOld wrap the four getStatisticFromJson calls for this
                    // team, so all four statistic types must be read between them.
                    Statistic.setToDestroy(team.getId() );
                    Statistic.getStatisticFromJson(jsonStats.getJSONObject(GLOBAL), team.getId(), StatisticType.GLOBAL);
                    Statistic.getStatisticFromJson(jsonStats.getJSONObject(RECEIVING), team.getId(), StatisticType.RECEIVING);
                    Statistic.getStatisticFromJson(jsonStats.getJSONObject(VISITING), team.getId(), StatisticType.VISITING);
                    Statistic.getStatisticFromJson(jsonStats.getJSONObject(CURRENT_DYNAMIC), team.getId(), StatisticType.DYNAMIC);
                    Statistic.deleteOld(team.getId() );
                    // getString returns the JSON text of an array, so [3,1,2] becomes "3,1,2" once
                    // the brackets are stripped.
                    team.lastResults =  jsonStats.getString(LAST_RESULTS).replace("[","").replace("]","");
                    team.lastRanks =  jsonStats.getString(LAST_RANKS).replace("[","").replace("]","");
                    // Day values arrive as strings, so the quotes are also removed: ["J1","J2"]
                    // becomes J1,J2.
                    team.lastDaysPlayed =  jsonStats.getString(LAST_DAYS_PLAYED).replace("[","")
                            .replace("]","").replace("\"","");
                    team.save();
                }
            }
        }
        return team;

    }

    /**
     * Uses instanceof, so a subclass instance can equal a Team; every declared field is compared,
     * including toDestroy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Team)) return false;

        Team team = (Team) o;

        if (primaryColor != team.primaryColor) return false;
        if (pointsTotal != team.pointsTotal) return false;
        if (globalStatisticId != team.globalStatisticId) return false;
        if (receivingStatisticId != team.receivingStatisticId) return false;
        if (visitingStatisticId != team.visitingStatisticId) return false;
        if (dynamicStatisticId != team.dynamicStatisticId) return false;
        if (toDestroy != team.toDestroy) return false;
        if (apiId != null ? !apiId.equals(team.apiId) : team.apiId != null) return false;
        if (name != null ? !name.equals(team.name) : team.name != null) return false;
        if (createdAt != null ? !createdAt.equals(team.createdAt) : team.createdAt != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(team.updatedAt) : team.updatedAt != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(team.imageUrl) : team.imageUrl != null) return false;
        if (rank != null ? !rank.equals(team.rank) : team.rank != null) return false;
        if (lastResults != null ? !lastResults.equals(team.lastResults) : team.lastResults != null)
            return false;
        if (lastRanks != null ? !lastRanks.equals(team.lastRanks) : team.lastRanks != null)
            return false;
        return lastDaysPlayed != null ? lastDaysPlayed.equals(team.lastDaysPlayed) : team.lastDaysPlayed == null;

    }

    /**
     * Combines the fields that equals compares, keeping the two consistent; each long is folded
     * with high^low, so an id of -1 contributes 0.
     */
    @Override
    public int hashCode() {
        int result = apiId != null ? apiId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + primaryColor;
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + pointsTotal;
        result = 31 * result + (int) (globalStatisticId ^ (globalStatisticId >>> 32));
        result = 31 * result + (int) (receivingStatisticId ^ (receivingStatisticId >>> 32));
        result = 31 * result + (int) (visitingStatisticId ^ (visitingStatisticId >>> 32));
        result = 31 * result + (int) (dynamicStatisticId ^ (dynamicStatisticId >>> 32));
        result = 31 * result + (lastResults != null ? lastResults.hashCode() : 0);
        result = 31 * result + (lastRanks != null ? lastRanks.hashCode() : 0);
        result = 31 * result + (lastDaysPlayed != null ? lastDaysPlayed.hashCode() : 0);
        result = 31 * result + (toDestroy ? 1 : 0);
        return result;
    }

    /**
     * Logged in debug after every import in getTeamFromJson.
     */
    @Override
    public String toString() {
        return "Team{" +
                "apiId='" + apiId + '\'' +
                ", name='" + name + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", imageUrl='" + imageUrl + '\'' +
                ", primaryColor=" + primaryColor +
                ", rank='" + rank + '\'' +
                ", pointsTotal=" + pointsTotal +
                ", globalStatisticId=" + globalStatisticId +
                ", receivingStatisticId=" + receivingStatisticId +
                ", visitingStatisticId=" + visitingStatisticId +
                ", dynamicStatisticId=" + dynamicStatisticId +
                ", lastResults='" + lastResults + '\'' +
                ", lastRanks='" + lastRanks + '\'' +
                ", lastDaysPlayed='" + lastDaysPlayed + '\'' +
                ", toDestroy=" + toDestroy +
                '}';
    }
}
