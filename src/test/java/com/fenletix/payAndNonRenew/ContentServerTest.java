/*
 * Tests content transfer with the server: downloading the zipped bundle from /content.zip, keeping
 * installed content when the zip is broken, the /update check on home start with its prompt, and
 * the account screen reading /version. Each test plays the server through serve and waits on the
 * logged requests, toasts or dialogs that the app's background work produces.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServerTest extends AppTestSupport {

    /**
     * Zips each top-level file of the sample under its bare name, so the archive has no folders;
     * SAMPLE must contain only plain files.
     */
    private static byte[] zippedSample() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : SAMPLE.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(FileUtils.readFileToByteArray(file));
            }
        }
        return bytes.toByteArray();
    }

    private static void assertDownloading(android.app.Activity screen) {
        // Applies the pending fragment commit so the download fragment can be found by its tag.
        screen.getFragmentManager().executePendingTransactions();
        assertTrue(screen.getFragmentManager().findFragmentByTag("download").isAdded());
    }

    @Test
    public void downloadInstallsTheBundleAndOpensHome() throws Exception {
        serve("/content.zip", 200, zippedSample());
        NoContentActivity screen = start(NoContentActivity.class);
        screen.findViewById(R.id.btnDownload).performClick();
        assertDownloading(screen);

        // A one-slot array lets the lambda store the intent it found, since captured locals must
        // be effectively final.
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), className(home[0]));
        assertTrue(ContentStoreHolder.getStore().hasConfig());
        assertTrue(app.getDatabasePath("FTS.db").length() > 0);
        // A finished download records the bundle's version as the server content date.
        assertEquals("2026-12-01", AppPreferences.getInstance(app).getServerContentDate());
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("variable=Time") && hit.contains("label=Success")));
    }

    @Test
    public void failedDownloadKeepsTheInstalledContent() throws Exception {
        installContent();
        // A body that is not a complete zip must fail the install without touching the content
        // already there.
        serve("/content.zip", 200, "not a complete zip".getBytes());
        start(NoContentActivity.class).findViewById(R.id.btnDownload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The download failed. Your content was kept as it was.", ShadowToast.getTextOfLatestToast());
        // The version stays that of the content installed before the failed download.
        assertEquals("2026-12-01", ContentStoreHolder.getStore().getVersion());
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("variable=Time") && hit.contains("label=Fail")));
    }

    @Test
    public void anotherServerVersionPromptsForTheUpdate() throws Exception {
        installContent();
        serve("/update", 200, "1");
        start(HomeActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Home sends the installed version as the query; the trailing space is the empty body in
        // the request log.
        assertTrue(requests.contains("GET /update?version=2026-12-01 "));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The same dialog is clicked twice: first declined, logging Ignore, then accepted, logging
        // Accept.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("action=Ignore")));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("action=Accept")));
        // Accepting is expected to fetch /content.zip.
        waitFor(() -> requests.contains("GET /content.zip "));
    }

    @Test
    public void theSameServerVersionAsksNothing() throws Exception {
        installContent();
        serve("/update", 200, "0");
        start(HomeActivity.class);
        waitFor(() -> requests.contains("GET /update?version=2026-12-01 "));
        // After the request is seen, the sleep gives the response time to arrive and waitFor(() ->
        // true) idles the looper once, so a prompt would exist before the assertNull.
        Thread.sleep(200);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void accountScreenShowsTheServersVersion() throws Exception {
        installContent();
        AppPreferences account = AppPreferences.getInstance(app);
        // 86,400,000 ms is one day, so the subscription is current and the account screen shows
        // content status.
        account.setExpirationDate(System.currentTimeMillis() + 86_400_000L);
        account.setSubscriptionType(1);
        serve("/version", 200, "2026-12-24");
        ManageAccountActivity screen = start(ManageAccountActivity.class);
        TextView content = screen.findViewById(R.id.tvContentStatusLabel);
        // The label is filled from the /version body once the request returns.
        waitFor(() -> content.getText().toString().equals("Content update available: 2026-12-24"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDownloadUpdate).getVisibility());
        screen.findViewById(R.id.btnDownloadUpdate).performClick();
        assertDownloading(screen);
        // Starting the download from the account screen clears the account badge.
        assertFalse(account.hasAccountBadge());
    }
}
