/*
 * Downloads the content bundle when the fragment is created and shows an indeterminate progress
 * dialog that the user cannot cancel. The OkHttp callback runs on a background thread, where
 * install unpacks the zip into a sibling directory, swaps it in, copies the search database and
 * records the new content version. Both outcomes go through finish, which records the timing
 * result and then, on the main thread, dismisses the dialog and either opens the home screen or
 * shows a failure toast.
 */
package com.fenletix.payAndNonRenew.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.Analytics;
import com.fenletix.payAndNonRenew.HomeActivity;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStore;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;
import com.fenletix.payAndNonRenew.download.ApiClient;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads the compressed content bundle and unpacks it in place of the installed one, then opens
 * the home screen on a new task. A failed download keeps what was installed.
 */
public class DownloadProgressDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling is blocked because only finish dismisses the dialog, so it stays up until the
        // download ends either way.
        setCancelable(false);

        // The application context is captured because the callback can outlive this fragment and
        // its activity. Starting the home screen from it needs the new-task flag set in finish.
        Context app = getActivity().getApplicationContext();
        // Timing starts here and ends in finish through trackDownloadTime, with success or failure
        // as its argument.
        Analytics.getInstance().markTimingStart();
        ApiClient.downloadContent().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                finish(app, ex);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on every path, including a thrown install
                // error.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx answer becomes an IOException, so it takes the same failure
                        // path as a network error.
                        throw new IOException("Server answered " + r.code());
                    }
                    install(app, r.body().byteStream());
                    finish(app, null);
                } catch (IOException ex) {
                    finish(app, ex);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.download_progress));
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Unpacks beside the bundle first, so the old bundle is replaced only by a complete one.
     */
    private static void install(Context app, InputStream zipped) throws IOException {
        ContentStore store = ContentStoreHolder.getStore();
        File bundle = store.getBundleDir();
        // For a bundle directory named content, the unpacked copy goes to content.download in the
        // same parent directory.
        File unpacked = new File(bundle.getParentFile(), bundle.getName() + ".download");
        // This clears anything left in the sibling directory by an earlier interrupted attempt
        // before the new files are written.
        FileUtils.deleteDirectory(unpacked);
        try (ZipInputStream zip = new ZipInputStream(zipped)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    // copyToFile does not close the input stream, so the zip stays open for the
                    // next entry. Each entry is written under its own name relative to the
                    // unpacked directory.
                    FileUtils.copyToFile(zip, new File(unpacked, entry.getName()));
                }
            }
            // standalone_config.txt serves as the marker of a real bundle. For example, an empty
            // zip or an error page produces no such file and is rejected.
            if (!new File(unpacked, "standalone_config.txt").exists()) {
                throw new IOException("The download holds no content");
            }
        } catch (IOException ex) {
            FileUtils.deleteQuietly(unpacked);
            throw ex;
        }
        // The old bundle is deleted first because moveDirectory will not move onto an existing
        // destination.
        FileUtils.deleteDirectory(bundle);
        FileUtils.moveDirectory(unpacked, bundle);
        // SearchIndex opens the database by name from the app's databases directory.
        FileUtils.copyFile(new File(bundle, "FTS.db"), app.getDatabasePath("FTS.db"));
        // The stored server content date is set from the store's version after the swap.
        AppPreferences.getInstance(app).setServerContentDate(store.getVersion());
    }

    private void finish(Context app, IOException error) {
        // Analytics runs on the callback thread. Only the UI work below is posted to the main
        // thread.
        Analytics.getInstance().trackDownloadTime(error == null);
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissAllowingStateLoss();
            if (error == null) {
                Intent home = new Intent(app, HomeActivity.class);
                // CLEAR_TASK together with NEW_TASK replaces the whole back stack, so the user
                // cannot go back to screens built on the old content.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(home);
            } else {
                Log.e("DownloadProgressDialog", "Download failed", error);
                Toast.makeText(app, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
