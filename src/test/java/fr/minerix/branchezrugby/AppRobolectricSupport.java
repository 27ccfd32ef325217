package fr.minerix.branchezrugby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test on a fresh app against the backend stand-in, as a new process would see it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class AppRobolectricSupport {

    protected BackendStandIn backend;

    private final CountingSerialExecutor tasks = new CountingSerialExecutor();

    @Before
    public void startBackend() {
        backend = BackendStandIn.start();
        backend.reset();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the app's AsyncTasks one after another, as AsyncTask does, and counts those not done. */
    private static final class CountingSerialExecutor implements Executor {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private final AtomicInteger pending = new AtomicInteger();

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            thread.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /** Runs the main looper until every task the app started, and what their results start, is done. */
    protected void waitForTasks() {
        waitFor(() -> tasks.pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The app's singletons and the bus outlive a test in one JVM; a new process starts without them. */
    @After
    public void forgetProcessState() throws Exception {
        waitForTasks();
        for (Class<?> type : new Class<?>[] {fr.minerix.branchezrugby.manager.PreferencesManager.class,
                fr.minerix.branchezrugby.manager.CurrentUserManager.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Glide.tearDown();
    }

    /** Opens the app as the launcher does. */
    protected static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens the app as a returning user who has seen the tutorial, and lets it load. */
    protected Activity launchLoaded() throws ClassNotFoundException {
        RuntimeEnvironment.getApplication().getSharedPreferences("fr.minerix.branchezrugby", 0)
                .edit().putBoolean("displayTutorial", false).commit();
        Activity activity = launch().setup().get();
        waitForTasks();
        return activity;
    }

    /** Opens the activity the app asked for last. */
    protected Activity openNextStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitForTasks();
        return activity;
    }

    /** The first view under root that is of the type and satisfies the condition, or null. */
    protected static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> condition) {
        if (type.isInstance(root) && condition.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the app, taps the game of this home team, and shows the page (0 statistics, 1 articles, 2 forecasts). */
    protected Activity openGame(String receivingTeam, int page) throws ClassNotFoundException {
        Activity list = launchLoaded();
        rowOf(findText(list.getWindow().getDecorView(), receivingTeam)).performClick();
        Activity game = openNextStarted();
        ((androidx.viewpager.widget.ViewPager) game.findViewById(R.id.game_pager)).setCurrentItem(page);
        waitForTasks();
        return game;
    }

    /** Pulls the first pull-to-refresh layout under the view, as a finger would. */
    protected static void pullToRefresh(View view) throws Exception {
        SwipeRefreshLayout swipe = find(view, SwipeRefreshLayout.class, v -> true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The dialog of this type the activity shows, or null. */
    protected static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The list row (RecyclerView child) that holds the view. */
    protected static View rowOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown text view holding exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        return find(root, TextView.class, view -> view.isShown() && text.contentEquals(view.getText()));
    }

    /** Runs the main looper (and lets background tasks answer) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
