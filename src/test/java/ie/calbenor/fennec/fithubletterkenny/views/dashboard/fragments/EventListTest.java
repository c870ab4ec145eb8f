/*
 * Tests of how a day's classes are loaded, cached, filtered and refreshed. A per-day boolean
 * preference, keyed by the date as yyyy-MM-dd, decides whether Event.getAll answers from the local
 * database or fetches from the backend, which replaces the stored rows. The list adapter keeps
 * only future classes of one date, sorted by start. Pull to refresh drops the day and reloads it.
 * A changed stored event posts ClassEvent on the bus, and a failed load shows a toast and the
 * empty image.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import backend.BackendServer;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ClassEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.models.Program;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventListTest extends AppTest {

    @Before
    public void select() throws Exception {
        selectBranch(0);
    }

    /**
     * Returns local midnight of the day n days ahead, the form in which event dates are compared.
     */
    private static Date day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Saves a minimal event locally, using the id as program id and name and the start as its
     * finish too.
     */
    private static Event store(String id, Date date, String start) {
        Event event = new Event();
        event.id = id;
        event.date = date;
        event.timeStart = start;
        event.timeFinish = start;
        event.program = new Program();
        event.program.id = id;
        event.program.name = id;
        event.save();
        return event;
    }

    /**
     * Writes the per-day flag; true means the day counts as already loaded.
     */
    private static void flag(Date date, boolean value) {
        Core.instance.preferences.edit().putBoolean(new SimpleDateFormat("yyyy-MM-dd").format(date), value).apply();
    }

    @Test
    public void getAllServesAStoredDayOnceItsFlagIsSetAndLoadsItOtherwise() throws Exception {
        Date tomorrow = day(1);
        store("stored", tomorrow, "10:00");
        flag(tomorrow, true);
        Result<List<Event>> fromDatabase = new Result<>();
        // With the flag set, getAll answers from the database before returning, so the result is
        // asserted without waiting.
        Event.getAll(tomorrow, fromDatabase);
        assertEquals(1, fromDatabase.data.size());
        assertEquals("stored", fromDatabase.data.get(0).id);

        // With the flag cleared, getAll loads from the backend: the stored row is replaced, each
        // event is saved under that date, and the flag is set again.
        flag(tomorrow, false);
        final Result<List<Event>> fromBackend = new Result<>();
        Event.getAll(tomorrow, fromBackend);
        waitFor(() -> fromBackend.done);
        assertTrue(fromBackend.data.size() >= 4);
        for (Event event : fromBackend.data) {
            assertFalse(event.id.equals("stored"));
            assertEquals(tomorrow, Core.instance.<Event, String>getDao(Event.class).queryForId(event.id).date);
        }
        assertTrue(Core.instance.preferences.getBoolean(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow), false));
    }

    @Test
    public void theAdapterKeepsClassesStillToComeSortedByStart() throws Exception {
        Date today = day(0);
        Date tomorrow = day(1);
        store("evening", tomorrow, "18:00");
        store("morning", tomorrow, "09:30");
        store("noon", tomorrow, "12:00");
        // The "00:00" event today has already started and is dropped, while "23:59" is still to
        // come.
        store("past", today, "00:00");
        store("late", today, "23:59");
        flag(today, true);
        flag(tomorrow, true);

        assertTrue(Core.instance.<Event, String>getDao(Event.class).queryForId("morning").isFuture());
        assertFalse(Core.instance.<Event, String>getDao(Event.class).queryForId("past").isFuture());

        EventList.EventAdapter adapter = new EventList.EventAdapter(Core.instance);
        adapter.setDate(tomorrow);
        // Filtering for tomorrow sorts by start: "09:30", "12:00", "18:00".
        assertEquals("morning", adapter.getItem(0).id);
        assertEquals("noon", adapter.getItem(1).id);
        assertEquals("evening", adapter.getItem(2).id);
        adapter.setDate(today);
        // For today only the future event is kept.
        assertEquals(1, adapter.getCount());
        assertEquals("late", adapter.getItem(0).id);
    }

    @Test
    public void pullToRefreshDropsTheDayAndReloadsIt() throws Exception {
        DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        final ListView list = dayList(schedule(dashboard), 1);
        waitFor(() -> names(list).contains("Yoga"));
        // The stale row is stored after the day has loaded, so only a refresh that drops the day
        // can remove it.
        store("stale", day(1), "10:00");
        EventList page = (EventList) schedule(dashboard).getChildFragmentManager().getFragments().get(1);
        page.onRefresh();
        // Waits for both the spinner to stop and the list to be refilled from the backend.
        waitFor(() -> !page.refresh.isRefreshing() && names(list).contains("Yoga"));
        assertNull(Core.instance.<Event, String>getDao(Event.class).queryForId("stale"));
        assertFalse(names(list).contains("stale"));
    }

    /**
     * The reload's answer is queued on the main looper, which runs only when the test idles it,
     * before the adapter's own load is asked for, so the list is filled after the reload is done.
     */
    @Test
    public void theEmptyImageGoesOnceALoadStillRunningFillsTheList() throws Exception {
        DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        final ListView list = dayList(schedule(dashboard), 1);
        waitFor(() -> names(list).contains("Yoga"));
        EventList page = (EventList) schedule(dashboard).getChildFragmentManager().getFragments().get(1);
        settle();
        page.reload();
        Thread.sleep(500);
        page.adapter.refresh();
        waitFor(() -> !page.refresh.isRefreshing() && names(list).contains("Yoga"));
        // After the reload finishes first and the adapter's load fills the list, the empty image
        // is hidden.
        assertEquals(View.GONE, page.empty.getVisibility());
    }

    @Test
    public void aStoredClassWhosePlacesChangePostsClassEvent() throws Exception {
        final List<ClassEvent> posted = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void on(ClassEvent event) {
                posted.add(event);
            }
        };
        Core.instance.bus.register(listener);
        Event event = store("spin", day(1), "07:00");
        // Saving again with nothing changed posts nothing, and neither did the first save inside
        // store.
        event.save();
        assertTrue(posted.isEmpty());
        event.totalBookings = 2;
        // Changing the booking count and saving posts exactly one ClassEvent, carrying the updated
        // event.
        event.save();
        assertEquals(1, posted.size());
        assertEquals(2, posted.get(0).getEvent().totalBookings);
    }

    @Test
    public void aFailedLoadSaysSoAndShowsTheEmptyImage() throws Exception {
        // The backend is stopped so the first page's load fails.
        backend.stop();
        try {
            DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
            EventList page = (EventList) schedule(dashboard).getChildFragmentManager().getFragments().get(0);
            waitFor(() -> "Couldn't establish connection".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, page.empty.getVisibility());
            // On failure the toast is shown, the empty image is visible and the refresh spinner is
            // stopped.
            assertFalse(page.refresh.isRefreshing());
        } finally {
            // The backend field is replaced in finally, so later tests get a new server even when
            // an assertion here fails.
            backend = new BackendServer(0);
        }
    }
}
