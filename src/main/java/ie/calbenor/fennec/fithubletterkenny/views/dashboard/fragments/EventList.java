/*
 * Shows the future events of one day in a list with pull-to-refresh and an empty-state image, and
 * posts row clicks on the core bus. onCreateView takes the day from the "date" argument, cuts it
 * to local midnight and hands it to EventAdapter. The adapter fetches events through Event.getAll,
 * keeps only future ones and sorts them by start time. The first display, a pull and a ClassEvent
 * for the same day each call Event.deleteAll for the day and then reload. The fragment is on the
 * bus from onCreate until onDestroy.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ClassEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.utis.Parser;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellText;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

public class EventList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.list)
    ListView list;

    @InjectView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @InjectView(R.id.empty)
    ImageView empty;


    /**
     * Created in onCreate and set to null in onDestroy; refreshAdapter does nothing once it is
     * null.
     */
    EventAdapter adapter;
    @Inject
    Core core;

    /**
     * Holds the day at local midnight; onClassEvent compares event dates to it with equals, so
     * both values need the same zeroed time.
     */
    Date date;
    /**
     * Formats the day into the preference key that reload writes.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Inject
    public EventList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to Core; onDestroy undoes the bus registration.
        core = (Core) getActivity().getApplicationContext();
        core.bus.register(this);

        this.adapter = new EventAdapter(core);
        // A load still running when a reload ends fills the list later, so the empty image
        // follows every change of the rows, also of a load that ends after onDestroy.
        final EventAdapter rows = this.adapter;
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                empty.setVisibility(rows.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter = null;

        core.bus.unregister(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null and contain "date", which ClassDatesAdapter.getItem
        // supplies.
        if (!getArguments().containsKey("date")) {
            throw new RuntimeException("This fragments needs a date as argument");
        }

        Date d = (Date) getArguments().getSerializable("date");


        // NORMALIZE DATE

        Calendar c = Calendar.getInstance();
        // Zeroing hour, minute, second and millisecond maps any moment of a day to the same value,
        // e.g. 14:25:07.300 becomes 00:00:00.000 of that day.
        c.setTime(d);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);

        date = c.getTime();

        View rootView = inflater.inflate(R.layout.event_list, container, false);

        ButterKnife.inject(this, rootView);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current rows; the tapped Event is wrapped and
                // posted for any bus subscriber.
                core.bus.post(new ClassRowClickedEvent(adapter.getItem(position)));
            }
        });

        // setDate clears the rows and starts the adapter's own fetch, and the empty image shows
        // while the count is still zero.
        adapter.setDate(date);

        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        }


        refresh.setOnRefreshListener(this);
        // The first display always goes through the same delete-and-reload path as a pull.
        onRefresh();

        loadColors();

        return rootView;

    }

    public void loadColors() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Subscribe
    public void onClassEvent(final ClassEvent event) {

        // Bus events may arrive off the main thread, so the check and the reload run on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {

                try {
                    // Only an event on this page's day triggers a reload, and none starts while
                    // the spinner shows one running; any exception in this check is swallowed.
                    if (event.getEvent().date != null && event.getEvent().date.equals(date)) {
                        if (!refresh.isRefreshing()) {
                            onRefresh();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * Asks the adapter to fetch again and sets the empty image from the row count at that moment;
     * rows that arrive later update it through the observer registered in onCreate.
     */
    private void refreshAdapter() {
        if (adapter != null) {

            adapter.refresh();

            if (adapter.getCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onRefresh() {
        Event.deleteAll(date);
        reload();
    }


    public void reload() {
        // Stores false under the day's yyyy-MM-dd key in the shared preferences before fetching.
        core.preferences.edit().putBoolean(dateFormat.format(date), false).apply();

        // The spinner stays on until one of the callbacks below turns it off.
        refresh.setRefreshing(true);

        Event.getAll(date, new SyncCallback<List<Event>>() {
            @Override
            public void onFinishSync(List<Event> data) {
                refresh.setRefreshing(false);
                refreshAdapter();
            }

            @Override
            public void onError(RetrofitError error) {

                // The toast needs an attached activity and shows only while the spinner is still
                // on; the spinner is switched off either way.
                if (getActivity() != null) {

                    if (refresh.isRefreshing()) {
                        Toast.makeText(getActivity(), "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                    }
                }


                refresh.setRefreshing(false);
            }
        });
    }


    public static class EventAdapter extends ArrayAdapter<Event> {

        /**
         * Prevents overlapping fetches: while it is true, refresh only clears the rows, and the
         * running fetch fills them when it ends. It is reset in finally and in onError so the next
         * refresh can fetch.
         */
        private boolean isExecuting = false;
        private Date date;
        LayoutInflater inflater;
        Context context;
        Core core;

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


        @Inject
        public EventAdapter(Core core) {
            // The superclass receives Core as its context and a platform row layout, but getView
            // below inflates its own row layout instead.
            super(core, android.R.layout.simple_list_item_1);

            this.core = core;
            this.context = Core.instance.getApplicationContext();
            this.inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        public void setDate(Date date) {
            this.date = date;
            refresh();

        }

        public void refresh() {
            // ArrayAdapter's clear, add and sort notify registered observers by default, so the
            // empty image follows each change.
            clear();

            if (!isExecuting) {
                isExecuting = true;

                Event.getAll(date, new SyncCallback<List<Event>>() {
                    @Override
                    public void onFinishSync(List<Event> data) {
                        try {

                            for (Event e : data) {
                                // Events for which isFuture is false are dropped, so a past day
                                // can end up with no rows.
                                if (e.isFuture()) {
                                    add(e);
                                }
                            }

                            // Orders rows by start time: each timeStart is parsed as HH:mm and the
                            // difference in milliseconds decides. For example, 09:30 against 10:00
                            // gives -1800000, so 09:30 comes first. If a time fails to parse, the
                            // pair compares as equal.
                            sort(new Comparator<Event>() {

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                                @Override
                                public int compare(Event lhs, Event rhs) {
                                    int ms = 0;

                                    try {
                                        Date startL = simpleDateFormat.parse(lhs.timeStart);
                                        Date startR = simpleDateFormat.parse(rhs.timeStart);

                                        ms = (int) (startL.getTime() - startR.getTime());
                                    } catch (ParseException e) {

                                    }

                                    return ms;

                                }
                            });

                            // Any exception while filling or sorting is swallowed, and the finally
                            // block clears isExecuting in every case.
                            notifyDataSetChanged();
                        } catch (Exception e) {

                        } finally {
                            isExecuting = false;
                        }

                    }

                    @Override
                    public void onError(RetrofitError error) {
                        isExecuting = false;
                    }
                });


            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every position and convertView is not reused. The inject
            // call binds this row's views into the adapter's fields, replacing the previous row's
            // views.
            View item = inflater.inflate(R.layout.event_row, parent, false);
            ButterKnife.inject(this, item);

            Event event = getItem(position);

            // NAME
            name.setText(event.program.name);
            name.setBold();

            // SCHEDULE
            schedule.setText(
                    Parser.timeParse(event.timeStart) + " - " +
                            Parser.timeParse(event.timeFinish));
            schedule.setLight();

            //LEVEL
            level.setText(event.level);
            level.setLight();


            Timber.d(event.getPic());
            // BACKGROUND IMAGE
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The level icon always shows the same drawable, fitted and centered inside its view
            // through the shared Picasso instance.
            Core.picasso.load(R.drawable.event_icon_level).fit().centerInside().into(levelIcon);
            background.setImage(event.getPic());

            return item;
        }

    }


    /**
     * Bus message that carries the Event of a tapped row; the list's item click listener posts it.
     */
    public static class ClassRowClickedEvent {

        private Event event;

        public ClassRowClickedEvent(Event event) {
            this.event = event;
        }

        public Event getEvent() {
            return event;
        }


    }


}
