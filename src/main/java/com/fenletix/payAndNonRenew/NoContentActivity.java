package com.fenletix.payAndNonRenew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.billing.BillingHelper;
import com.fenletix.payAndNonRenew.error.BillingResult;
import com.fenletix.payAndNonRenew.error.PurchaseInfo;
import com.fenletix.payAndNonRenew.dialog.ActivationDialog;
import com.fenletix.payAndNonRenew.download.ActivationClient;
import com.fenletix.payAndNonRenew.download.ApiClient;
import com.fenletix.payAndNonRenew.download.SubscriptionUpdater;
import com.fenletix.payAndNonRenew.account.AccountLockHelper;

/*************************

 This activity is shown when there is no locally-cached copy of the content. It shows links for
 downloading the content.

 **************************/
public class NoContentActivity
        extends BaseActivity
        implements
        BillingHelper.BillingListener,
        BillingHelper.SetupFinishedListener,
        BillingHelper.PurchaseListener,
        ActivationDialog.ActivationDialogListener,
        ActivationClient.ActivationListener
{
    /*
     * Billing-related members
     */
    private BillingHelper billingHelper;      // The helper object
    /**
     * Set only from a successful setup callback. The subscribe and login clicks check it to decide
     * whether to look for an existing subscription first, and onDestroy checks it before
     * disposing.
     */
    private boolean billingReady = false;           // Is it ready to handle requests?
    /**
     * Keeps the purchase listener from being registered more than once if setup reports success
     * again.
     */
    private boolean billingListenerSet = false;     // Have we set the billing listener?

    /* UI items */
    private Button subscribeButton;
    private Button renewButton;
    private Button contactButton;

    /*
     * onCreate() - Initialize this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_content);

        /*
         * If needed, splice in the "Account Expired" view in place of the
         * product description
         */
        boolean isLocked = getIntent().getBooleanExtra("IsContentLocked", false);
        // The "IsContentLocked" extra defaults to false, so the expired-account view shows only
        // when a caller sets it.
        if (isLocked) findViewById(R.id.expiredContentLayout).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.expiredContentLayout).setVisibility(View.GONE);

        /** Capture references to UI components which we may need to manipulate **/
        subscribeButton = (Button) findViewById(R.id.btnSubscribe);
        renewButton = (Button) findViewById(R.id.btnRenew);
        contactButton = (Button) findViewById(R.id.btnContact);


        /*
         * Initialize IAB and query product details.
         */
        if (isGooglePlayConfigured()) {
            // billingHelper stays null when Google Play is not configured, and every later use
            // checks for null.
            billingHelper = new BillingHelper(this, getString(R.string.b64pubKey));
            billingHelper.startSetup(this);
        }
        else {
            subscribeButton.setVisibility(View.GONE);
            billingHelper = null;
        }


        /*
         * The description area is always hidden and only the "Download Content" action
         * is shown.
         */
        getResources().getBoolean(R.bool.login_notRequired);
        boolean noLogin = true;
        if (noLogin) hideDescription();
        if (account.isTryDownloadLater() || noLogin) {
            showDownloadOnly();
        }
    }

    @Override
    public void showDownloadDialog(){
        /* Make sure only the download button is visible before showing the download dialog. */
        showDownloadOnly();
        // Clears the resume flag that onCreate reads, so a later onCreate does not treat the
        // download as resumed. The buttons are switched first and the base dialog is shown last.
        account.setTryDownloadLater(false);
        super.showDownloadDialog();
    }

    @Override
    public void onDestroy() {

        // Only a helper whose setup succeeded is disposed. A failure from dispose is ignored
        // because the helper is dropped right after.
        if (billingReady && billingHelper!=null) {
            try {
                billingHelper.dispose();
            } catch (BillingHelper.BillingException e) {
                /* blindly absorb, we're done with it anyway */
            }
        }
        billingHelper = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded. With no helper, only the base class sees it.
        if (billingHelper != null) billingHelper.handleActivityResult(requestCode, resultCode, data);
    }
    /***********
     * Click handlers
     ***********/

    /* Subscribe click */
    public void onClickSubscribe(View view) {

        // With billing ready, an existing Google Play subscription is checked first and may have
        // its token activated instead of a new purchase. Otherwise the purchase flow starts
        // directly.
        ContentAccessAction action = new ContentAccessAction(ContentAccessAction.SUBSCRIBE);
        if (billingReady) {
            new SubscriptionUpdater(this).checkSubscription(action);
        } else {
            action.performAction();
        }
    }

    /* Login click */
    public void onClickLogin(View view) {

        ContentAccessAction action = new ContentAccessAction(ContentAccessAction.LOGIN);
        if (billingReady) {
            /*
             * Check for an existing Google Play subscription before performing the action.
             */
            new SubscriptionUpdater(this).checkSubscription(action);

        } else {
            action.performAction();
        }
    }

    /* Download button click */
    public void onClickDownload(View view) {
        showDownloadDialog();
    }

    /* Renew button click */
    public void onClickRenew(View view) {
        AccountLockHelper.openStore(this);
    }

    /* Contact support button click */
    public void onClickContact(View view) {
        AccountLockHelper.emailSupport(this);
    }


    /*****************
     * Implement interface SetupFinishedListener
     ******************/
    @Override
    public void onBillingSetupFinished(BillingResult result) {

        Log.d("NoContentScreen", "IAB Setup response: " + result);
        // A failed setup leaves billingReady false, so the click handlers skip the subscription
        // check and act at once.
        billingReady = result.isSuccess();
        if (!result.isSuccess()) {
            // oops...
            Log.d("NoContentScreen", "Problem setting up In-app Billing: " + result);
            subscribeButton.setEnabled(false);
        } else {
            // The IAB helper is reporting that it's ready to handle requests.

            // Set the purchase listener
            if (!billingListenerSet && billingHelper!=null) {
                billingHelper.setPurchaseListener(this);
                billingListenerSet = true;
            }
        }
    }

    /*****************
     * Implement interface PurchaseListener
     ******************/
    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
        // purchase is read only when the result is not a failure. A successful result for any
        // other product id is ignored.
        if (result.isFailure()) {
            Log.i("NoContentScreen", "Error purchasing: " + result);

        } else if (purchase.getProductId().equals(getString(R.string.google_play_sku))) {
            // bought item!

            Log.i("NoContentScreen", "Item purchased: " + purchase);
            // Only a purchase of the configured SKU is recorded, and only then is its token sent
            // for license activation.
            Analytics.getInstance().purchaseMode = true;

            ApiClient.recordPurchase(purchase);

            // Instantiate our activation helper and activate the purchase token
            ActivationClient client = new ActivationClient(this);
            client.checkLicense(purchase.getToken(), this);
        }
    }

    /*****************
     * Implement interface ActivationDialogListener
     ******************/
    @Override
    public void onActivate(String emailAddr, String activationKey) {
        // Instantiate a client and check the activation key
        ActivationClient clnt = new ActivationClient(this);
        clnt.redeem(emailAddr, activationKey, this);
    }

    @Override
    public void onActivationSuccess() {
        // Shared by the purchase-token and activation-key checks, since both pass this activity as
        // the listener.
        showDownloadDialog();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Present a toast showing the error and do nothing else
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * A lapsed subscription gets the nocontent_subscribe caption, and an active one gets
     * nocontent_purchase_subscription.
     */
    @Override
    public void onSubscriptionChanged(boolean active) {

        // Track if the user's subscription is lapsed
        account.setSubscriptionLapsed(!active);

        // If the user's subscription has lapsed, change the button text
        if (!active)
            ((Button) findViewById(R.id.btnSubscribe)).setText(
                    getString(R.string.nocontent_subscribe)
            );

        else
            ((Button) findViewById(R.id.btnSubscribe)).setText(
                    getString(R.string.nocontent_purchase_subscription)
            );
    }

    /***** Utility Methods *****/
    private void hideDescription() {
        findViewById(R.id.layoutDescription).setVisibility(View.GONE);
    }

    private void showDownloadOnly() {
        findViewById(R.id.btnSubscribe).setVisibility(View.GONE);
        findViewById(R.id.btnLogin).setVisibility(View.GONE);
        findViewById(R.id.btnDownload).setVisibility(View.VISIBLE);
    }

    private boolean isGooglePlayConfigured() {

        // Load up the supportsGooglePlay config value
        boolean supportsGooglePlay;
        // Returns true only when the login_googlePlaySubscription resource is true. A false value
        // also logs the message below.
        if (getResources().getBoolean(R.bool.login_googlePlaySubscription))
            supportsGooglePlay =
                    getResources().getBoolean(R.bool.login_googlePlaySubscription);
        else {
            Log.e("NoContentActivity", "Cannot find res/bool login_googlePlaySubscription");
            supportsGooglePlay = false;
        }

        return supportsGooglePlay;
    }

    /*****
     * This listener handles the case where the user might already have a Google Play
     * subscription. If so, the subscription's token is activated; otherwise the requested
     * action is performed.
     *
     * It is passed to SubscriptionUpdater, which notifies it whether the subscription check
     * succeeded or failed.
     ******/
    private class ContentAccessAction implements SubscriptionUpdater.SubscriptionUpdateListener {
        /**
         * SUBSCRIBE and LOGIN are the only values performAction acts on. Any other value does
         * nothing.
         */
        public static final int SUBSCRIBE = 0;
        public static final int LOGIN =  1;

        /* The type of access action we want to perform. Use the values defined in the constants
         * above to let the class know how to dispatch these callbacks.
         */
        private int actionType;

        public ContentAccessAction(int action) {
            actionType = action;
        }

        /*
         * SubscriptionUpdateListener.onSuccess() callback
         */
        @Override
        public void onSuccess() {

            // On success, a stored Google Play subscription has its token activated instead of the
            // requested action. The action runs only when no subscription is found.
            if (account.hasGooglePlaySubscription()) {
                Toast.makeText(NoContentActivity.this,
                        "Google Play subscription detected.", Toast.LENGTH_SHORT).show();

                // Instantiate our activation helper and activate the purchase
                // token for this user
                new ActivationClient(NoContentActivity.this)
                        .checkLicense(
                                account.getIabToken(),
                                NoContentActivity.this);
            }
            else performAction();
        }

        /*
         * SubscriptionUpdateListener.onFailure() callback
         */
        @Override
        public void onFailure(int errorCode) {
            // A failed check falls back to the requested action, so the failure does not block
            // purchase or login.
            performAction();
        }

        /*
         * Open the purchase flow, show the activation dialog, or do nothing depending on
         * actionType.
         */
        private void performAction()
        {
            try {
                switch (actionType) {
                    case SUBSCRIBE:
                        // With no helper, SUBSCRIBE does nothing. The subscribe button is hidden
                        // in onCreate in that case.
                        if (billingHelper != null) {
                            billingHelper.launchPurchaseFlow(
                                    NoContentActivity.this,
                                    getString(R.string.google_play_sku),
                                    0,
                                    NoContentActivity.this);
                        }
                        break;
                    case LOGIN:
                        new ActivationDialog().show(getFragmentManager(), "activation");
                        break;
                    default:
                        break;
                }
            } catch (BillingHelper.BillingException ignore) {}
        }
    }

}
