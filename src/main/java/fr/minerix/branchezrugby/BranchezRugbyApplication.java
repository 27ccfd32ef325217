/*
 * Sets up process-wide state once, when the app process starts. It stores the application context
 * and the two managers in static fields that other classes read. It also initialises date-time
 * support, the default font through a ViewPump interceptor, the Sugar database, analytics and
 * crash reporting, and Batch push notifications. The "openNotification" action reads an article
 * API id from the action payload and opens ArticleListActivity on that article. The static fields
 * are null until onCreate has run.
 */
package fr.minerix.branchezrugby;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.multidex.MultiDexApplication;

import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.batch.android.UserAction;
import com.batch.android.json.JSONException;
import com.facebook.stetho.Stetho;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import io.github.inflationx.viewpump.ViewPump;

import fr.minerix.branchezrugby.activities.ArticleListActivity;
import fr.minerix.branchezrugby.common.NotificationInterceptor;
import fr.minerix.branchezrugby.manager.CurrentUserManager;
import fr.minerix.branchezrugby.manager.PreferencesManager;

import net.danlew.android.joda.JodaTimeAndroid;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class BranchezRugbyApplication extends MultiDexApplication {
    /**
     * Static handles filled in onCreate so that code without an injected reference can reach the
     * managers and a Context; each stays null until then.
     */
    public static CurrentUserManager currentUserManager;
    public static PreferencesManager preferencesManager;
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        // Stored before the managers and SugarContext are initialised, so the rest of onCreate and
        // later callers share this one Context.
        applicationContext = getApplicationContext();

        // Managers
        preferencesManager = PreferencesManager.getInstance();
        currentUserManager = CurrentUserManager.getInstance();

        JodaTimeAndroid.init(this);

        // Font
        ViewPump.Builder builder = ViewPump.builder();

        // Views with no fontPath attribute get the Aleo-Bold asset; R.attr.fontPath lets a layout
        // name a different font per view.
        CalligraphyConfig calligraphyConfig = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aleo-Bold.otf")
                .setFontAttrId(R.attr.fontPath)
                .build();

        // The Calligraphy interceptor must be added before builder.build() is called, so views get the
        // default font and fontPath attribute.
        builder.addInterceptor(new CalligraphyInterceptor(calligraphyConfig));
        ViewPump.init(builder.build());

        // Opens the Sugar database context used by the SugarRecord lookups in the activities;
        // onTerminate closes it.
        com.orm.SugarContext.init(applicationContext);

        com.microsoft.appcenter.AppCenter.start(this, "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);

        Batch.setConfig(new Config(getString(R.string.batch_config)));
        // Registers Batch's helper as activity lifecycle callbacks, so the SDK is told when each
        // activity starts and stops.
        registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());

        Batch.Push.setSmallIconResourceId(R.mipmap.android_notification_icon_small);
        Batch.Push.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.mipmap.android_notification_icon_small));
        // The lambda is called when Batch needs the channel name, so the name comes from the
        // current string resources.
        Batch.Push.getChannelsManager().setChannelNameProvider(() -> getString(R.string.notification_channel));
        Batch.Push.setNotificationsColor(0xFF1D6A40);
        Batch.Push.setNotificationsColor(0xFFF55096);

        // Every Batch notification passes through this interceptor before it is shown.
        Batch.Push.setNotificationInterceptor(new NotificationInterceptor());

        // Handles the "openNotification" action. For a payload such as
        // {"fr.minerix.branchezrugby.intent_article_apid": 42}, it opens ArticleListActivity with
        // extra 42. An id of -1 or less opens nothing. A missing key throws JSONException, which
        // is printed, and nothing opens.
        Batch.Actions.register(new UserAction("openNotification", (context, s, jsonObject, userActionSource) -> {
            try {
                Long articleId = jsonObject.getLong("fr.minerix.branchezrugby.intent_article_apid");
                if (articleId > -1){
                    Intent intent = new Intent(BranchezRugbyApplication.this, ArticleListActivity.class);
                    intent.putExtra("fr.minerix.branchezrugby.intent_article_apid", articleId);
                    // NEW_TASK is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the Sugar context opened in onCreate.
        com.orm.SugarContext.terminate();
    }
}
