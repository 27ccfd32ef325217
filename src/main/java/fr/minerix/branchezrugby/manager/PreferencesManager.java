/*
 * Wraps the app's private SharedPreferences file with typed getters and setters, plus a few flags
 * that drive onboarding: a tutorial, tips and a favourite-team dialog. The lazily built singleton
 * creates one static SharedPreferences and one static Editor, which every method then reuses. Each
 * write is committed at once with commit(). The onboarding checks combine the stored flags with
 * CurrentUserManager's view of the signed-in user and their favourite team, so they need that
 * manager reachable through BranchezRugbyApplication. Absent keys fall back to per-method defaults
 * rather than throwing.
 */
package fr.minerix.branchezrugby.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import fr.minerix.branchezrugby.BranchezRugbyApplication;

import java.util.Date;

/**
 * Gestionnaire des préférences
 */
public class PreferencesManager {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static PreferencesManager mInstance;

    private PreferencesManager() {
        PreferencesManager.prefs = BranchezRugbyApplication.applicationContext.getSharedPreferences("fr.minerix.branchezrugby", Context.MODE_PRIVATE);
        // All setters share this single editor; each call commits right after its put, so pending
        // edits never pile up between methods.
        PreferencesManager.editor = prefs.edit();
    }

    public static PreferencesManager getInstance(){
        if(mInstance == null){
            mInstance = new PreferencesManager();
        }

        return mInstance;
    }

    /**
     * Removing firstLaunchDate makes the next getFirstConnectionDate call record the current time
     * as a new first date.
     */
    public void clearOfflineData() {
        PreferencesManager.editor.remove("firstLaunchDate");
        PreferencesManager.editor.commit();
    }

    /**
     * Renvoie la date de première connexion sur l'appareil
     *
     * @return date
     */
    public Date getFirstConnectionDate() {
        // A value of -1 marks a missing key. The first call saves the current time, so every later
        // call returns that same instant until clearOfflineData runs.
        long timeStamp = prefs.getLong("firstLaunchDate", -1);
        if (timeStamp < 0) {
            timeStamp = new Date().getTime();
            PreferencesManager.editor.putLong("firstLaunchDate", timeStamp);
            PreferencesManager.editor.commit();
        }
        return new Date(timeStamp);
    }

    /**
     * Reads the same counter that incrementLaunchCount and resetLaunchCount write, defaulting to
     * 0.
     */
    public int getLaunchCount(){
        return prefs.getInt("importContactPopupCount", 0);
    }

