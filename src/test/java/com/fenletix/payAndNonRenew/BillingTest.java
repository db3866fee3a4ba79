/*
 * Covers purchases when the store's billing is not set up, and the path of a completed purchase:
 * posted to /purchase, licence checked at /license, with a refused licence shown as a toast
 * carrying the server's text.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenletix.hiv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTestSupport {

    @Test
    public void withNoStoreSetupFailsAndAPurchaseAnswersUnpaid() {
        NoContentActivity noContent = start(NoContentActivity.class);
        // Without billing set up, subscribing is disabled on the no-content screen.
        assertFalse(noContent.findViewById(R.id.btnSubscribe).isEnabled());

        ManageAccountActivity account = start(ManageAccountActivity.class);
        // Renewing from the account screen is expected to end in an alert saying the user did not
        // subscribe.
        account.findViewById(R.id.btnRenewSubscription).performClick();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("You did not subscribe. You may already be subscribed.", message.getText().toString());
    }

    @Test
    public void aPurchaseHandedToTheHelperIsRecordedAndItsLicenceChecked() throws Exception {
        // /license answers 403, so the licence step is refused and its body becomes the toast text
        // below.
        serve("/purchase", 200, "recorded");
        serve("/license", 403, "The licence server refused this request.");
        NoContentActivity screen = start(NoContentActivity.class);
        screen.onClickSubscribe(null);
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"handbook_subscription\",\"purchaseToken\":\"tok-1\"}");
        // Feeds the purchase result straight back: RESPONSE_CODE 0 with purchase JSON holding
        // product id and token.
        screen.onActivityResult(0, Activity.RESULT_OK, result);

        // The purchase and licence calls finish off the main thread, so the test waits for the
        // toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The licence server refused this request.", ShadowToast.getTextOfLatestToast());
        // The JSON fields arrive form-encoded: productId and the purchaseToken sent as token.
        assertTrue(requests.contains("POST /purchase productId=handbook_subscription&token=tok-1"));
        assertTrue(requests.contains("POST /license token=tok-1"));
        // After the refused licence, no tracker hit may carry value=1.
        assertTrue(trackerHits().stream().noneMatch(hit -> hit.contains("value=1")));
    }
}
