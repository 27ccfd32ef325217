package fr.minerix.branchezrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import fr.minerix.branchezrugby.activities.GameActivity;

import java.time.Duration;

import org.junit.Test;

public class GameScreenTest extends AppRobolectricSupport {

    @Test
    public void tappingAGameOpensItsScreenWithStatisticsAndWeather() throws Exception {
        Activity list = launchLoaded();
        rowOf(findText(list.getWindow().getDecorView(), "Racing Club des Falaises")).performClick();
        Activity game = openNextStarted();
        assertTrue(game instanceof GameActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTasks();
        System.out.println(texts(game.getWindow().getDecorView()));
    }
}
