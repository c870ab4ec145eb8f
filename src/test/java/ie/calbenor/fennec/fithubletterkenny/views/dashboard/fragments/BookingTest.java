/*
 * Robolectric tests of booking from a class's detail screen against the test backend. They cover
 * plain booking, credits, the choice between paying in the app and at the desk, guests, sign-in on
 * demand, cancelling, waiting lists, full classes and pay as you go. Each test signs in a seeded
 * member and opens a class. It taps the book button, answers the confirmation fragment under the
 * tag the flow uses, then waits for the toast. Results are checked three ways: in the local
 * Booking table, at the backend through Event.loadById, and on the detail's views. Helpers wait on
 * asynchronous answers instead of asserting at once.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.adapters.BackendAdapter;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.fithubletterkenny.credits.Credit;
import ie.calbenor.fennec.fithubletterkenny.models.Booking;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;
import ie.calbenor.fennec.fithubletterkenny.views.overlay.ConfirmationFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BookingTest extends AppTest {

    @Before
    public void select() throws Exception {
        // Every test starts with the first branch selected, so the schedule that open(...)
        // searches belongs to that branch.
        selectBranch(0);
    }

    /**
     * Tomorrow's class of the seed's timetable.
     */
    private static String tomorrow(String program, String start) {
        // Builds a seeded event id from program, tomorrow's date and start time; tomorrow("yoga",
        // "2000") gives "yoga_" + tomorrow as yyyyMMdd + "_2000". Tomorrow is used so the class is
        // always still to come.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        return program + "_" + new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + "_" + start;
    }

    /**
     * Answers the confirmation the detail shows under the tag.
     */
    private static void confirm(final EventDetail detail, final String tag) throws Exception {
        // The confirmation is a child fragment of the detail and appears asynchronously, so it is
        // waited for by tag before its positive button is pressed.
        ConfirmationFragment confirmation = waitFor(() -> (ConfirmationFragment) detail.getChildFragmentManager().findFragmentByTag(tag));
        tap(((AlertDialog) confirmation.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void toast(final String text) throws Exception {
        // Passes only once the latest toast has exactly this text, so an earlier toast with other
        // text does not satisfy it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Books a class for a seeded member straight at the backend.
     */
    private static void bookAtBackend(String user, String password, String eventId) throws Exception {
        // A one-element array, because the anonymous callback can only write to a captured final
        // reference.
        final boolean[] done = {false};
        Core.instance.getRestService(BackendAdapter.class).bookForEvent(eventId, user, true, password, 0, new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse response, Response raw) {
                // Only a success response with success true releases the wait below. A refused
                // booking or a failure leaves the flag false, so waitFor never sees it set.
                done[0] = response.success;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        waitFor(() -> done[0]);
    }

    private static Event atBackend(String eventId) throws Exception {
        // Result collects the asynchronous answer; done marks arrival and data carries the event.
        Result<Event> event = new Result<>();
        Event.loadById(eventId, event);
        waitFor(() -> event.done);
        return event.data;
    }

    private static Booking stored(String eventId) {
        // Looks up local bookings by event id; returns the first, or null when none is stored.
        java.util.List<Booking> bookings = Core.instance.<Booking, String>getDao(Booking.class).queryForEq("event_id", eventId);
        return bookings.isEmpty() ? null : bookings.get(0);
    }

    @Test
    public void bookingAClassTakesAPlaceAndSaysSo() throws Exception {
        signIn("ann@example.com", "ann-pass");
        EventDetail detail = open("Yoga");
        tap(detail.book);
        confirm(detail, "bookFragment");
        toast("You are booked in!");
        String yoga = tomorrow("yoga", "2000");
        waitFor(() -> stored(yoga) != null);
        // The booking shows up locally only after the server's answer is stored, hence the wait
        // before it.
        assertEquals(Booking.Status.BOOKED, stored(yoga).status);
        assertEquals(1, atBackend(yoga).totalBookings);
        // A successful booking also records "BOOKING" under the "menu" preference.
        assertEquals("BOOKING", Core.instance.preferences.getString("menu", null));
        // The button stays enabled after booking, because it then offers cancelling.
        assertTrue(detail.book.isEnabled());
    }

    @Test
    public void aCreditPaysForAProgramTheMembershipLacks() throws Exception {
        signIn("ann@example.com", "ann-pass");
        EventDetail detail = open("Boxing");
        // For a program the membership does not include, the button offers a credit and no price
        // is shown.
        assertEquals("Book with a credit", detail.book.getText().toString());
        assertEquals(View.GONE, detail.price.getVisibility());
        tap(detail.book);
        confirm(detail, "bookFragment");
        toast("You are booked in!");
        // The local count still reads 2 after booking; it drops to 1 only once CreditsRefreshEvent
        // is posted on the bus.
        assertEquals(2, Credit.remainingFor("boxing"));
        Core.instance.bus.post(new DashBoardView.CreditsRefreshEvent());
        waitFor(() -> Credit.remainingFor("boxing") == 1);
    }

    @Test
    public void payingInAppIsRefusedAndPayingAtTheDeskBooks() throws Exception {
        signIn("ann@example.com", "ann-pass");
        EventDetail detail = open("Spinning");
        assertEquals("€8.00", detail.price.getText().toString());
        tap(detail.book);
        // The first tap opens a payment choice, and the negative button dismisses it and
        // re-enables the book button.
        tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> detail.book.isEnabled());
        tap(detail.book);
        // Item 0 is paying in the app, which is confirmed and then refused with the desk message,
        // leaving the button enabled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm(detail, "bookFragment");
        toast("Card payments are not available: please pay at the desk");
        assertTrue(detail.book.isEnabled());

        // Flushes the fragment transactions left by the first attempt before the second tap, which
        // uses the same confirmation tag.
        detail.getChildFragmentManager().executePendingTransactions();
        tap(detail.book);
        // Item 1 is paying at the desk, which books.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail, "bookFragment");
        toast("You are booked in!");
    }

    /**
     * The confirmation comes straight after the tap where nothing is asked.
     */
    @Test
    public void payAtDeskIsAskedOnlyWhenBothWaysAreOpen() throws Exception {
        signIn("ann@example.com", "ann-pass");
        // With in-app payment off there is no choice list; the tap leads straight to the
        // confirmation and the class books.
        setConfig("stripe_payment", "pay_app", "false");
        EventDetail detail = open("Spinning");
        tap(detail.book);
        confirm(detail, "bookFragment");
        toast("You are booked in!");

        setConfig("stripe_payment", "pay_app", "true");
        // With only in-app payment open there is again no choice, and the booking is refused with
        // the desk message.
        setConfig("stripe_payment", "pay_gym", "false");
        detail = open("HIIT");
        tap(detail.book);
        confirm(detail, "bookFragment");
        toast("Card payments are not available: please pay at the desk");
    }

    @Test
    public void guestsTakePlacesAndAreSentAsTotalLessOne() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final EventDetail detail = open("Spinning");
        // The guest button counts people including the member, so it starts at 1.
        assertEquals("1", detail.buddyBtn.getText().toString());
        tap(detail.buddyBtn);
        GuestView guests = waitFor(() -> (GuestView) detail.getActivity().getFragmentManager().findFragmentByTag("GuestView"));
        // The guest dialog offers three choices; item 1 makes two people, doubling the price from
        // €8.00 to €16.00.
        assertEquals(3, ((AlertDialog) guests.getDialog()).getListView().getCount());
        shadowOf((AlertDialog) guests.getDialog()).clickOnItem(1);
        assertEquals("2", detail.buddyBtn.getText().toString());
        assertEquals("€16.00", detail.price.getText().toString());

        tap(detail.book);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail, "bookFragment");
        toast("You are booked in!");
        String spin = tomorrow("spin", "0700");
        // Two places are taken at the backend, but the stored booking records guests as total less
        // one: 2 - 1 = "1".
        assertEquals(2, atBackend(spin).totalBookings);
        waitFor(() -> stored(spin) != null);
        assertEquals("1", stored(spin).guestBookings);
    }

    @Test
    public void signedOutBookingSignsInFirstAndComesBackReadyToBook() throws Exception {
        final EventDetail detail = open("Spinning");
        // Signed out, no eligibility list is shown and the tap starts the sign-in screen with
        // requestCode 3 instead of booking.
        assertEquals(View.GONE, detail.eligible.getVisibility());
        tap(detail.book);
        Intent signIn = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AuthenticationView.class.getName(), signIn.getComponent().getClassName());
        assertEquals(3, signIn.getIntExtra("requestCode", 0));

        signIn("ann@example.com", "ann-pass");
        // Feeding RESULT_OK back makes the detail reload for the now signed-in member, showing the
        // price and a plain "Book".
        shadowOf(dashboard).receiveResult(signIn, Activity.RESULT_OK, null);
        waitFor(() -> detail.book.isEnabled() && detail.price.getVisibility() == View.VISIBLE);
        assertEquals("Book", detail.book.getText().toString());
        assertEquals("€8.00", detail.price.getText().toString());
    }

    @Test
    public void cancellingABookingFreesThePlace() throws Exception {
        String yoga = tomorrow("yoga", "2000");
        // Booking at the backend before signing in lets the sign-in pick up one booked event on
        // the membership.
        bookAtBackend("ann", "ann-pass", yoga);
        signIn("ann@example.com", "ann-pass");
        assertEquals(1, (int) Core.instance.user.userMembership.bookedEvents);
        final EventDetail detail = open("Yoga");
        assertEquals("Cancel booking", detail.book.getText().toString());
        tap(detail.book);
        confirm(detail, "cancelBookFragment");
        toast("Your booking has been cancelled.");
        // Cancelling removes the local booking, drops the membership count and the backend count
        // to 0, and turns the button back to "Book".
        assertNull(stored(yoga));
        assertEquals(0, (int) Core.instance.user.userMembership.bookedEvents);
        assertEquals(0, atBackend(yoga).totalBookings);
        waitFor(() -> "Book".equals(detail.book.getText().toString()));
    }

    @Test
    public void aFullClassOffersTheWaitingListWhichCanBeLeft() throws Exception {
        String hiit = tomorrow("hiit", "0900");
        // A booking by another seeded member leaves HIIT full, which the button text below
        // confirms.
        bookAtBackend("cara", "cara-pass", hiit);
        signIn("ann@example.com", "ann-pass");
        EventDetail detail = open("HIIT");
        assertEquals("Join the waiting list", detail.book.getText().toString());
        tap(detail.book);
        confirm(detail, "waitingListFragment");
        // With auto-booking on, the toast gives the member's place in the queue and the backend
        // counts one waiting.
        toast("You are #1 in the waiting list, you will be automatically booked when a slot becomes available.");
        assertEquals(1, atBackend(hiit).total_waitings);

        // Signing in again refreshes the member's state, so the reopened class shows the leave
        // option.
        signIn("ann@example.com", "ann-pass");
        detail = open("HIIT");
        assertEquals("Leave waiting list", detail.book.getText().toString());
        tap(detail.book);
        confirm(detail, "cancelBookFragment");
        toast("Your booking has been cancelled.");
        assertEquals(0, atBackend(hiit).total_waitings);

        // With auto-booking off, joining gives the plain waiting-list message without a position.
        setConfig("booking", "auto_booking_enabled", "false");
        detail = open("HIIT");
        tap(detail.book);
        confirm(detail, "waitingListFragment");
        toast("You have been added to the waiting list.");
    }

    @Test
    public void aFullClassWithoutWaitingListIsFull() throws Exception {
        bookAtBackend("cara", "cara-pass", tomorrow("hiit", "0900"));
        setConfig("booking", "waiting_list_enabled", "false");
        EventDetail detail = open("HIIT");
        // Signed out, the full class still shows an enabled "Book"; fullness only shows once a
        // member is signed in.
        assertEquals("Book", detail.book.getText().toString());
        assertTrue(detail.book.isEnabled());

        signIn("ann@example.com", "ann-pass");
        detail = open("HIIT");
        assertEquals("Class full", detail.book.getText().toString());
        assertFalse(detail.book.isEnabled());
        // Signed in, a full class with no waiting list disables the button and hides the price.
        assertEquals(View.GONE, detail.price.getVisibility());
    }

    /**
     * Pay as you go, the member books any class at its price.
     */
    @Test
    public void anExpiredMembershipOffersPayAsYouGoWhichBooksAtThePrice() throws Exception {
        signIn("tom@example.com", "tom-pass");
        final EventDetail yoga = open("Yoga");
        tap(yoga.book);
        confirm(yoga, "bookFragment");
        // Booking with an expired membership is answered by a dialog offering pay as you go, so
        // the wait checks its exact message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Your membership has expired. Become pay as you go?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting clears the membership and re-enables booking.
        waitFor(() -> Core.instance.user.userMembership == null && yoga.book.isEnabled());

        EventDetail spinning = open("Spinning");
        // As pay as you go, no eligibility list is shown and the class is priced, here at €8.00.
        assertEquals(View.GONE, spinning.eligible.getVisibility());
        assertEquals("€8.00", spinning.price.getText().toString());
        tap(spinning.book);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(spinning, "bookFragment");
        toast("You are booked in!");

        signIn("tom@example.com", "tom-pass");
        // Signing in again still finds no membership, so the switch was kept at the backend and
        // not only locally.
        assertNull(Core.instance.user.userMembership);
    }
}
