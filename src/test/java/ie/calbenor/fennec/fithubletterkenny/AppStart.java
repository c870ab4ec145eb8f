/*
 * Drives the app from launch to the schedule the way a user would. At each step it waits for the
 * next screen by running the main looper through AppTest.waitFor. show lays a screen out at a
 * fixed 1080 by 1920 size and prints its visible texts depth first through print. Only then does
 * it try to save a picture, so the text dump survives even where drawing fails.
 */
package ie.calbenor.fennec.fithubletterkenny;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, not a test: launches the launcher activity against the backend
 * stand-in, picks the branch given as -Dbranch (0 by default) when asked, turns to the day given as
 * -Dday (0, today, by default) and prints the texts on each screen, writing target/branches.png and
 * target/schedule.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        final DashBoardView dashboard = Robolectric.buildActivity(DashBoardView.class).setup().get();
        // The cast yields null until the picker is added under the tag "branches", which keeps
        // waitFor polling.
        SelectBranchDialog branches = waitFor(() -> (SelectBranchDialog) dashboard.getSupportFragmentManager().findFragmentByTag("branches"));
        AlertDialog dialog = (AlertDialog) branches.getDialog();
        show("branches", dialog.getWindow().getDecorView());
        // Integer.getInteger reads the -D system property and falls back to 0 when it is absent or
        // not a number.
        shadowOf(dialog).clickOnItem(Integer.getInteger("branch", 0));
        waitFor(() -> {
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // More than one child fragment means the pager has built at least two day pages, so
            // the page change below has pages to move to.
            return shown instanceof EventDates && shown.getChildFragmentManager().getFragments().size() > 1;
        });
        ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(Integer.getInteger("day", 0));
        // settle is used rather than waitFor because nothing marks the moment the chosen day's
        // list has filled.
        settle();
        show("schedule", dashboard.getWindow().getDecorView());
    }

    private static void show(String name, View screen) throws Exception {
        // A decor view drawn by hand has no size yet, so it is measured and laid out before
        // printing or drawing; otherwise children would have zero size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println("== " + name);
        print(screen);
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("(no picture: " + e + ")");
        }
    }

    private static void print(View view) {
        // A hidden view returns before its children are visited, so nothing under a hidden parent
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become " / " so each text prints on a single line.
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
