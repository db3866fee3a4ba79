/*
 * Shows and changes the account's subscription and content state: labels for subscription expiry,
 * content version and remaining activations, plus buttons whose visibility refreshStatusLabels
 * sets from the account. A subscription can come from Google Play billing, from an activation code
 * entered in ActivationDialog, or from server verification; the billing and code paths end in a
 * license or redeem call whose listener refreshes the labels or reports an error. Removing content
 * shows a blocking progress dialog, runs DeactivateTask, and on completion restarts the app at
 * NoContentActivity. onStart refreshes the labels from stored state, then again once the server's
 * latest content date arrives.
 */
package com.fenletix.payAndNonRenew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.dialog.ActivationDialog;
import com.fenletix.payAndNonRenew.download.ActivationClient;
import com.fenletix.payAndNonRenew.download.ApiClient;
import com.fenletix.payAndNonRenew.download.DeactivateTask;
import com.fenletix.payAndNonRenew.download.SubscriptionUpdater;
import com.fenletix.payAndNonRenew.billing.BillingHelper;
import com.fenletix.payAndNonRenew.error.BillingResult;
import com.fenletix.payAndNonRenew.error.PurchaseInfo;

import java.io.IOException;
import java.text.DateFormat;

/**
 * Implements the four listener interfaces itself, so billing, activation dialog, activation client
 * and deactivation results all arrive as methods on this activity.
 */
public class ManageAccountActivity extends BaseActivity implements BillingHelper.BillingListener, ActivationDialog.ActivationDialogListener, ActivationClient.ActivationListener, DeactivateTask.DeactivateListener {
    /**
     * Null when Google Play subscriptions are disabled in resources; onActivityResult checks for
     * that before forwarding.
     */
    private BillingHelper billingHelper;
    /**
     * Created by startContentRemoval and dismissed by both deactivation callbacks, which rely on
     * it already existing.
     */
    private ProgressDialog progressDialog;
    // Text widgets that can be changed based on the status of the account and content
    private TextView contentStatusLabel;
    private TextView subscriptionStatusLabel;
    private TextView remainingActivationsLabel;
    
    // Buttons at bottom of the screen that can be hidden or shown based on account and content status
    private Button downloadUpdateButton;
    private Button renewButton;
    private Button activateButton;
    private Button deactivateButton;
    private Button manageSubscriptionButton;

    // This is used for displaying popups.
    private final ManageAccountActivity self = this;

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        setContentView(R.layout.activity_manage_account);
        
        // Get the text fields
        contentStatusLabel = (TextView) findViewById(R.id.tvContentStatusLabel);
        subscriptionStatusLabel = (TextView) findViewById(R.id.tvSubscriptionStatusLabel);
        remainingActivationsLabel = (TextView) findViewById(R.id.tvRemaining);

        // Get the button references
        downloadUpdateButton = (Button) findViewById(R.id.btnDownloadUpdate);
        renewButton = (Button) findViewById(R.id.btnRenewSubscription);
        activateButton = (Button) findViewById(R.id.btnActivate);
        deactivateButton = (Button) findViewById(R.id.btnDeactivate);
        manageSubscriptionButton = (Button) findViewById(R.id.btnManageSubscription);
        
        // Set the version number
        TextView versionLabel = (TextView) findViewById(R.id.tvVersionLabel);
        try {
            // Flag 0 asks for basic package info, which is enough to read versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionString = packageInfo.versionName;
            versionLabel.setText(getResources().getString(R.string.version, versionString));
        } catch (PackageManager.NameNotFoundException ex) {
            // Falls back to a fixed label when the package lookup fails.
            versionLabel.setText(R.string.version_unknown);
        }
        
        // "Back" button
        findViewById(R.id.btnBack).setOnClickListener(new ManageAccountClickListener(this));
        
