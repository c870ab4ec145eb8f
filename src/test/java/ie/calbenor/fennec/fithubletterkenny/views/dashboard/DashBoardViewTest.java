/*
 * Robolectric tests of the dashboard activity. On first start it shows a branch picker, and
 * choosing the first item stores that branch and builds a fourteen-page day pager whose first two
 * pages list the seeded timetable. The floating button and the bottom sheet swap visibility.
 * Expected lists come from TIMETABLE and the current clock, so the assertions hold at any hour of
 * the day.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashBoardViewTest extends AppTest {

    /**
     * The seed's daily timetable of the first branch: start, program.
     */
    private static final String[][] TIMETABLE = {
            {"07:00", "Spinning"}, {"09:00", "HIIT"}, {"12:00", "Boxing"}, {"18:30", "Spinning"}, {"20:00", "Yoga"}};

    /**
     * Gives the program names a day page should show, in timetable order. For today (daysAhead 0)
     * it keeps only slots whose start sorts after the current "HH:mm". Zero-padded 24-hour strings
     * compare lexically in time order, so at 10:15 today gives Boxing, Spinning, Yoga, while any
     * later day gives all five.
     */
    private static List<String> expected(int daysAhead) {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        List<String> names = new ArrayList<>();
        for (String[] slot : TIMETABLE) {
            // Any day after today keeps every slot, whatever the clock says.
            if (daysAhead > 0 || slot[0].compareTo(now) > 0) {
                names.add(slot[1]);
            }
        }
        return names;
    }

    @Test
    public void startPicksABranchAndListsItsClassesForToday() throws Exception {
        // No branch was chosen beforehand, so the activity shows the picker that the next line
        // finds under the tag "branches".
        final DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        SelectBranchDialog branches = waitFor(() -> (SelectBranchDialog) dashboard.getSupportFragmentManager().findFragmentByTag("branches"));
        // Item 0 is the first branch, which the assertion below expects to be stored as
        // "letterkenny".
        shadowOf((AlertDialog) branches.getDialog()).clickOnItem(0);
        EventDates dates = schedule(dashboard);
        assertEquals("letterkenny", Core.instance.preferences.getString("branch", null));
        PagerAdapter days = ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter();
        assertEquals(14, days.getCount());
        assertEquals("Today", days.getPageTitle(0));
        // Page 1 is titled with the moment 86400000 ms (24 hours) ahead, formatted as weekday
        // abbreviation, a newline, day of month and month abbreviation.
        assertEquals(new SimpleDateFormat("E\nd MMM").format(new Date(System.currentTimeMillis() + 86400000L)), days.getPageTitle(1));
        for (int day = 0; day < 2; day++) {
            final ListView list = dayList(dates, day);
            // The loop variable is copied into a final local so the lambda can capture it.
            final int page = day;
            // Lists fill asynchronously, so this waits until the counts match before comparing
            // contents.
            waitFor(() -> names(list).size() == expected(page).size());
            assertEquals(expected(page), names(list));
        }
    }

    @Test
    public void theFabOpensTheSheetAndTheSheetsFabClosesIt() throws Exception {
        // Unlike the first test, the branch is chosen before the activity is built instead of
        // through the picker.
        selectBranch(0);
        DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        schedule(dashboard);
        View fab = dashboard.findViewById(R.id.fab);
        View sheet = dashboard.findViewById(R.id.bottom_sheet);
        // Opening the sheet hides the fab as INVISIBLE rather than GONE, and fab2 inside the sheet
        // reverses both views.
        tap(fab);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.INVISIBLE, fab.getVisibility());
        tap(dashboard.findViewById(R.id.fab2));
        assertEquals(View.INVISIBLE, sheet.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
