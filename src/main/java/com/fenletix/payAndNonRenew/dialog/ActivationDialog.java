/*
 * Builds an alert dialog around the dialog_activation form. Tapping the positive button reads the
 * code and password fields at that moment and passes them to the hosting activity's onActivate.
 * The negative button has no listener, so it only closes the dialog.
 */
package com.fenletix.payAndNonRenew.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenletix.hiv.R;

/**
 * Asks for an activation code and password and hands them to the activity, which must implement
 * ActivationDialogListener.
 */
public class ActivationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View form = getActivity().getLayoutInflater().inflate(R.layout.dialog_activation, null);
        EditText code = (EditText) form.findViewById(R.id.etCode);
        EditText password = (EditText) form.findViewById(R.id.etPassword);
        // The cast to ActivationDialogListener runs only when the positive button is tapped. A
        // host activity that lacks the interface therefore shows the dialog normally and throws a
        // ClassCastException only on that tap.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.activation_title)
                .setView(form)
                .setPositiveButton(R.string.activation_activate, (dialog, which) ->
                        ((ActivationDialogListener) getActivity()).onActivate(
                                code.getText().toString(), password.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public interface ActivationDialogListener {
        void onActivate(String code, String password);
    }
}
