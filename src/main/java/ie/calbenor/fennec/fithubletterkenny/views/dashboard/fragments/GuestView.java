/*
 * Builds a single-choice dialog of booking sizes running from one to one more than the event's
 * guest allowance, with the current total already checked. It reports the picked size and its
 * price to mListener, then dismisses itself. total, event and mListener must be set before the
 * dialog is created. total is 1-based, so it is lowered by one to become the checked index.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

/**
 * Picks the places to book: the member and up to the guests the class allows. The listener gets
 * the total and its price; on a credit program the member's own place is not charged.
 */
public class GuestView extends DialogFragment {

    public Integer total;
    public Event event;
    public OnBookingConfigurationChanged mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // There is one slot for the member plus one for each allowed guest. For example, two
        // guests allowed gives the items 1, 2 and 3.
        String[] totals = new String[1 + event.maxGuestsAllowed()];
        for (int i = 0; i < totals.length; i++) {
            totals[i] = String.valueOf(i + 1);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(LocaleManager.translate("guests"))
                .setSingleChoiceItems(totals, total - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int places = which + 1;
                        // With credits, one place is not charged. Picking item 2 (three places) at
                        // a price of 10 charges 2 × 10 = 20; without credits it charges 30.
                        int paid = event.program.hasCredits() ? places - 1 : places;
                        mListener.OnBookingSetup(places, paid * event.program.price);
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public interface OnBookingConfigurationChanged {
        void OnBookingSetup(Integer total, double price);
    }
}
