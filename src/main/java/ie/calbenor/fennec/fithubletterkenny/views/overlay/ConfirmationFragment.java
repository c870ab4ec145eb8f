/*
 * Shows a confirm-or-cancel dialog with translated texts and passes the outcome to a single
 * listener. The positive button calls onConfirmed. The negative button and a cancel by back press
 * or outside touch both call onCancelled. setListener must be called before the dialog is shown,
 * because every path calls the listener directly.
 */
package ie.calbenor.fennec.fithubletterkenny.views.overlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

/**
 * Asks the user to confirm; the listener hears the answer, and a dismissed dialog counts as
 * cancelled.
 */
public class ConfirmationFragment extends DialogFragment {

    private ConfirmationListener listener;

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(LocaleManager.translate("are_you_sure"))
                .setPositiveButton(LocaleManager.translate("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmed();
                    }
                })
                .setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelled();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A button click dismisses the dialog without cancelling it, so this runs only for a true
        // cancel. The negative button and a cancel therefore each report onCancelled once, never
        // twice.
        listener.onCancelled();
    }

    public interface ConfirmationListener {
        void onConfirmed();

        void onCancelled();
    }
}
