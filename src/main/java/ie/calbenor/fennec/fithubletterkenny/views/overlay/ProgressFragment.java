/*
 * Builds an indeterminate progress dialog with the translated "loading" text. Nothing here
 * dismisses it or reports progress, so whoever shows the fragment must also dismiss it.
 */
package ie.calbenor.fennec.fithubletterkenny.views.overlay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

/**
 * Shows that a request to the backend is running.
 */
public class ProgressFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(LocaleManager.translate("loading"));
        return dialog;
    }
}
