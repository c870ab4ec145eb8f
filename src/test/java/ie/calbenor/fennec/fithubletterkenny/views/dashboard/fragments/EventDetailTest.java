/*
 * Robolectric tests of the class detail screen opened from the schedule. They check the shown
 * name, hours, level, description, trainer and facility, and that back returns to the day pages.
 * Eligibility, price and book-button state follow who is signed in, and the booking frame obeys
 * the booking config. Tapping a trainer or facility opens a dialog, and the share and reminder
 * icons start activities whose intents are checked.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.ProgramMembership;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventDetailTest extends AppTest {

    @Before
    public void openSchedule() throws Exception {
        // Every test selects the first branch so open(...) can find classes in its schedule.
        selectBranch(0);
    }

    @Test
    public void aTappedRowShowsTheClassWithTrainersAndFacilityAndBackReturns() throws Exception {
        EventDetail detail = open("Spinning");
        assertEquals("Spinning", detail.name.getText().toString());
        // The seeded 07:00 start and 45-minute class are shown in 12-hour form as a range.
        assertEquals("7:00 AM - 7:45 AM", detail.schedule.getText().toString());
        assertEquals("All levels", detail.level.getText().toString());
        assertEquals("Forty-five minutes on the bike.", detail.description.getText().toString());
        assertEquals("Sean Doherty", ((TextView) detail.trainers.findViewById(R.id.name)).getText().toString());
        assertEquals("Bike Room", ((TextView) detail.facility.findViewById(R.id.class_facility_name)).getText().toString());

        dashboard.onBackPressed();
        // Back pops the detail, leaving EventDates as the content fragment, which is waited for
        // because the pop is asynchronous.
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EventDates);
    }

    @Test
    public void eligibilityAndPriceFollowTheSignedInMember() throws Exception {
        EventDetail detail = open("Spinning");
        // Signed out, neither eligibility nor price is shown, yet booking stays enabled.
        assertEquals(View.GONE, detail.eligible.getVisibility());
        assertEquals(View.GONE, detail.price.getVisibility());
        assertTrue(detail.book.isEnabled());

        signIn("tom@example.com", "tom-pass");
        detail = open("Spinning");
        // For this member the class is not covered, so one eligible membership is listed and
        // booking is disabled.
        assertEquals(View.VISIBLE, detail.eligible.getVisibility());
        assertEquals(1, detail.eligible.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Gold", ((ProgramMembership) detail.eligible.getExpandableListAdapter().getChild(0, 0)).membership.name);
        assertFalse(detail.book.isEnabled());

        signIn("ann@example.com", "ann-pass");
        detail = open("Spinning");
        assertEquals(View.GONE, detail.eligible.getVisibility());
        // For a member who can book, the eligibility list is hidden and the price and "Book" are
        // shown.
        assertEquals("€8.00", detail.price.getText().toString());
        assertEquals("Book", detail.book.getText().toString());
        assertTrue(detail.book.isEnabled());
    }

    @Test
    public void theBookingFrameShowsOnlyWhereBookingIsEnabled() throws Exception {
        assertEquals(View.VISIBLE, open("Yoga").bookFrame.getVisibility());
        // Turning off the "enabled" key of the "booking" config hides the whole booking frame of a
        // newly opened detail.
        setConfig("booking", "enabled", "false");
        assertEquals(View.GONE, open("Yoga").bookFrame.getVisibility());
    }

    @Test
    public void aTappedTrainerOrFacilityShowsItsNameAndPicture() throws Exception {
        EventDetail detail = open("Spinning");
        // The tap goes to the row holding the trainer's name, which opens a dialog with the name
        // and a picture.
        tap((View) detail.trainers.findViewById(R.id.name).getParent());
        View shown = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name);
        assertEquals("Sean Doherty", ((TextView) shown).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picture) != null);

        // The facility's first child is its row; tapping it opens the same kind of dialog with the
        // facility name.
        tap(detail.facility.getChildAt(0));
        shown = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name);
        assertEquals("Bike Room", ((TextView) shown).getText().toString());
    }

    @Test
    public void aClassIsSharedAndAddedToTheCalendar() throws Exception {
        EventDetail detail = open("Spinning");
        tap(detail.shareIcon);
        // Sharing starts an ACTION_SEND whose text includes the class name.
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Spinning in my favourite gym, FitHub Letterkenny"));

        tap(detail.remindIcon);
        // The reminder starts an ACTION_INSERT calendar intent with the class title and the branch
        // address as location.
        Intent calendar = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Spinning", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Port Road, Letterkenny", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The expected start is tomorrow at 07:00 local time with seconds and milliseconds zeroed.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 7);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end is 45 * 60000 = 2,700,000 ms after the start, matching the 7:00–7:45 range
        // shown.
        assertEquals(start.getTimeInMillis() + 45 * 60000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }
}
