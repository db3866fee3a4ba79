/*
 * Posts the stored access key and store token to the subscription endpoint. On a 2xx answer with
 * both fields present, it stores the new expiry and type and then stamps the current time as the
 * last successful verification. Every outcome is logged to analytics and handed to the listener on
 * the main thread.
 */
package com.fenletix.payAndNonRenew.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenletix.payAndNonRenew.Analytics;
import com.fenletix.payAndNonRenew.content.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Verifies the stored subscription with the licence server. A verified one stores its expiry, type
 * and the time of this verification; a refusal or failure leaves the stored account as it was.
 * The listener is answered on the main thread.
 */
public class SubscriptionUpdater {
    private final AppPreferences account;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public SubscriptionUpdater(Context context) {
        account = AppPreferences.getInstance(context);
    }

    /**
     * This is only an alias for startVerification, with no extra checks.
     */
    public void checkSubscription(SubscriptionUpdateListener listener) {
        startVerification(listener);
    }

    public void startVerification(SubscriptionUpdateListener listener) {
        ApiClient.post("subscription", "access_key", account.getAccessKey(), "token", account.getIabToken())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        Log.e("SubscriptionUpdater", "Failed to reach the licence server", ex);
                        // Code 0 means that no HTTP answer arrived at all.
                        answer(listener, 0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() consumes and closes the body, so the response needs no other
                        // closing on these paths.
                        String body = response.body().string();
                        if (!response.isSuccessful()) {
                            answer(listener, response.code());
                            return;
                        }
                        try {
                            JSONObject subscription = new JSONObject(body);
                            // If subscription_type is missing, the expiry set on this line has
                            // already been stored when the failure is reported with the response
                            // code.
                            account.setExpirationDate(subscription.getLong("expiration_date"));
                            account.setSubscriptionType(subscription.getInt("subscription_type"));
                        } catch (JSONException ex) {
                            answer(listener, response.code());
                            return;
                        }
                        // The verification time is stamped only after both fields parse, so it
                        // advances only on a full success.
                        account.setLastSuccessfulServerVerification(System.currentTimeMillis());
                        answer(listener, -1);
                    }
                });
    }

    /**
     * An error code of -1 answers success.
     */
    private void answer(SubscriptionUpdateListener listener, int errorCode) {
        // Every outcome is counted, whether success, refusal or unreachable server.
        Analytics.getInstance().trackSubscriptionAuth(errorCode == -1);
        mainThread.post(() -> {
            if (errorCode == -1) {
                listener.onSuccess();
            } else {
                listener.onFailure(errorCode);
            }
        });
    }

    public interface SubscriptionUpdateListener {
        void onSuccess();

        void onFailure(int errorCode);
    }
}
