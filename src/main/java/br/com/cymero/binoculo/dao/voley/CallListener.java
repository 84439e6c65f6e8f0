/*
 * Joins Volley's success and error callbacks with a pre-execute hook.
 * GerenicAbstractDaoImp.addRequest calls onPreExecute before queuing when a request's error
 * listener is one of these, so the progress dialog is up before any answer can arrive; onResponse
 * or onErrorResponse then closes it. Dialogs are shown only when the context is an Activity that
 * is not finishing.
 */
package br.com.cymero.binoculo.dao.voley;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Success and error listener of a request. With a message it shows a progress dialog until the
 * answer; on an error with an OnDialogButtonClick it offers a retry dialog.
 */
public class CallListener<T> implements Response.Listener<T>, Response.ErrorListener, VolleyOnPreExecute {

    protected Context context;
    private String message;
    private OnDialogButtonClick onDialogButtonClick;
    /**
     * Set only between onPreExecute and the first answer; dismiss clears it.
     */
    private ProgressDialog progressDialog;

    public CallListener(Context context, String message, OnDialogButtonClick onDialogButtonClick) {
        this.context = context;
        this.message = message;
        this.onDialogButtonClick = onDialogButtonClick;
    }

    @Override
    public void onPreExecute() {
        if (message != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it; it
            // stays until a response or an error.
            progressDialog = ProgressDialog.show(context, null, message, true, false);
        }
    }

    @Override
    public void onResponse(T response) {
        // A subclass overriding onResponse has to call this to close the progress dialog.
        dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismiss();
        // With no button handler, an error only closes the progress dialog; any retry is left to
        // onPositiveClick.
        if (onDialogButtonClick != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage("Problema de conexão")
                    .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogButtonClick.onPositiveClick();
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogButtonClick.onNegativeClick();
                        }
                    })
                    .show();
        }
    }

    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss does nothing.
        progressDialog = null;
    }
}
