/*
 * Shows a single class session loaded by id from the local database and lets the member book it,
 * cancel it, join or leave its waiting list, add guests, share it or add it to the calendar.
 * onCreate loads the event, the payment flags and any local booking. onCreateView binds the views
 * and calls setPricing, which fills in the text, derives priceValue and the waiting-list settings,
 * and then sets up the utility, guest, eligibility and booking controls. setupBookingButton picks
 * what the book button does. It runs again on resume and, while the fragment is registered on the
 * bus between onResume and onPause, on every booking, user or notification event. Each booking
 * action goes through a confirmation dialog, a progress dialog and a REST call, and the static
 * isExecuting flag blocks a second action until the first one ends or is cancelled.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.adapters.BackendAdapter;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.fithubletterkenny.events.crud.BookingEvent;
import ie.calbenor.fennec.fithubletterkenny.events.crud.NotificationEvent;
import ie.calbenor.fennec.fithubletterkenny.events.crud.UserEvent;
import ie.calbenor.fennec.fithubletterkenny.events.ui.CardScannedEvent;
import ie.calbenor.fennec.fithubletterkenny.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Booking;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.models.EventTrainer;
import ie.calbenor.fennec.fithubletterkenny.models.Program;
import ie.calbenor.fennec.fithubletterkenny.models.ProgramMembership;
import ie.calbenor.fennec.fithubletterkenny.models.UserPlan;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;
import ie.calbenor.fennec.fithubletterkenny.utis.Parser;
import ie.calbenor.fennec.fithubletterkenny.utis.SimpleCallback;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;
import ie.calbenor.fennec.fithubletterkenny.views.components.ActionButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.ActionUtilityButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellText;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxImage;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxTextView;
import ie.calbenor.fennec.fithubletterkenny.views.components.ThemeLabel;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;
import ie.calbenor.fennec.fithubletterkenny.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.fithubletterkenny.views.overlay.ProgressFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class EventDetail extends Fragment {

    /**
     * The view fields are package-private because EventDetail$$ViewInjector assigns them directly,
     * and each id here must match the id looked up there.
     */
    @InjectView(R.id.scroll)
    ParallaxScrollView scroll;

    @InjectView(R.id.name)
    EventCellText name;

    @InjectView(R.id.schedule)
    EventCellText schedule;

    @InjectView(R.id.background)
    GlofoxImage background;

    @InjectView(R.id.level_icon)
    EventCellIcon levelIcon;

    @InjectView(R.id.level)
    EventCellText level;

    @InjectView(R.id.description)
    GlofoxTextView description;

    @InjectView(R.id.trainers)
    LinearLayout trainers;

    @InjectView(R.id.facility)
    LinearLayout facility;

    @InjectView(R.id.share_icon)
    ImageView shareIcon;

    @InjectView(R.id.remind_icon)
    ImageView remindIcon;

    @InjectView(R.id.book_frame)
    View bookFrame;

    @InjectView(R.id.book_button)
    ActionButton book;

    @InjectView(R.id.book_price)
    ActionUtilityButton price;

    /**
     * The amount shown on the price button and used for booking. It is 0 when the program is paid
     * with credits and program.price otherwise, and the guest dialog can replace it. A value of 0
     * also means that no card is needed, that pay at desk is never offered, and that the price
     * button reads the translated 'select'.
     */
    private double priceValue;

    @InjectView(R.id.eligible)
    ExpandableListView eligible;

    private BaseExpandableListAdapter eligibleAdapter;

    @InjectView(R.id.book_buddy)
    ThemeLabel buddyBtn;

    private Event event;

    /**
     * The guest limit taken from event.maxGuestsAllowed(); the guest button appears only when this
     * is above zero.
     */
    private double maxGuests;

    /**
     * The number of places booked at once, counting the member plus any guests. It starts at 1 and
     * only the guest dialog changes it. book() sends totalBookings - 1 as the guest count, so 3
     * places means 2 guests.
     */
    private Integer totalBookings = 1;

    /**
     * The first local booking found for this event, or null when there is none. Its status
     * (BOOKED, WAITING or CANCELED) decides which branch setupBookingButton takes.
     */
    private Booking booking;

    // Shared guard so only one booking action runs at a time
    private static boolean isExecuting = false;

    /**
     * Both flags come from the stripe_payment config in onCreate. For a paid booking, isPayAtDesk
     * uses them to pay at the desk without asking (desk only), to ask the member (both allowed),
     * or to pay in the app.
     */
    private boolean canPayAtDesk = false;
    private boolean canPayInApp = false;

    /**
     * Holds the most recent answer from isPayAtDesk; book() passes it to bookForEvent.
     */
    private boolean payAtDeskSelected = false;

    /**
     * The application object, set in onCreate only when an activity is attached. onResume, onPause
     * and most helpers use it directly, so it must be set before they run.
     */
    Core core;
    /**
     * Read in setPricing from booking/waiting_list_enabled. When it is false, a full class shows
     * 'class full' instead of offering to join the waiting list.
     */
    private boolean waitingListEnabled = false;
    private Integer waitingListSize = 0;

    /**
     * A public no-argument constructor is required both by the Dagger inject adapter and by the
     * fragment framework when it recreates the fragment.
     */
    @Inject
    public EventDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event id must arrive in the arguments under the key "event". Without it nothing can
        // be loaded, so the fragment fails at creation rather than later.
        if (getArguments() == null || !getArguments().containsKey("event"))
            throw new IllegalArgumentException("Must specify event argument");

        final String eventId = getArguments().getString("event");
        // Without an attached activity, core and event stay null, and the later lifecycle methods
        // that use them would fail.
        if (getActivity() != null) {
            core = (Core) getActivity().getApplication();
            event = core.getDao(Event.class).queryForId(eventId);

            // Boolean.valueOf returns true only for the text "true", ignoring case, so a missing
            // or different config value turns that payment route off.
            canPayAtDesk = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_gym"));
            canPayInApp = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_app"));

            // Only the first matching booking is kept. An empty result leaves booking null, which
            // setupBookingButton treats as not booked.
            List<Booking> bookingList = core.getDao(Booking.class).queryForEq("event_id", eventId);
            if (!bookingList.isEmpty()) {
                booking = bookingList.get(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the @Subscribe handlers below run
        // only while the fragment is resumed. The button is rebuilt because the user or booking
        // may have changed while the fragment was paused, for example after signing in.
        core.bus.register(this);
        setupBookingButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail, container, false);
        // Views must be bound before setPricing and the row loaders run, because they all write to
        // the injected fields.
        ButterKnife.inject(this, view);

        setPricing();

        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // CENTER_CROP fills the header image area and trims whatever overflows, rather than
        // leaving empty bars.
        background.setImage(event.getPic());

        // The layout is inflated fresh on each call, so the trainer and facility containers start
        // empty and their rows are added only once per view.
        loadTrainersForEvent(inflater);
        loadFacilityForEvent(inflater);

        return view;
    }

    /**
     * Back from signing in (request code 3), the class is read again for the signed-in member.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == android.app.Activity.RESULT_OK) {
            refreshView();
        }
    }

    /**
     * Reloads in two steps: it fetches the program from the server, then reloads the event by id,
     * and only when both succeed does it replace event and redraw through setPricing. Either error
     * is only logged, and the current event stays on screen.
     */
    private void refreshView() {

        Core.instance.syncHelper.fetchProgram(event.program.id, new SyncCallback<Program>() {
            @Override
            public void onFinishSync(Program data) {
                Event.loadById(event.id, new SyncCallback<Event>() {
                    @Override
                    public void onFinishSync(Event data) {
                        event = data;
                        setPricing();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Timber.e(error.getMessage());
                    }

                });
            }

            @Override
            public void onError(RetrofitError error) {
                Timber.e(error.getMessage());
            }
        });

    }

    /**
     * Fills the text fields, derives priceValue and the waiting-list settings, and then configures
     * the buttons. The buttons come last because setupBookingButton reads priceValue and
     * waitingListEnabled. Called from onCreateView, and again from refreshView once a newer event
     * has loaded.
     */
    private void setPricing() {

        // A single try covers all the text. A null program or a bad time string stops the
        // remaining text and the price update, but the button setup below still runs.
        try {
            name.setText(event.program.name);
            name.setBold();

            schedule.setText(Parser.timeParse(event.timeStart) + " - " + Parser.timeParse(event.timeFinish));
            schedule.setLight();
            level.setText(event.level);
            level.setLight();

            description.setText(event.program.description);
            description.setLight();

            // A program that has credits costs nothing in money here. For example, a program
            // priced at 10 that has credits gives a priceValue of 0.
            priceValue = (event.program.hasCredits()) ? 0 : event.program.price;

            // parseBoolean returns false for null, so a missing config value turns the waiting
            // list off.
            waitingListEnabled = Boolean.parseBoolean(Config.getValue(Core.instance, "booking", "waiting_list_enabled"));

        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }

        // If waiting_list is missing or not a number, the parse fails, the error is logged, and
        // waitingListSize keeps its previous value, starting at 0.
        if (waitingListEnabled) {
            try {
                waitingListSize = Integer.parseInt(Config.getValue(Core.instance, "booking", "waiting_list"));

            } catch (Exception ex) {
                Timber.e(ex.getMessage(), ex);
            }
        }

        // The order matters only at the end. configureGuestButton and setupBookingButton both read
        // priceValue, maxGuests and waitingListEnabled after these have been set above.
        configureUtilityButtons();

        configureGuestButton();

        configureEligibility();

        setupBookingButton();
    }

    /**
     * The button is hidden first, so any failure or a missing event leaves it hidden. It reappears
     * only when the event allows guests and someone is signed in, and it shows the current place
     * count, for example "1".
     */
    private void configureGuestButton() {
        buddyBtn.setVisibility(View.GONE);
        try {
            if (event != null) {
                maxGuests = event.maxGuestsAllowed();
                if (maxGuests > 0) {
                    buddyBtn.setVisibility((Core.instance.user != null) ? View.VISIBLE : View.GONE);
                    buddyBtn.setText(totalBookings.toString());
                    buddyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showGuestDialog();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }
    }

    /**
     * Passes the current place count and the event to GuestView. OnBookingSetup then returns a new
     * count and a new total price. Both replace this fragment's values, and the booking button is
     * rebuilt so the price label and the guest count sent by book() follow the choice.
     */
    private void showGuestDialog() {
        final GuestView dialog = new GuestView();
        dialog.total = totalBookings;
        dialog.event = event;
        dialog.mListener = new GuestView.OnBookingConfigurationChanged() {

            @Override
            public void OnBookingSetup(Integer total, double price) {
                totalBookings = total;
                priceValue = price;
                setupBookingButton();
            }

        };
        dialog.show(getActivity().getFragmentManager(), "GuestView");
    }

    private void configureUtilityButtons() {

        // The colour is looked up by the id stored in a string resource and multiplied into both
        // icon backgrounds, which tints them while keeping their shading.
        int btnColor = Color.getById(getResources().getString(R.string.utility_button));
        remindIcon.getBackground().setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY);

        shareIcon.getBackground().setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is built from the program name and the branch name held on core,
                // and any app that accepts plain text can send it.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this amazing class! " + event.program.name + " in my favourite gym, " + core.branch.name);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        remindIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the start time from event.date with the hour and minute taken from a time
                // string such as "18:30", which gives 18:30 on the class day. Seconds and
                // milliseconds stay as event.date had them. A time without a colon makes the [1]
                // index throw.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(event.date);
                startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(event.timeStart.split("[:]")[0]));
                startCal.set(Calendar.MINUTE, Integer.parseInt(event.timeStart.split("[:]")[1]));
                Date startTime = startCal.getTime();
                Timber.d(startTime.toString());

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(event.date);
                endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(event.timeFinish.split("[:]")[0]));
                endCal.set(Calendar.MINUTE, Integer.parseInt(event.timeFinish.split("[:]")[1]));
                Date endTime = endCal.getTime();
                Timber.d(endTime.toString());

                // Opens the calendar app's insert screen already filled in with the class details.
                // The begin and end extras are epoch milliseconds taken from the two Dates built
                // above.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, event.program.name)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, core.branch.address.toString())
                        .putExtra(CalendarContract.Events.DESCRIPTION, event.program.description)
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTime())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());

                startActivity(intent);
            }
        });

    }

    /**
     * The membership list appears only when the program is neither allowed for this member nor
     * payable with credits, which is the same test setupBookingButton uses to disable booking. Any
     * exception, such as a null program, simply hides the list.
     */
    private void configureEligibility() {
        try {
            if (event.program.isAllowed || event.program.hasCredits()) {
                eligible.setVisibility(View.GONE);
            } else {
                eligible.setAdapter(new EligibleAdapter(core, event.program));
                eligible.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            eligible.setVisibility(View.GONE);
        }
    }

    /**
     * Always adds a top separator. Trainer rows and a closing separator are added only when the
     * event has trainer links, and links whose trainer is null are skipped. Tapping a row posts a
     * TimeBookableViewRequest for that trainer on the bus.
     */
    private void loadTrainersForEvent(LayoutInflater inflater) {
        final List<EventTrainer> eventTrainerList = core.getDao(EventTrainer.class).queryForEq("event_id", event.id);
        View line = inflater.inflate(R.layout.line_separator, trainers, false);
        trainers.addView(line);
        if (!eventTrainerList.isEmpty()) {
            for (final EventTrainer et : eventTrainerList) {
                if (et.trainer != null) {
                    View trainer = inflater.inflate(R.layout.picture_name_row, trainers, false);
                    trainers.addView(trainer);
                    // Each lookup runs on the row just inflated, so every row gets its own name
                    // and picture views. This local name hides the name field of the same name.
                    GlofoxTextView name = (GlofoxTextView) trainer.findViewById(R.id.name);
                    name.setLight();
                    GlofoxImage pic = (GlofoxImage) trainer.findViewById(R.id.picture);
                    pic.setCircleImage(et.trainer.getPic());
                    name.setText(et.trainer.firstName + " " + et.trainer.lastName);
                    trainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            core.bus.post(new DashBoardView.TimeBookableViewRequest(et.trainer));
                        }
                    });
                }
            }
            View closingLine = inflater.inflate(R.layout.line_separator, trainers, false);
            trainers.addView(closingLine);
        }
    }

    /**
     * Adds one row when the event has a facility and nothing otherwise. Tapping the row posts a
     * TimeBookableViewRequest for the facility on the bus.
     */
    private void loadFacilityForEvent(LayoutInflater inflater) {
        if (event.facility != null) {
            View row = inflater.inflate(R.layout.background_name_row, facility, false);
            facility.addView(row);
            // The lookups run on the facility container. It holds only this one row, so they find
            // that row's views.
            GlofoxTextView label = (GlofoxTextView) facility.findViewById(R.id.class_facility_label);
            label.setBold();
            GlofoxTextView name = (GlofoxTextView) facility.findViewById(R.id.class_facility_name);
            name.setBold();
            GlofoxImage pic = (GlofoxImage) facility.findViewById(R.id.class_facility_image);
            pic.setImage(event.facility.getPic());
            name.setText(event.facility.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    core.bus.post(new DashBoardView.TimeBookableViewRequest(event.facility));
                }
            });
        }
    }

    /**
     * Chooses what the book button says and does, based on config, sign-in, free places and the
     * local booking. With a place free and no booking, or a CANCELED or WAITING one, it books. A
     * BOOKED booking, or a WAITING one when the class is full, offers cancel or leave. Otherwise a
     * signed-in member can join the waiting list or sees 'class full', and anyone else sees a
     * plain book button. The method runs many times, so each branch replaces the click listener
     * and visibility set by the previous run.
     */
    private void setupBookingButton() {
        try {
            // Set only in the 'class full' branch. It tells the eligibility step at the end to
            // keep the button disabled.
            boolean classFull = false;
            // When bookings are switched off in config, the whole booking frame is hidden and none
            // of the branches below run.
            if (Boolean.valueOf(Config.getValue(core, "booking", "enabled"))) {
                // The price is shown only to a signed-in member when Stripe payment is enabled.
                if (core.user != null && Boolean.valueOf(Config.getValue(core, "stripe_payment", "enabled"))) {
                    price.setVisibility(View.VISIBLE);
                    // The pattern is the currency prefix followed by 0.00. For example, with a
                    // prefix of "€", a priceValue of 12.5 is shown as "€12.50", while 0 shows the
                    // translated 'select' instead.
                    DecimalFormat f = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");
                    String s = (priceValue == 0) ? LocaleManager.translate("select") : f.format(priceValue);
                    price.setText(s);
                } else {
                    price.setVisibility(View.GONE);
                }
                // Free places are event.size - event.totalBookings. For example, a size of 20 with
                // 18 bookings leaves 2, so this branch can run. A size of 20 with 20 bookings
                // leaves 0, so the later branches are tried instead.
                if (event.size - event.totalBookings > 0 &&
                        (booking == null || booking.status.equals(Booking.Status.CANCELED) || booking.status.equals(Booking.Status.WAITING))) {
                    // A signed-out visitor sees 'book', which leads to sign-in, and has no guest
                    // option.
                    if (core.user == null) {
                        book.setText(LocaleManager.translate("book"));
                        buddyBtn.setVisibility(View.GONE);
                    } else {
                        book.setText(event.program.hasCredits() ? LocaleManager.translate("user_credit") : LocaleManager.translate("book"));
                        // The price stays visible unless the program uses credits and the total is
                        // 0.
                        price.setVisibility((!event.program.hasCredits() || priceValue != 0) ? View.VISIBLE : View.GONE);
                    }
                    // Re-checks the guest button, because other branches in an earlier run may
                    // have hidden it.
                    configureGuestButton();
                    book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The static flag and the disabled button together stop a second tap,
                            // or another EventDetail, from starting a parallel booking. Every
                            // route out of the flow has to clear the flag again.
                            if (!isExecuting) {
                                isExecuting = true;
                                book.setEnabled(false);
                                if (core.user != null) {
                                    // The payment route is settled before anything is sent. It may
                                    // come straight from config, or from the member choosing in a
                                    // dialog.
                                    isPayAtDesk(new SimpleCallback<Boolean>() {
                                        @Override
                                        public void onSelection(Boolean payAtDesk) {
                                            payAtDeskSelected = payAtDesk;
                                            if (!payAtDesk) {
                                                // A paid booking in the app with no stored payment
                                                // method first asks for a card scan. The booking
                                                // continues in onCardScanned when CardScannedEvent
                                                // arrives.
                                                if (priceValue != 0 && core.user.paymentMethod == null) {
                                                    core.bus.post(new ScanCardPetitionEvent());
                                                    isExecuting = false;
                                                } else {
                                                    book();
                                                }
                                            } else {
                                                book();
                                            }
                                        }
                                    });
                                } else {
                                    // Sends the visitor to sign in with request code 3.
                                    // onActivityResult matches that code and reloads the class for
                                    // the signed-in member.
                                    Intent i = new Intent(core, AuthenticationView.class);
                                    i.putExtra("requestCode", 3);
                                    startActivityForResult(i, 3);
                                    isExecuting = false;
                                }
                            }
                        }
                    });
                } else if (booking != null && (booking.status.equals(Booking.Status.BOOKED) || booking.status.equals(Booking.Status.WAITING))) {

                    // This runs for a BOOKED booking, or for a WAITING one when no place is free.
                    // The button then reads cancel or leave waiting list, and both actions go
                    // through cancelBooking.
                    buddyBtn.setVisibility(View.GONE);
                    if (booking.status.equals(Booking.Status.BOOKED)) {
                        book.setText(R.string.cancel_bk);
                    } else {
                        book.setText(R.string.leave_waiting_list);
                    }
                    book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isExecuting) {
                                isExecuting = true;
                                book.setEnabled(false);
                                final ConfirmationFragment fragment = new ConfirmationFragment();
                                fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
                                    @Override
                                    public void onConfirmed() {
                                        final ProgressFragment progress = new ProgressFragment();
                                        progress.setCancelable(false);
                                        progress.show(getChildFragmentManager(), "progress");
                                        // The booking is cancelled on the server using the booking
                                        // id and the member's id and password. The progress dialog
                                        // cannot be dismissed until a reply arrives.
                                        core.getRestService(BackendAdapter.class).cancelBooking(booking.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {
                                            @Override
                                            public void success(SimpleResponse simpleResponse, Response response) {
                                                // The dialog may already be gone, for example when
                                                // the fragment state was lost, so it is cancelled
                                                // only if it still exists.
                                                if (progress.getDialog() != null)
                                                    progress.getDialog().cancel();
                                                if (simpleResponse.success) {
                                                    // The status is set to CANCELED before the local row
                                                    // is deleted. The booking field keeps this object,
                                                    // so later runs of setupBookingButton treat it like
                                                    // no booking at all.
                                                    booking.status = Booking.Status.CANCELED;

                                                    // try to adjust local user num classes when cancelling a booking

                                                    try {
                                                        // Lowers the member's local booked-class count by
                                                        // one. When there is no membership this throws and
                                                        // the decrement is skipped, with only a debug log.
                                                        UserPlan userMembership = Core.instance.user.userMembership;
                                                        userMembership.bookedEvents = userMembership.bookedEvents - 1;
                                                        Core.instance.user.userMembership.save();

                                                    } catch (Exception e) {
                                                        Timber.d("Could not adjust num classes after cancelling booking...");
                                                    }

                                                    booking.delete();
                                                    Toast.makeText(core, "Your booking has been cancelled.", Toast.LENGTH_LONG).show();
                                                    Menu.MenuFeature.BOOKING.setSelected(core);
                                                } else {
                                                    Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                                }
                                                try {
                                                    // The credits refresh is posted after every reply
                                                    // from the server, successful or not, and any
                                                    // exception it raises is ignored.
                                                    Core.instance.bus.post(new DashBoardView.CreditsRefreshEvent());
                                                } catch (Exception e) {

                                                }
                                                // Clearing the guard in both success and failure
                                                // lets the member act again whatever the server
                                                // answered.
                                                isExecuting = false;
                                                book.setEnabled(true);
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                if (progress.getDialog() != null)
                                                    progress.getDialog().cancel();
                                                if (error.isNetworkError()) {
                                                    Toast.makeText(core, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                                isExecuting = false;
                                                book.setEnabled(true);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled() {
                                        isExecuting = false;
                                        book.setEnabled(true);
                                    }
                                });
                                fragment.show(getChildFragmentManager(), "cancelBookFragment");
                            }
                        }
                    });
                } else if (Core.instance.user != null) {
                    // This runs for a signed-in member when no place is free and there is no live
                    // booking. They get a join-waiting-list action when the list is enabled, and
                    // the 'class full' state otherwise.
                    if (waitingListEnabled) {
                        buddyBtn.setVisibility(View.GONE);
                        book.setText(LocaleManager.translate("join_waiting_list"));
                        book.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isExecuting) {
                                    isExecuting = true;
                                    book.setEnabled(false);
                                    final ConfirmationFragment fragment = new ConfirmationFragment();
                                    fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
                                        @Override
                                        public void onConfirmed() {
                                            final ProgressFragment progress = new ProgressFragment();
                                            progress.setCancelable(false);
                                            progress.show(getChildFragmentManager(), "progress");
                                            // Joins the waiting list on the server for this event,
                                            // using the member's id and password.
                                            core.getRestService(BackendAdapter.class).bookWaitingListForEvent(event.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {
                                                @Override
                                                public void success(SimpleResponse simpleResponse, Response response) {
                                                    if (progress.getDialog() != null)
                                                        progress.getDialog().cancel();
                                                    if (simpleResponse.success) {

                                                        // check for auto booking configuration

                                                        String val = Config.getValue(Core.instance, "booking", "auto_booking_enabled");
                                                        // Auto-booking defaults to false, so a missing
                                                        // config value shows the plain 'added to the waiting
                                                        // list' message.
                                                        boolean autoBookEnabled = false;

                                                        try {
                                                            autoBookEnabled = Boolean.parseBoolean(val);
                                                        } catch (Exception ex) {
                                                            Timber.e(ex.getMessage(), ex);
                                                        }

                                                        if (autoBookEnabled) {

                                                            //
                                                            // auto booking is enabled
                                                            //

                                                            int pos = event.total_waitings + 1;

                                                            // The position is the locally known waiting count
                                                            // plus one. For example, 4 people already waiting
                                                            // gives "#5". The count is not reloaded after
                                                            // joining.
                                                            Toast.makeText(core, "You are #" + pos + " in the waiting list, you will be automatically booked when a slot becomes available.", Toast.LENGTH_LONG).show();

                                                        } else {

                                                            //
                                                            // auto booking is disabled
                                                            //

                                                            Toast.makeText(core, "You have been added to the waiting list.", Toast.LENGTH_LONG).show();
                                                        }

                                                    } else {
                                                        Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                                    }
                                                    // The guard is released for both a successful and a
                                                    // rejected reply.
                                                    isExecuting = false;
                                                    book.setEnabled(true);
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    if (progress.getDialog() != null)
                                                        progress.getDialog().cancel();
                                                    if (error.isNetworkError()) {
                                                        Toast.makeText(core, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                    isExecuting = false;
                                                    book.setEnabled(true);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancelled() {
                                            isExecuting = false;
                                            book.setEnabled(true);
                                        }
                                    });
                                    fragment.show(getChildFragmentManager(), "waitingListFragment");
                                }
                            }
                        });
                    } else {
                        // Nothing can be booked or joined here. The button is disabled, the price
                        // is hidden, and classFull keeps the button disabled through the final
                        // eligibility step.
                        classFull = true;
                        buddyBtn.setVisibility(View.GONE);
                        book.setText(LocaleManager.translate("class_full"));
                        book.setEnabled(false);
                        price.setVisibility(View.GONE);
                    }
                } else {
                    // This runs for a signed-out visitor when no place is free. The button reads
                    // 'book' and is enabled, and the guard is cleared.
                    book.setEnabled(true);
                    isExecuting = false;
                    book.setText(LocaleManager.translate("book"));
                }

                // Eligibility overrides the branches above, so an ineligible user always gets a
                // disabled button; an eligible one gets it enabled unless the class is full.
                if (event.program.isAllowed || event.program.hasCredits()) {
                    book.setEnabled(!classFull);
                } else {
                    book.setEnabled(false);
                    // This is an opaque light-grey ARGB value. Long.decode is needed because
                    // 0xffd1d1d1 is larger than Integer.MAX_VALUE, and intValue() wraps it to the
                    // negative int that Android uses for that colour.
                    book.setBackgroundColor(Long.decode("#ffd1d1d1").intValue());
                }

            } else {
                // Hides the whole booking area, including the price and guest buttons, because
                // bookings are switched off in config.
                bookFrame.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception is only logged. The controls stay in whatever state the branch had
            // reached when it failed.
            Timber.e(ex.getMessage());
        }
    }

    /**
     * Asks for confirmation and then calls bookForEvent with the payment choice and the guest
     * count. It is reached from the book button after the payment choice, and from onCardScanned
     * after a card scan. The confirm, cancel, success and failure callbacks all re-enable the
     * button and clear isExecuting.
     */
    private void book() {
        final ConfirmationFragment fragment = new ConfirmationFragment();
        book.setEnabled(false);
        fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
            @Override
            public void onConfirmed() {
                final ProgressFragment progress = new ProgressFragment();
                progress.setCancelable(false);
                progress.show(getChildFragmentManager(), "progress");
                core.getRestService(BackendAdapter.class)
                        .bookForEvent(event.id,
                                core.user.id, payAtDeskSelected,
                                core.user.password, (totalBookings > 0) ? totalBookings - 1 : 0, new Callback<SimpleResponse>() {
                            @Override
                            public void success(SimpleResponse simpleResponse, Response response) {
                                Timber.d("Response from " + response.getUrl());
                                if (progress.getDialog() != null)
                                    progress.getDialog().cancel();
                                if (simpleResponse.success) {
                                    // An existing local booking, for example a cancelled or
                                    // waiting one, is updated to BOOKED with its guest count
                                    // stored as text. Without one, bookings are fetched from the
                                    // server so the new one appears locally.
                                    if (booking != null) {
                                        Integer total = totalBookings - 1;
                                        booking.status = Booking.Status.BOOKED;
                                        booking.eventId = event.id;
                                        booking.guestBookings = total.toString();
                                        booking.save();
                                        try {
                                            Core.instance.bus.post(new DashBoardView.CreditsRefreshEvent());
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        core.syncHelper.fetchBookings(null);
                                    }
                                    Toast.makeText(core, LocaleManager.translate("booked_success"), Toast.LENGTH_LONG).show();
                                    Menu.MenuFeature.BOOKING.setSelected(core);
                                    isExecuting = false;
                                } else {
                                    // An expired membership leads to an offer to become
                                    // pay-as-you-go. Any other rejection just shows the server's
                                    // message.
                                    if (simpleResponse.code != null && simpleResponse.code.equals("membership_expired")) {
                                        revertPayG(new SimpleCallback<Boolean>() {
                                            @Override
                                            public void onSelection(Boolean selection) {
                                                if (selection) {
                                                    // The same progress fragment is shown again under a
                                                    // new tag while the switch to pay-as-you-go runs.
                                                    progress.show(getChildFragmentManager(), "revertpayg");
                                                    core.syncHelper.revertPayG(new SyncCallback<Boolean>() {
                                                        @Override
                                                        public void onFinishSync(Boolean b) {
                                                            if (progress.getDialog() != null)
                                                                progress.getDialog().cancel();
                                                            book.setEnabled(true);

                                                            // Whether the switch succeeds or fails, the local
                                                            // membership is cleared, the user is saved, the
                                                            // programs are saved again, and the screen is
                                                            // reloaded. The error path also shows a toast.
                                                            core.user.userMembership = null;
                                                            core.user.save();
                                                            core.syncHelper.saveProgramsForUser();

                                                            refreshView();
                                                            isExecuting = false;
                                                        }

                                                        @Override
                                                        public void onError(RetrofitError error) {
                                                            if (progress.getDialog() != null)
                                                                progress.getDialog().cancel();
                                                            book.setEnabled(true);

                                                            core.user.userMembership = null;
                                                            core.user.save();
                                                            core.syncHelper.saveProgramsForUser();

                                                            refreshView();

                                                            if (error.isNetworkError()) {
                                                                Toast.makeText(core, LocaleManager.translate("no_connection_error"), Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(core, error.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                            isExecuting = false;
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                        isExecuting = false;
                                    }
                                }
                                // Runs after every reply from the server, even while the
                                // pay-as-you-go dialog is still open, so the button is re-enabled
                                // before the member answers that dialog.
                                book.setEnabled(true);
                                isExecuting = false;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The request URL and the error body are logged to help trace
                                // rejected bookings. The user sees only a short message.
                                Timber.d("Error from " + error.getUrl());
                                Timber.d("Response body " + error.getBody());
                                book.setEnabled(true);
                                if (progress.getDialog() != null)
                                    progress.getDialog().cancel();
                                if (error.isNetworkError()) {
                                    Toast.makeText(core, LocaleManager.translate("no_connection_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                isExecuting = false;
                                book.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onCancelled() {
                book.setEnabled(true);
                isExecuting = false;
            }
        });
        fragment.show(getChildFragmentManager(), "bookFragment");
        book.setEnabled(false);
    }

    /**
     * Bus events may be posted from another thread, so the UI work is moved to the UI thread. Only
     * an event about the same booking id replaces the local booking. The parameter named event
     * hides the event field.
     */
    @Subscribe
    public void onBookingEvent(final BookingEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null && booking != null && event.getBooking().id.equals(booking.id)) {
                    booking = event.getBooking();
                    setupBookingButton();
                }
            }

        });
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // Any change to the user, such as signing in or out, can change which branch applies, so
        // the button is rebuilt.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBookingButton();
            }

        });
    }

    @Subscribe
    public void onNotificationEvent(final NotificationEvent event) {
        // Notifications can change bookings or places on the server side, so the booking button is
        // rebuilt in case its state changed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBookingButton();
            }

        });
    }

    /**
     * Chooses how to pay. A paid class with pay at desk allowed and in-app payment not allowed
     * goes to the desk without asking. A paid class with both allowed shows a choice. A free
     * class, or one where pay at desk is not allowed, pays in the app. For example, a priceValue
     * of 0 always answers false.
     */
    private void isPayAtDesk(final SimpleCallback<Boolean> callback) {

        if (priceValue != 0 && canPayAtDesk && !canPayInApp) {
            callback.onSelection(true);
        } else if (priceValue != 0 && canPayAtDesk) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                    .setAdapter(new PayAtGymDialogAdapter(core), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the first item added in PayAtGymDialogAdapter, which is
                            // 'pay in app'. Reordering those adds would swap the two choices.
                            if (which == 0) {
                                callback.onSelection(false);
                            } else {
                                callback.onSelection(true);
                            }
                        }
                    }).setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the dialog triggers the cancel listener below. That gives
                            // the tap back, and the callback is never called.
                            dialog.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // No choice made: the booking tap is given back.
                            isExecuting = false;
                            book.setEnabled(true);
                        }
                    });

            dialogBuilder.create().show();
        } else {
            callback.onSelection(false);
        }
    }

    /**
     * A yes/no dialog for switching to pay-as-you-go that passes true or false to the callback.
     * Pressing back dismisses it without calling the callback at all.
     */
    private void revertPayG(final SimpleCallback<Boolean> callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(LocaleManager.translate("become_payg"));
        dialog.setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSelection(false);
            }
        });
        dialog.setPositiveButton(LocaleManager.translate("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSelection(true);
            }
        });
        dialog.create().show();
    }

    @Subscribe
    public void onCardScanned(CardScannedEvent event) {
        // Continues the booking flow that was paused for a card scan by showing the booking
        // confirmation again.
        book();
    }

    /**
     * The list adapter for the pay-option dialog. It holds two translated items, pay in app and
     * then pay at desk, and isPayAtDesk depends on that order.
     */
    public static class PayAtGymDialogAdapter extends ArrayAdapter<String> {

        @InjectView(R.id.feature_name)
        TextView str;

        @InjectView(R.id.icon)
        ImageView icon;

        public PayAtGymDialogAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            add(LocaleManager.translate("pay_in_app"));
            add(LocaleManager.translate("pay_at_desk"));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.menu_row, parent, false);
            }

            // Rebinding on each call points str and icon at the row being drawn, including rows
            // that are reused.
            ButterKnife.inject(this, view);

            String string = getItem(position);

            str.setText(string);
            str.setTextColor(getContext().getResources().getColor(android.R.color.black));

            // The icon is chosen by comparing the row's text with the translated 'pay_at_desk', so
            // both texts must come from the same translation.
            if (string.equals(LocaleManager.translate("pay_at_desk"))) {
                Core.picasso.load(R.drawable.status_pay_later_dark).fit().centerInside().into(icon);
            } else {
                Core.picasso.load(R.drawable.status_booked_paid_dark).fit().centerInside().into(icon);
            }
            return view;
        }

    }

    /**
     * An expandable list with a single group, the program, whose header shows eligibility. Its
     * children are the memberships linked to that program in the local database, each shown as a
     * row.
     */
    public static class EligibleAdapter extends BaseExpandableListAdapter {

        List<ProgramMembership> programMemberships;

        private Core core;
        private Program program;

        public EligibleAdapter(Core core, Program program) {
            this.core = core;
            this.program = program;

            refresh();
        }

        /**
         * Reloads the memberships for the program and tells the list to redraw. An empty result
         * gives a group with no children.
         */
        private void refresh() {
            programMemberships = core.getDao(ProgramMembership.class).queryForEq("program_id", program.id);

            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return programMemberships.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return program;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return programMemberships.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // There is only one group, so a fixed id of 0 is enough.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are just positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.eligible, parent, false);
            }

            TextView eligibleText = (TextView) view.findViewById(R.id.eligibleText);
            ImageView eligibleImage = (ImageView) view.findViewById(R.id.eligibleImage);

            // Uses the same test as configureEligibility; since that only shows this list when the
            // test fails, the header normally reads not eligible.
            if (program.isAllowed || program.hasCredits()) {
                eligibleText.setText(LocaleManager.translate("elibible"));
                eligibleImage.setImageResource(R.drawable.status_eligible);
            } else {
                eligibleText.setText(LocaleManager.translate("not_eligible"));
                eligibleImage.setImageResource(R.drawable.status_ineligible);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;

            if (view == null) {
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            // Each child row reads "- " followed by the membership name, for example "- Gold".
            text.setText("- " + programMemberships.get(childPosition).membership.name);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows only list memberships, so tapping them does nothing.
            return false;
        }
    }

}
