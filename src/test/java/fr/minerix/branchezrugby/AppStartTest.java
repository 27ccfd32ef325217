/*
 * Checks that starting the app prepares its shared managers, font inflation and push token with
 * nothing stored yet, and that the launcher entry opens the game list.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.batch.android.Batch;
import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.activities.GameListActivity;
import fr.minerix.branchezrugby.models.Day;
import fr.minerix.branchezrugby.ui.spinner.NiceSpinner;

import io.github.inflationx.viewpump.ViewPump;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppRobolectricSupport {

    @Test
    public void theLauncherOpensTheGameListOnTheStartedApplication() throws Exception {
        // The application must be the app's own class, with its static managers already set before
        // any activity opens.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BranchezRugbyApplication);
        assertNotNull(BranchezRugbyApplication.preferencesManager);
        assertNotNull(BranchezRugbyApplication.currentUserManager);
        assertNotNull(ViewPump.get());
        assertNotNull(Batch.Push.getLastKnownPushToken());
        // A fresh start has no stored days yet.
        assertTrue(Day.listAll(Day.class).isEmpty());

        Activity activity = launch().setup().get();

        assertTrue(activity instanceof GameListActivity);
        assertTrue(activity.findViewById(R.id.match_list_spinner) instanceof NiceSpinner);
        assertTrue(activity.findViewById(R.id.match_list_recycler_view) instanceof SmartRecyclerView);
        // The selected spinner row must use the app's bold font, which shows that the font set up
        // for inflation reaches a row built by the spinner's adapter.
        TextView choice = (TextView) ((NiceSpinner<?>) activity.findViewById(R.id.match_list_spinner)).getSelectedView();
        assertEquals("fonts/Aleo-Bold.otf", org.robolectric.Shadows.shadowOf(choice.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void aNetworkTypeNewerThanTheKnownOnesIsLabelledUnknown() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // NR, the 5G type, is used as a type newer than those the manager names, so its label must
        // be Unknown.
        org.robolectric.Shadows.shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);

        assertEquals("Unknown", BranchezRugbyApplication.preferencesManager.getNetworkType());
    }
}
