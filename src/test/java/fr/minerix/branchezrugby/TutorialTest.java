/*
 * Checks the first-launch tutorial. Launching the app opens TutorialActivity, a ViewPager whose
 * pages each enable one indicator button. Back steps one page back, and back on the first page
 * finishes the activity. Paging onto the blank page after the content finishes it, after which a
 * new game list start opens nothing.
 */
package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import fr.minerix.branchezrugby.activities.GameListActivity;
import fr.minerix.branchezrugby.activities.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TutorialTest extends AppRobolectricSupport {

    @Test
    public void theFirstLaunchShowsTheTutorialUntilItsBlankPageClosesIt() throws Exception {
        launch().setup();
        Activity tutorial = openNextStarted();
        assertTrue(tutorial instanceof TutorialActivity);
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        assertNotNull(findText(pager, "Retrouvez les prochains matchs de chaque journée"));
        assertTrue(tutorial.findViewById(R.id.tutorial_button_page_0).isEnabled());
        assertFalse(tutorial.findViewById(R.id.tutorial_button_page_1).isEnabled());

        pager.setCurrentItem(2);
        // Runs the main-thread work queued by the page change before the page-2 indicator is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tutorial.findViewById(R.id.tutorial_button_page_2).isEnabled());
        assertNotNull(findText(pager, "Pronostiquez le score et partagez-le avec vos amis"));
        tutorial.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(tutorial.isFinishing());

        // Page 3 is the blank page; reaching it must finish the tutorial with no further input.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tutorial.isFinishing());
        waitForTasks();

        Robolectric.buildActivity(GameListActivity.class).setup();
        // A fresh game list that starts no activity shows that the tutorial is not offered again
        // once finished.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOnTheFirstPageClosesTheTutorial() throws Exception {
        launch().setup();
        Activity tutorial = openNextStarted();
        shadowOf(tutorial).setIsTaskRoot(false);

        tutorial.onBackPressed();

        assertTrue(tutorial.isFinishing());
    }
}
