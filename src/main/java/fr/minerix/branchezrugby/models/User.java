/*
 * Creates or refreshes app user rows in the Sugar ORM table from API JSON, matching on the API id
 * kept in apiId. getUserFromApiId only reads, while getUserFromJson reuses the first matching row
 * or builds a new one, copies the JSON fields onto it and saves it. equals, hashCode and toString
 * cover the fields declared here and leave out Sugar's own id.
 */
package fr.minerix.branchezrugby.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends SugarRecord
{
    private static String ID = "id";
    private static String FACEBOOK_USER_ID = "facebook_user_id";
    private static String FIRST_NAME = "first_name";
    private static String LAST_NAME  = "last_name";
    private static String AVATAR_URI = "avatar_uri";
    private static String FAVORITE_TEAM_ID = "favorite_team_id";
    private static String IS_FRIEND = "is_friend";
    private static String NOTIFICATION_ENABLED = "notification_enabled";
    private static String PUSH_ID = "push_id";
    private static String PLATFORM = "platform";


    public String apiId = null;
    public String facebookUserId = null;
    public String favoriteTeamId = null;
    public String firstName = null;
    public String lastName = null;
    public String avatarUri = null;
    public boolean isFriend = false;
    public boolean isNotificationEnabled = false;
    public String pushId = null;
    public String platform = null;
    public User()
    {

    }

    /**
     * A null or empty apiId returns null without a query; with duplicate rows for one id, the
     * first one returned wins.
     */
    public static User getUserFromApiId(String apiId)
    {
        if(!TextUtils.isEmpty(apiId))
        {
            List<User> users = User.find(User.class, "api_id = ?", apiId);
            if (users.size() > 0)
            {
                return users.get(0);
            }
        }
        return null;
    }
    /**
     * id, facebook_user_id, first_name, last_name, avatar_uri and favorite_team_id are required,
     * and a missing one throws JSONException before anything is saved.
     */
    public static User getUserFromJson (JSONObject jsonObject) throws JSONException
    {
        List<User> users = User.find(User.class, "api_id = ?", jsonObject.getString(ID));
        User user = null;

        if(!users.isEmpty())
        {
            user = users.get(0);
        }
        else
        {
            user = new User();
        }
        user.apiId = jsonObject.getString(ID);
        user.facebookUserId = jsonObject.getString(FACEBOOK_USER_ID);
        user.firstName = jsonObject.getString(FIRST_NAME);
        user.lastName = jsonObject.getString(LAST_NAME);
        user.avatarUri = jsonObject.getString(AVATAR_URI);
        // Optional keys are applied only when present, so an existing user keeps its stored
        // is_friend, notification, platform and push values when the response omits them, and a
        // new user keeps the field defaults.
        if(jsonObject.has(IS_FRIEND))
        {
            user.isFriend = jsonObject.getBoolean(IS_FRIEND);
        }
        if(jsonObject.has(NOTIFICATION_ENABLED))
        {
            user.isNotificationEnabled = jsonObject.getBoolean(NOTIFICATION_ENABLED);
        }
        if(jsonObject.has(PLATFORM))
        {
            user.platform = jsonObject.getString(PLATFORM);
        }
        if(jsonObject.has(PUSH_ID))
        {
            user.pushId = jsonObject.getString(PUSH_ID);
        }
        user.favoriteTeamId = jsonObject.getString(FAVORITE_TEAM_ID);
        // Saving inserts a new row or updates the reused one, so calling this again with the same
        // id does not create a duplicate.
        user.save();
        return user;
    }

    /**
     * Uses getClass rather than instanceof, so only objects of exactly this class can be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || User.class != o.getClass()) return false;

        User user = (User) o;

        if (isFriend != user.isFriend) return false;
        if (isNotificationEnabled != user.isNotificationEnabled) return false;
        if (apiId != null ? !apiId.equals(user.apiId) : user.apiId != null) return false;
        if (facebookUserId != null ? !facebookUserId.equals(user.facebookUserId) : user.facebookUserId != null)
            return false;
        if (favoriteTeamId != null ? !favoriteTeamId.equals(user.favoriteTeamId) : user.favoriteTeamId != null)
            return false;
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null)
            return false;
        if (avatarUri != null ? !avatarUri.equals(user.avatarUri) : user.avatarUri != null)
            return false;
        if (pushId != null ? !pushId.equals(user.pushId) : user.pushId != null) return false;
        return platform != null ? platform.equals(user.platform) : user.platform == null;

    }

    /**
     * Hashes the same ten fields that equals compares, so equal users always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        int result = apiId != null ? apiId.hashCode() : 0;
        result = 31 * result + (facebookUserId != null ? facebookUserId.hashCode() : 0);
        result = 31 * result + (favoriteTeamId != null ? favoriteTeamId.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (avatarUri != null ? avatarUri.hashCode() : 0);
        result = 31 * result + (isFriend ? 1 : 0);
        result = 31 * result + (isNotificationEnabled ? 1 : 0);
        result = 31 * result + (pushId != null ? pushId.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "User{" +
                "apiId='" + apiId + '\'' +
                ", facebookUserId='" + facebookUserId + '\'' +
                ", favoriteTeamId='" + favoriteTeamId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", avatarUri='" + avatarUri + '\'' +
                ", isFriend=" + isFriend +
                ", isNotificationEnabled=" + isNotificationEnabled +
                ", pushId='" + pushId + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
