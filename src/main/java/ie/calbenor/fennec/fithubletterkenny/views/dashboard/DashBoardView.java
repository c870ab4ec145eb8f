/*
 * Main activity that gets a branch chosen and then shows that branch's schedule, swapping
 * fragments in its content area as bus events arrive. With no selected branch, it lists the
 * branches and either posts the only one as selected or opens SelectBranchDialog. Once
 * selectBranch's chain posts ColorEvent, EventDates is shown. Tapping a class row pushes
 * EventDetail on the back stack. Other events show a trainer or facility, reload credits or start
 * a card scan.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import cardpayment.CardScanner;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ColorEvent;
import ie.calbenor.fennec.fithubletterkenny.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.fithubletterkenny.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.TimeBookable;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxImage;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxTextView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDetail;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * The launcher: picks a branch when none is selected, then shows its class schedule, and a class
 * when its row is tapped.
 */
public class DashBoardView extends FragmentActivity {

    @Inject
    Core core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Core) getApplication()).inject(this);
        core.bus.register(this);
        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment itself.
        if (savedInstanceState == null) {
            // A branch already held in core means the schedule can be shown without syncing.
            if (core.branch == null) {
                loadBranches();
            } else {
                show(new EventDates(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    /**
     * The namespace's branches: one is selected at once, several are offered.
     */
    private void loadBranches() {
        core.syncHelper.fetchBranches(new SyncCallback<List<Branch>>() {
            @Override
            public void onFinishSync(List<Branch> branches) {
                // Exactly one branch is posted as selected; zero or several open the dialog.
                if (branches.size() == 1) {
                    core.bus.post(new BranchSelectedEvent(branches.get(0)));
                } else {
                    SelectBranchDialog dialog = new SelectBranchDialog();
                    core.inject(dialog);
                    dialog.show(getSupportFragmentManager(), "branches");
                }
            }

            @Override
            public void onError(RetrofitError error) {
                Toast.makeText(core, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(Fragment fragment, boolean back) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        // Only pushed screens such as the class detail go on the back stack, so back from them
        // returns to the schedule.
        if (back) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets a swap driven by a sync answer go through even after the
        // activity's state was saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A selected branch has been synced: its schedule is shown.
     */
    @Subscribe
    public void onColorEvent(ColorEvent event) {
        // ColorEvent comes at the end of SyncHelper.selectBranch, so it fires once the branch's
        // config, colours, words and memberships are stored.
        show(new EventDates(), false);
    }

    @Subscribe
    public void onClassRowClicked(EventList.ClassRowClickedEvent event) {
        Bundle arguments = new Bundle();
        // EventDetail receives only the event id, under "event".
        arguments.putString("event", event.getEvent().id);
        Fragment detail = new EventDetail();
        detail.setArguments(arguments);
        show(detail, true);
    }

    /**
     * Shows the trainer's or facility's name and picture.
     */
    @Subscribe
    public void onTimeBookableViewRequest(TimeBookableViewRequest request) {
        // Inflated without a parent because the dialog hosts it.
        View view = getLayoutInflater().inflate(R.layout.picture_name_row, null);
        ((GlofoxTextView) view.findViewById(R.id.name)).setText(request.timeBookable.name);
        ((GlofoxImage) view.findViewById(R.id.picture)).setCircleImage(request.timeBookable.getPic());
        new AlertDialog.Builder(this).setView(view).show();
    }

    @Subscribe
    public void onCreditsRefresh(CreditsRefreshEvent event) {
        // Skipped when nobody is signed in.
        if (core.user != null) {
            core.user.loadCredits(null);
        }
    }

    @Subscribe
    public void onScanCardPetition(ScanCardPetitionEvent event) {
        new CardScanner().scan(core.bus);
    }

    /**
     * Asks the dashboard to show a trainer or facility.
     */
    public static class TimeBookableViewRequest {
        /**
         * The trainer or facility whose name and getPic picture are shown.
         */
        public TimeBookable timeBookable;

        public TimeBookableViewRequest(TimeBookable timeBookable) {
            this.timeBookable = timeBookable;
        }
    }

    /**
     * Asks the dashboard to reload the signed-in member's credits.
     */
    public static class CreditsRefreshEvent {
    }
}