        // Google Play In-App billing
        if (isGooglePlaySubscriptionEnabled()) {
            String base64EncodedPublicKey = getString(R.string.b64pubKey);
            billingHelper = new BillingHelper(this, base64EncodedPublicKey);
            billingHelper.startSetup(BillingSetupListener.instance);
        } else {
            // No in-app billing needed
            renewButton.setVisibility(View.GONE);
            // An explicit null marks billing as unavailable for onActivityResult.
            billingHelper = null;
        }

    }

    final void onBackClick(View button) {
        this.finish();
    }

    /**
     * Setup failure is only logged; nothing on screen changes in response.
     */
    static final void onBillingSetupFinished(BillingResult result) {
        if (result.isFailure()) {
            // Oh noes, there was a problem.
            Log.d("AccountScreen", "Problem setting up In-app Billing: "+result);
        }
    }

    @Override
    public void showDownloadDialog() {
        // Every download dialog opened from this screen, including through onClickUpdate, first
        // sets the account's prompt-for-update flag to false.
        account.setPromptForUpdate(false);
        super.showDownloadDialog();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Labels show stored account data at once, before the network reply comes back.
        refreshStatusLabels();
        
        // The fetch runs through OkHttp; on failure it only logs, leaving the labels from the
        // first refresh in place.
        Call dateOp = ApiClient.fetchLatestVersionDate(this);
        dateOp.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                Log.e("AccountScreen", "Failed to get latest content date");
            }

            @Override
            public void onResponse(Call client, Response response) throws IOException {
                String latestContentDate = response.body().string();
                Log.i("AccountScreen", "Got latest content date: "+latestContentDate);
                // Stored on the account before refreshing, because refreshStatusLabels reads the
                // latest date from there.
                account.setServerContentDate(latestContentDate);
                // This callback runs on OkHttp's worker thread, and views may only be changed on
                // the UI thread.
                runOnUiThread(() -> onLatestDateFetched());
            }
            final void onLatestDateFetched() {
                ManageAccountActivity.this.refreshStatusLabels();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the billing helper can handle responses to flows it launched;
        // skipped when billing is disabled.
        if (billingHelper != null)
            billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onClickRenew(View view) {
        String subsId = getString(R.string.google_play_sku);
        Log.i("AccountScreen", "Trying to request purchase for "+subsId);
        // Display the payment UI:
        try {
            // Request code 0; this activity is the BillingListener, so the outcome comes back
            // through onPurchaseFinished.
            billingHelper.launchPurchaseFlow(this, subsId, 0, this);
        } catch (BillingHelper.BillingException ex) {
        }
    }
    
    public void onClickUpdate(View view) {
        showDownloadDialog();
    }
    
    public void onClickActivate(View view) {
        Log.i("AccountScreen", "clicked the redeem button");
        // Looks for an existing subscription before asking for a code: an active one refreshes the
        // labels and shows a toast, otherwise the activation dialog opens.
        SubscriptionUpdater checker = new SubscriptionUpdater(this);
        checker.startVerification(new SubscriptionUpdater.SubscriptionUpdateListener() {

            @Override
            public void onSuccess() {
                ManageAccountActivity.this.refreshStatusLabels();
                
                if (ManageAccountActivity.this.account.isSubscriptionActive()) {
                    // Notify user that their Google Play subscription was verified
                    Toast.makeText(ManageAccountActivity.this.self, "Google play subscription found.", Toast.LENGTH_SHORT).show();
                } else {
                    // Show activation code prompt
                    ActivationDialog dialog = new ActivationDialog();
                    dialog.show(ManageAccountActivity.this.getFragmentManager(), "activation");
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // Show activation code prompt
                ActivationDialog dialog = new ActivationDialog();
                // A failed check also falls back to the code prompt, so the user can still
                // activate by hand.
                dialog.show(ManageAccountActivity.this.getFragmentManager(), "activation");
            }
        });
    }
    
    public void onClickDeactivate(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Removal starts only after the user confirms; cancel dismisses the dialog with no side
        // effects.
        builder.setTitle(R.string.dialog_remove_content_title)
                .setMessage(R.string.dialog_remove_content)
                .setPositiveButton(R.string.remove, new RemoveContentDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    final void onRemoveContentConfirmed(DialogInterface dialog, int id) {
        startContentRemoval();
    }

    public void onClickManage(View view) {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(marketIntent);
    }
    
    public void onClickOtherApps(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=pub:Example Publisher"));
        startActivity(i);
    }
    
    public void refreshStatusLabels() {
        // Rebuilds every status label and button visibility from the account and data store;
        // called on start, after the latest date arrives, after verification and after activation.
        String currentContentVersion = dataStore.getVersion();
        DateFormat formatter = DateFormat.getDateTimeInstance();
        // The same expiration date feeds both the valid-until and the expired-on wording.
        String formattedPeriodEnd = formatter.format(account.getExpirationDate());
        String latestVersion = account.getServerContentDate();
        String subscriptionLabelText;
        String contentVersionLabelText;

        // Deal with the subscripition status
        if (account.isSubscriptionActive()) {
            // Subscription current and still valid. Show when it is valid to
            subscriptionLabelText = getString(R.string.subs_validUntil, formattedPeriodEnd);

            // Hide options to resubscribe because there is currently a valid subscription
            activateButton.setVisibility(View.GONE);
            renewButton.setVisibility(View.GONE);
        } else {
            // Subscription has lapsed. Show when it lapsed.
            subscriptionLabelText = getString(R.string.subs_expiredOn, formattedPeriodEnd);

            // Turn back on options to resubscribe
            activateButton.setVisibility(View.VISIBLE);
            renewButton.setVisibility(View.VISIBLE);
        }

        subscriptionStatusLabel.setText(subscriptionLabelText);

        // Compose the label for the content version.
        // Offer the ability to download an up-to-date copy, but only if:
        //  (1) The user is subscribed
        //  (2) The latest version differs from the current one
        //  (3) The current version is known
        if (account.isSubscriptionActive() && !currentContentVersion.equals(latestVersion) && !currentContentVersion.isEmpty()) {
            // Content out of date. Offer to update it
            downloadUpdateButton.setVisibility(View.VISIBLE);
            // Example: an active subscription with current version "A" and server version "B"
            // shows the update button and a label naming "B"; an empty current version always
            // takes the else branch.
            contentVersionLabelText = getString(R.string.content_updateAvailable, latestVersion);
        } else {
            // Content up to date. Hide option to update it
            downloadUpdateButton.setVisibility(View.GONE);
            contentVersionLabelText = getString(R.string.content_lastUpdate, currentContentVersion);
        }

        this.contentStatusLabel.setText(contentVersionLabelText);

        // Show the account options and remaining activations based on the account type
        if (!account.isSubscriptionActive()) {
            // User does not have a current subscription.
            this.manageSubscriptionButton.setVisibility(View.GONE);
            this.deactivateButton.setVisibility(View.GONE);
        } else if (account.getSubscriptionType() == 1) {
            this.manageSubscriptionButton.setVisibility(View.GONE);
            this.deactivateButton.setVisibility(View.VISIBLE);
            
            // Show remaining activations, if we have record of it
            if (!account.isActivationCountUnknown()) {
                int remaining = account.getRemainingInstalls();
                // getQuantityString picks the plural form from remaining and also formats that
                // number into the text, so 1 selects the singular string and 3 the plural one.
                String message = getResources().getQuantityString(R.plurals.activationsRemaining, remaining, remaining);
                this.remainingActivationsLabel.setVisibility(View.VISIBLE);
                this.remainingActivationsLabel.setText(message);
            }
        } else if (account.getSubscriptionType() == 0) {
            this.manageSubscriptionButton.setVisibility(View.VISIBLE);
            this.deactivateButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDeactivateSuccess() {
        // Closes the progress dialog shown by startContentRemoval before reporting the result.
        progressDialog.dismiss();
        new AlertDialog.Builder(this)
            .setMessage(R.string.deactivate_success)
            .setNegativeButton(android.R.string.ok, new DeactivationDoneDialogListener(this))
            .show();
    }

    final void onRestartAfterDeactivation(DialogInterface dialog, int id) {
        // NEW_TASK together with CLEAR_TASK empties the back stack, so no screen that showed the
        // removed content can be returned to.
        Intent intent = new Intent(self, NoContentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDeactivateError(String errorMessage, boolean objectsRemoved) {
        progressDialog.dismiss();
        // When objects were removed despite the error, the content is gone anyway, so the user
        // sees the success message with the removal-done listener.
        if (objectsRemoved) {
            new AlertDialog.Builder(this)
            .setMessage(R.string.deactivate_success)
            .setNegativeButton(android.R.string.ok, new RemovalDoneDialogListener(this))
            .show();
        } else {
            // Otherwise the error text is shown and the user stays on this screen.
            new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(errorMessage)
                .setNegativeButton(android.R.string.ok, null)
                .show();
        }
    }

    final void onRestartAfterRemoval(DialogInterface dialog, int id) {
        Intent intent = new Intent(self, NoContentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivate(String code, String pass) {
        // Called by ActivationDialog with the entered code and password; passing this as listener
        // routes the outcome to onActivationSuccess or onError.
        ActivationClient client = new ActivationClient(this);
        client.redeem(code, pass, this);
    }
    
    // Override the event handler from BillingHelper.BillingListener
    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseInfo info) {
        // Give user feedback based on whether or not the subscription request was successful.
        if (result.isFailure()) {
            Log.d("AccountScreen", "Subscription purchase failed");
            // Notify user that the Google Play purchase failed
            new AlertDialog.Builder(this)
                    .setTitle("Pocket Reference")
                    .setMessage("You did not subscribe. You may already be subscribed.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        
        Log.d("AccountScreen", "Item purchased: "+result);
        Log.d("AccountScreen", "Purchase Info: "+info);
        Analytics.getInstance().purchaseMode = true;
        
        // Reset remaining activations counter
        account.setRemainingInstalls(0);
        
        // The purchase is sent to the server, then its token is used to check the license, whose
        // result drives the label refresh or error toast.
        ApiClient.recordPurchase(info);
        
        ActivationClient client = new ActivationClient(this);
        client.checkLicense(info.getToken(), this);
    }

    // Listener for ActivationClient.checkLicense and ActivationClient.redeem methods
    @Override
    public void onActivationSuccess() {
        refreshStatusLabels();
    }
    
    @Override
    public void onError(int statusCode, String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        // Both redeem and license-check failures land here and set this flag.
        account.setActivationFailed(true);
    }
    
    private void startContentRemoval() {
        // Indeterminate and non-cancelable, so the user waits until one of the deactivation
        // callbacks dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Removing Content");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        
        // The task gets the account and reports back through onDeactivateSuccess or
        // onDeactivateError, since this activity is its listener.
        DeactivateTask task = new DeactivateTask(this, account);
        task.execute();
    }

    /**
     * @return true if Google Play subscriptions are enabled in the app resources
     */
    private boolean isGooglePlaySubscriptionEnabled() {
        // Returns true only when the resource is true; in every other case it logs and returns
        // false.
        if (getResources().getBoolean(R.bool.login_googlePlaySubscription)) {
            return getResources().getBoolean(R.bool.login_googlePlaySubscription);
        }

        Log.e("ManageAccountActivity", "Cannot find res/bool login_googlePlaySubscription");

        return false;
    }
}
