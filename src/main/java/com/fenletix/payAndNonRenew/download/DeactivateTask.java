package com.fenletix.payAndNonRenew.download;

import android.os.AsyncTask;

import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

import java.io.IOException;

import okhttp3.Response;

/**
 * Removes the installed content, then tells the licence server to release this install. Runs off
 * the main thread; the listener is answered on it.
 */
public class DeactivateTask extends AsyncTask<Void, Void, String> {
    private final DeactivateListener listener;
    private final AppPreferences account;
    private boolean contentRemoved = false;

    public DeactivateTask(DeactivateListener listener, AppPreferences account) {
        this.listener = listener;
        this.account = account;
    }

    /**
     * Returns null on success, else the message to show.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // Content is removed first, so a server failure still leaves it gone; contentRemoved
            // tells the listener which step failed.
            ContentStoreHolder.getStore().deleteBundle();
            contentRemoved = true;
            try (Response response = ApiClient.post("deactivate", "access_key", account.getAccessKey()).execute()) {
                // A refusal passes the server's body on as the message.
                return response.isSuccessful() ? null : response.body().string();
            }
        } catch (IOException ex) {
            return ex.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        if (errorMessage == null) {
            listener.onDeactivateSuccess();
        } else {
            // AsyncTask makes the background write to contentRemoved visible here on the main
            // thread.
            listener.onDeactivateError(errorMessage, contentRemoved);
        }
    }

    public interface DeactivateListener {
        void onDeactivateSuccess();

        void onDeactivateError(String errorMessage, boolean objectsRemoved);
    }
}