    /**
     * Queries TelephonyManager on every call; the result is not stored in preferences.
     */
    public String getNetworkType(){
        TelephonyManager telephonyManager = ((TelephonyManager)
                BranchezRugbyApplication.applicationContext.getSystemService(Context.TELEPHONY_SERVICE));

        // Maps TelephonyManager network type codes 0 to 15 to labels. Any other, newer code is
        // labelled "Unknown".
        int networkType = telephonyManager.getNetworkType();
        String networkTypeString;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeString = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeString = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeString = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeString = "eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeString = "EVDO rev. 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeString = "EVDO rev. A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeString = "EVDO rev. B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeString = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeString = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeString = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeString = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeString = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeString = "iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeString = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeString = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkTypeString = "Unknown";
                break;
            default:
                networkTypeString = "Unknown";
                break;
        }
        return networkTypeString;
    }

    /**
     * Defaults to 1 until setCurrentAppVersion has stored a version code.
     */
    public int getSavedAppVersion(){
        return prefs.getInt("appVersion", 1);
    }

    /**
     * Defaults for absent keys are false here, -1 for int and long, and the given fallback for
     * strings; CurrentUserManager relies on the -1 long to mean no user.
     */
    public boolean getStoredBool(String key){
        return prefs.getBoolean(key, false);
    }

    public int getStoredInt(String key){
        return prefs.getInt(key, -1);
    }

    public long getStoredLong(String key){
        return prefs.getLong(key, -1);
    }

    public String getStoredString(String key){
        return prefs.getString(key, "");
    }

    public void incrementLaunchCount(){
        // Read-modify-write: the stored count, or 0 if absent, plus one, so 3 becomes 4 and the
        // first call stores 1.
        PreferencesManager.editor.putInt("importContactPopupCount", prefs.getInt("importContactPopupCount", 0) + 1);
        PreferencesManager.editor.commit();
    }

    public void resetLaunchCount(){
        PreferencesManager.editor.putInt("importContactPopupCount", 0);
        PreferencesManager.editor.commit();
    }

    /**
     * Sauvegarde de la version de l'application en local
     *
     * @param versionCode version de l'application en cours
     */
    public void setCurrentAppVersion(int versionCode){
        PreferencesManager.editor.putInt("appVersion", versionCode);
        PreferencesManager.editor.commit();
    }

    /**
     * Indique que l'utilisateur a vu et fermé les tips
     */
    public void setTipsDisplayed(){
        // Stores false, which switches the tips flag off; after that shouldDisplayTips and
        // shouldDisplayFavoriteTeamDialog both return false.
        PreferencesManager.editor.putBoolean("tipsDisplayed", false);
        PreferencesManager.editor.commit();
    }

    /**
     * Indique que l'utilisateur a vu et fermé le tutorial
     */
    public void setTutorialDisplayed(){
        // Storing false ends shouldDisplayTutorial and meets the first condition of
        // shouldDisplayFavoriteTeamDialog.
        PreferencesManager.editor.putBoolean("displayTutorial", false);
        PreferencesManager.editor.commit();
    }

    /**
     * Renvoie si l'on doit afficher le popup de choix de l'équipe favorite
     * @return boolean
     */
    public boolean shouldDisplayFavoriteTeamDialog(){
        // True only when all four conditions hold: the tutorial flag is false, the tips flag is
        // still true (its default), a current user exists, and that user has no favourite team.
        // Example: after setTutorialDisplayed, for a user with no team, it returns true; once
        // setTipsDisplayed runs, it returns false.
        return !prefs.getBoolean("displayTutorial", true)
                && prefs.getBoolean("tipsDisplayed", true)
                && BranchezRugbyApplication.currentUserManager.hasCurrentUser() && TextUtils.isEmpty(BranchezRugbyApplication.currentUserManager.getFavoriteTeamId());
    }

    /**
     * Renvoie si l'on doit afficher les tips
     * @return boolean
     */
    public boolean shouldDisplayTips(){
        // False unless there is a current user with a non-empty favourite team; in that case it
        // returns the tips flag, which stays true until setTipsDisplayed.
        return BranchezRugbyApplication.currentUserManager.hasCurrentUser() && !TextUtils.isEmpty(BranchezRugbyApplication.currentUserManager.getFavoriteTeamId())
                ? prefs.getBoolean("tipsDisplayed", true)
                : false;
    }

    /**
     * Renvoie si l'on doit afficher le tutorial
     * @return boolean
     */
    public boolean shouldDisplayTutorial(){
        // True until setTutorialDisplayed stores false.
        return prefs.getBoolean("displayTutorial", true);
    }

    /**
     * Each of these generic setters puts one value and commits it synchronously before returning.
     */
    public void storeBool(String key, boolean value){
        PreferencesManager.editor.putBoolean(key, value);
        PreferencesManager.editor.commit();
    }

    public void storeInt(String key, int value){
        PreferencesManager.editor.putInt(key, value);
        PreferencesManager.editor.commit();
    }

    public void storeLong(String key, long value){
        PreferencesManager.editor.putLong(key, value);
        PreferencesManager.editor.commit();
    }

    public void storeString(String key, String value){
        PreferencesManager.editor.putString(key, value);
        PreferencesManager.editor.commit();
    }
}
