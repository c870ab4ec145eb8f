/*
 * Reads the stored branches when the dialog is built and lists their names in the same order. The
 * index a tap gives therefore maps straight back to its Branch, which is posted on Core's bus for
 * any subscriber. core is filled by injection, which must have happened before an item is tapped.
 */
package ie.calbenor.fennec.fithubletterkenny.views.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the stored branches; a pick posts BranchSelectedEvent.
 */
public class SelectBranchDialog extends DialogFragment {

    @Inject
    Core core;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is final so the click listener reads the same list the names came from. It is
        // not read again, so a branch stored after the dialog opens is not offered.
        final List<Branch> branches = Branch.allBranches();
        String[] names = new String[branches.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = branches.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        core.bus.post(new BranchSelectedEvent(branches.get(which)));
                    }
                })
                .create();
    }
}
