/*
 * Keeps track of which locally stored User is the signed-in one. It holds only that user's
 * database id in memory and mirrors it to preferences under "currentUserId", where -1 means
 * nobody. Readers load the User row by that id on each call, so edits go through save() on the
 * record rather than through this object. refreshCurrentUser fetches the user with
 * GetCurrentUserTask, stamps the Batch push token, saves, then chains uploadCurrentUser, which
 * sends it back with PutCurrentUserTask. Each task field doubles as a busy flag, so only one fetch
 * and one upload run at a time, and changes are announced on the default EventBus.
 */
package fr.minerix.branchezrugby.manager;

import com.batch.android.Batch;

import com.orm.SugarRecord;
import com.orhanobut.logger.Logger;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.models.BusMessage;
import fr.minerix.branchezrugby.models.User;
import fr.minerix.branchezrugby.models.enums.BusMessageType;
import fr.minerix.branchezrugby.tasks.GetCurrentUserTask;
import fr.minerix.branchezrugby.tasks.PutCurrentUserTask;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;

/**
 * Classe d'accès au current user
 */
public class CurrentUserManager {
    private static CurrentUserManager mInstance;
    /**
     * Database id of the current User, or -1 when there is none; every read of the user goes
     * through this value.
     */
    private long mCurrentUserId;
    /**
     * Non-null while a fetch is in flight; refreshCurrentUser returns early in that case, and the
     * task's callbacks reset it.
     */
    private GetCurrentUserTask mGetUserTask = null;
    private PutCurrentUserTask mPutUserTask;

    private CurrentUserManager(){
        mGetUserTask = null;
        mPutUserTask = null;
        // getStoredLong gives -1 for a missing key, so a fresh install starts with no current
        // user.
        mCurrentUserId = BranchezRugbyApplication.preferencesManager.getStoredLong("currentUserId");
    }

    public static CurrentUserManager getInstance(){
        if(mInstance == null){
            mInstance = new CurrentUserManager();
        }
        return mInstance;
    }

    /**
     * Only forgets the id, in memory and in preferences; the User row itself stays in the
     * database.
     */
    public void clearCurrentUser(){
        this.mCurrentUserId = -1;
        BranchezRugbyApplication.preferencesManager.storeLong("currentUserId", -1);
    }

    /**
     * Looks the row up by id on every call, so it returns null both when no id is set and when
     * findById finds nothing.
     */
    public User getCurrentUser(){
        if(mCurrentUserId > -1){
            return SugarRecord.findById(User.class, mCurrentUserId);
        }
        return null;
    }

    public  long getCurrentUserId(){
        return mCurrentUserId;
    }

    /**
     * Null when there is no current user; PreferencesManager treats null and empty alike through
     * TextUtils.isEmpty.
     */
    public String getFavoriteTeamId(){
        User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
        if(currentUser != null) {
            return currentUser.favoriteTeamId;
        }
        return null;
    }

    public boolean hasCurrentUser(){
        return mCurrentUserId > -1;
    }

    public void refreshCurrentUser(){
        if (mGetUserTask != null) {
            return;
        }

        mGetUserTask = new GetCurrentUserTask() {


            @Override
            protected void onPostExecute(final Boolean success) {
                // Cleared first so that a later refresh can start, whether this result is a
                // success or a failure.
                mGetUserTask = null;

                if (success) {
                    User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
                    // The Batch push token is copied onto the freshly loaded record before saving,
                    // so the upload below sends it to the server.
                    currentUser.pushId = Batch.Push.getLastKnownPushToken();
                    currentUser.save();
                    // The upload starts before the event is posted, and it is skipped without
                    // notice if an upload is already in flight.
                    CurrentUserManager.this.uploadCurrentUser();
                    EventBus.getDefault().post(new BusMessage(BusMessageType.USER_UPDATED));
                } else {
                    String message = "connexion error with server";
                    // Only 401 and 403 reach Logger.w: 401 with the localized unauthenticated text, 403
                    // with the default text. Any other code returns silently.
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            message = BranchezRugbyApplication.applicationContext.getString(R.string.error_user_unauthenticated);
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            break;
                        default:
                            return;
                    }
                    Logger.w(message);
                }
            }

            @Override
            protected void onCancelled() {
                mGetUserTask = null;
            }
        };
        mGetUserTask.execute((Void) null);
    }

    /**
     * The record must already be saved, because its id is what later lookups use and getId() is
     * unboxed into the long field.
     */
    public void saveCurrentUser(User currentUser){
        this.mCurrentUserId = currentUser.getId();
        BranchezRugbyApplication.preferencesManager.storeLong("currentUserId", (int) this.mCurrentUserId);
    }

    public void setFavoriteTeamId(String teamID){
        User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
        currentUser.favoriteTeamId = teamID;
        currentUser.save();
        // Posted after save(), so subscribers that reload the user see the new team.
        EventBus.getDefault().post(new BusMessage(BusMessageType.FAVORITE_TEAM_SELECTED));
    }

    /**
     * Saved locally only; nothing here starts an upload.
     */
    public void setNotificationEnabled(boolean enabled){
        User currentUser = BranchezRugbyApplication.currentUserManager.getCurrentUser();
        currentUser.isNotificationEnabled = enabled;
        currentUser.save();
    }

    public void uploadCurrentUser(){
        if(mPutUserTask != null){
            return;
        }

        mPutUserTask = new PutCurrentUserTask() {

            @Override
            protected void onPostExecute(final Boolean success) {
                // Cleared first so that uploadCurrentUser can run again after this result.
                mPutUserTask = null;

                if (success) {
                    // nothing to do
                } else {
                    String message = "connexion error with server";
                    // Same failure handling as the fetch: 401 logs the localized text, 403 logs
                    // the default text, and other codes return without logging.
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            message = BranchezRugbyApplication.applicationContext.getString(R.string.error_user_unauthenticated);
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            break;
                        default:
                            return;
                    }
                    Logger.w(message);
                }
            }

            @Override
            protected void onCancelled() {
                mPutUserTask = null;
            }
        };
        mPutUserTask.execute((Void) null);
    }
}
