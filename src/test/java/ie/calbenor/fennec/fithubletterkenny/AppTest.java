/*
 * Base for the Robolectric tests. Before each test it starts a fresh backend and points the app
 * and its models at this test's data; after each test it stops that backend. Helpers call the
 * app's own SyncHelper with Result recorders, then poll with waitFor, which advances the main
 * looper so callbacks posted by the app are delivered while the test thread waits. settle does the
 * same for a fixed time where there is nothing to poll for.
 */
package ie.calbenor.fennec.fithubletterkenny;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import backend.BackendServer;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDetail;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

/**
 * Runs the app under Robolectric against a backend stand-in of its own, seeded anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Also sets Robolectric's clock, which the framework reads, to the real time the app reads,
     * points each model's DAO, kept in a static field from the test that first loaded it, at this
     * test's database, and frees EventDetail's static guard that a test may leave set.
     */
    @Before
    public void pointAtBackend() throws Exception {
        // Done first, so later requests and dates are computed with the framework clock and the
        // real clock agreeing.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        backend = new BackendServer(0);
        // Must be set before any activity is built, or the app's first requests go elsewhere.
        Core.instance.backendUrl = backend.url();
        Field models = Core.class.getDeclaredField("MODELS");
        models.setAccessible(true);
        // MODELS is private, hence reflection. Each listed class that declares a field named dao
        // has it set statically to a DAO from this test's database. Classes without one are passed
        // over.
        for (Class<?> model : (Class<?>[]) models.get(null)) {
            for (Field field : model.getDeclaredFields()) {
                if (field.getName().equals("dao")) {
                    field.setAccessible(true);
                    field.set(null, Core.instance.getDao(model));
                }
            }
        }
        Field guard = EventDetail.class.getDeclaredField("isExecuting");
        guard.setAccessible(true);
        guard.set(null, false);
    }

    /**
     * Records a sync's answer.
     */
    public static class Result<T> implements SyncCallback<T> {
        public T data;
        public RetrofitError error;
        /**
         * In both callbacks, done is set after data or error, so code waiting on done reads a
         * filled result. A failed sync leaves data null.
         */
        public boolean done;

        @Override
        public void onFinishSync(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(RetrofitError error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Selects one of the namespace's branches with the app's own sync, as a pick does.
     */
    public static void selectBranch(int index) throws Exception {
        final Result<List<Branch>> branches = new Result<>();
        // Fetched first because selectBranch needs a Branch object as the backend gives it. index
        // must fall within the fetched list, or get throws.
        Core.instance.syncHelper.fetchBranches(branches);
        waitFor(() -> branches.done);
        final Result<Branch> selected = new Result<>();
        Core.instance.syncHelper.selectBranch(branches.data.get(index), selected);
        waitFor(() -> selected.done);
    }

    /**
     * Signs a member in with the app's own sync and lets the bookings and credits arrive.
     */
    public static User signIn(String email, String password) throws Exception {
        final Result<User> user = new Result<>();
        // Passes "email" as the login method, so this helper signs in by email only.
        Core.instance.syncHelper.loginUser("email", email, password, user);
        waitFor(() -> user.done);
        // settle rather than waitFor, since nothing marks when the bookings and credits that
        // follow a sign-in have all arrived.
        settle();
        return user.data;
    }

    /**
     * Changes a stored setting of the selected branch.
     */
    public static void setConfig(String name, String key, String value) {
        // Only rows matching both the name and the key are changed. With no match, nothing happens
        // and no error is raised.
        for (Config config : Core.instance.<Config, Long>getDao(Config.class).queryForEq("name", name)) {
            if (config.key.equals(key)) {
                config.value = value;
                config.save();
            }
        }
    }

    /**
     * Runs the main looper for a while, for answers that nothing waits on.
     */
    public static void settle() throws Exception {
        // 15 rounds of 20 ms run 300 ms of looper time, sleeping as long in real time so
        // background answers can arrive in between.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The schedule the dashboard shows, once its first two days are there.
     */
    public static EventDates schedule(final DashBoardView dashboard) throws Exception {
        return waitFor(() -> {
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Returns null rather than false while not ready, so waitFor keeps polling and the
            // result comes back typed as EventDates.
            return shown instanceof EventDates && shown.getChildFragmentManager().getFragments().size() > 1
                    ? (EventDates) shown : null;
        });
    }

    /**
     * The class list of a day's page (0 is today).
     */
    public static ListView dayList(EventDates dates, int page) {
        // Page indexes follow the order of the child fragments, so the page must already be built;
        // otherwise get throws.
        return (ListView) dates.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.list);
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is taken to be an Event with a program. Names keep list order, so
            // indexOf gives the row position.
            names.add(((Event) list.getAdapter().getItem(i)).program.name);
        }
        return names;
    }

    /**
     * Taps a view as a user can: only an enabled, visible one.
     */
    public static void tap(View view) {
        // Fails the test instead of clicking a disabled or off-screen view, which performClick
        // alone would still do.
        assertTrue("Not enabled and shown", view.isEnabled() && view.isShown());
        view.performClick();
    }

    /**
     * The dashboard that open started.
     */
    protected DashBoardView dashboard;

    /**
     * Starts the dashboard, taps the first class of the program on tomorrow's page and gives the
     * detail shown. The tap waits for the class to be stored again, as each new schedule page
     * deletes its day's classes and loads them anew, and the detail is shown straight after it.
     */
    public EventDetail open(final String program) throws Exception {
        dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        final ListView list = dayList(schedule(dashboard), 1);
        waitFor(() -> names(list).contains(program) && Core.instance.getDao(Event.class)
                .idExists(((Event) list.getAdapter().getItem(names(list).indexOf(program))).id));
        // The position is looked up again after the wait, because the list may have been rebuilt
        // while polling.
        int position = names(list).indexOf(program);
        assertTrue(list.isShown());
        // A freshly made row view is passed, and the position also serves as the row id for the
        // item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the transaction the click queued, so the detail fragment is attached before its
        // view is polled for.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return waitFor(() -> {
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Requiring a view means onCreateView has run, so callers can find the detail's
            // widgets straight away.
            return shown instanceof EventDetail && shown.getView() != null ? (EventDetail) shown : null;
        });
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition gives a value
     * other than null or false; fails after ten seconds.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Ten seconds of real time. Each round idles the looper 20 ms, checks, then sleeps 20 ms,
        // so the limit allows about 250 checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.call();
            // Any value other than null or Boolean.FALSE ends the wait, so a condition may return
            // a Boolean or the object it looks for.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("Timed out");
        // Only there for the return type; fail has already thrown.
        return null;
    }
}
