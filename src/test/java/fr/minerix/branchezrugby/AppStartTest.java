package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lapptelier.smartrecyclerview.SmartRecyclerView;

import fr.minerix.branchezrugby.activities.GameListActivity;
import fr.minerix.branchezrugby.ui.spinner.NiceSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppRobolectricSupport {

    @Test
    public void launcherOpensTheGameListWithTheRealApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BranchezRugbyApplication);

        Activity activity = launch().setup().get();

        assertTrue(activity instanceof GameListActivity);
        assertNotNull(activity.findViewById(R.id.match_list_spinner));
        assertTrue(activity.findViewById(R.id.match_list_spinner) instanceof NiceSpinner);
        assertTrue(activity.findViewById(R.id.match_list_recycler_view) instanceof SmartRecyclerView);
        assertEquals(BranchezRugbyApplication.applicationContext, activity.getApplicationContext());
    }
}
