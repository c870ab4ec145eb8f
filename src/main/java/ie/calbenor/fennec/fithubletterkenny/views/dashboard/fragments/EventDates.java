/*
 * Hosts a swipeable pager with one page per day, starting at today, and a floating button that
 * expands and contracts a sheet. onCreate reads the number of weeks from the stored config and
 * builds a ClassDatesAdapter with seven pages per week. onCreateView then binds the views and
 * attaches that adapter. Each page is an EventList fragment that receives its day as the "date"
 * argument. The fragment is registered on the core bus from onCreate until onDestroy.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.fabtransitionactivity.SheetLayout;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

import timber.log.Timber;

public class EventDates extends Fragment implements SheetLayout.OnFabAnimationEndListener {

    @InjectView(R.id.fab)
    ImageView mFab;
    @InjectView(R.id.fab2)
    ImageView mFab2;


    @InjectView(R.id.bottom_sheet)
    SheetLayout mSheetLayout;

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.strip)
    PagerTabStrip strip;

    @Inject
    Core core;
    ClassDatesAdapter adapter;


    @Inject
    public EventDates() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to Core and replaces any injected value; onDestroy
        // undoes the bus registration.
        core = (Core) getActivity().getApplicationContext();
        core.bus.register(this);

        // Config rows must match both name and key; only the first match's value is parsed as a
        // double.
        HashMap<String, Object> filter = new HashMap<>();
        filter.put("name", "classes");
        filter.put("key", "weeks_display");

        // Kept when no row matches (get(0) on an empty list throws), when the value is not a
        // number, or when the lookup fails; 4 weeks gives 28 pages.
        double weeks = 4;

        try {
            Config config = core.getDao(Config.class).queryForFieldValues(filter).get(0);
            weeks = Double.parseDouble(config.value);

        } catch (Exception e) {
            Timber.e("Using default weeks_display");
        }

        // The cast binds tighter than the multiplication, so a stored 2.5 becomes 2 and then 14
        // pages. The adapter is injected here because getItem needs its core before the pager asks
        // for a page.
        this.adapter = new ClassDatesAdapter(getChildFragmentManager(), (int)weeks * 7);
        core.inject(adapter);
    }


    @OnClick(R.id.fab)
    void onFabClick() {
        mSheetLayout.expandFab();
    }

    @OnClick(R.id.fab2)
    void onFab2Click() {
        mSheetLayout.contractFab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.event_dates, container, false);
        // Fills the @InjectView fields; pager, strip, mFab and mSheetLayout stay null until this
        // runs.
        ButterKnife.inject(this, rootView);

        pager.setAdapter(adapter);

        loadColors();

        mFab.bringToFront();

        // The sheet animates out of mFab and reports the end of each animation here, where
        // onFabAnimationEnd does nothing.
        mSheetLayout.setFab(mFab);
        mSheetLayout.setFabAnimationEndListener(this);

        return rootView;
    }


    public void loadColors() {
        // Both tab colors are color ids stored as string resources and resolved by Color.getById.
        strip.setTextColor(Color.getById(getString(R.string.datepicker_text)));
        strip.setTabIndicatorColor(Color.getById(getString(R.string.datepicker_indicator)));
    }

    @Override
    public void onFabAnimationEnd() {
    }


    /**
     * Supplies one EventList page per day: position 0 is today and position n is n days later.
     */
    public static class ClassDatesAdapter extends FragmentStatePagerAdapter {


        private SimpleDateFormat dayNameFormat;
        private SimpleDateFormat dayMonthFormat;
        private int days;

        @Inject
        Core core;


        /**
         * days is the fixed page count returned by getCount. The formatters give the short day
         * name and the day with a short month, in the default locale.
         */
        public ClassDatesAdapter(FragmentManager fm, int days) {
            super(fm);

            // SETS THE AMOUNT OF DAYS

            this.days = days;
            this.dayNameFormat = new SimpleDateFormat("E");
            this.dayMonthFormat = new SimpleDateFormat("d MMM");

        }

        @Override
        public Fragment getItem(int position) {

            // Each page is a new EventList that reads its day from the "date" key, the same key
            // EventList requires.
            Fragment fragment = new EventList();
            core.inject(fragment);

            Bundle bundle = new Bundle();
            bundle.putSerializable("date", getDateByIndex(position));
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return days;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String tab = "";

            Date date = getDateByIndex(position);

            // Today's tab shows only the localized today string; every other tab shows two lines,
            // the day name above the day and month.
            if (DateUtils.isToday(date.getTime())) {
                tab += Core.instance.getString(R.string.today);
            } else {
                tab += dayNameFormat.format(date) + "\n";
                tab += dayMonthFormat.format(date);
            }

            return tab;
        }

        /**
         * Adds i days to the current moment, so the time of day is kept; EventList later clears it
         * to midnight.
         */
        private Date getDateByIndex(int i) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, i);

            return c.getTime();
        }
    }

}
