/*
 * Posts either a redeem form with code and password or a licence form with a store token. Both
 * share one OkHttp callback. A 2xx JSON answer is written field by field into AppPreferences. A
 * network failure, a non-2xx status or bad JSON becomes an error code and message, and every
 * outcome is posted to the listener through one main-looper Handler.
 */
package com.fenletix.payAndNonRenew.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.Analytics;
import com.fenletix.payAndNonRenew.content.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends an activation code or a store purchase token to the licence server. An accepted answer
 * stores the account; otherwise the listener gets the server's message. The listener is answered
 * on the main thread.
 */
public class ActivationClient {
    private final Context context;
    private final AppPreferences account;
    /**
     * OkHttp calls back on its own threads, so answers are posted through this handler to keep
     * listener calls on the UI thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ActivationClient(Context context) {
        this.context = context;
        account = AppPreferences.getInstance(context);
    }

    public void redeem(String code, String password, ActivationListener listener) {
        // withPassword is true only here, so only code-and-password attempts are counted in
        // analytics.
        send(ApiClient.post("redeem", "code", code, "password", password), listener, true);
    }

    public void checkLicense(String token, ActivationListener listener) {
        send(ApiClient.post("license", "token", token), listener, false);
    }

    private void send(Call call, ActivationListener listener, boolean withPassword) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // Code 0 marks that no HTTP answer arrived, as distinct from a real status such as
                // 403.
                answer(listener, withPassword, 0, context.getString(R.string.activation_no_server));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so on a refusal the server's own text
                // becomes the error message shown to the user.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    answer(listener, withPassword, response.code(), body);
                    return;
                }
                try {
                    JSONObject user = new JSONObject(body);
                    // access_key, expiration_date and subscription_type are required, because
                    // getString, getLong and getInt throw when a key is missing, while username is
                    // optional. Fields stored before the failing one keep their new values.
                    account.setAccessKey(user.getString("access_key"));
                    account.setUsername(user.optString("username"));
                    // The whole answer is kept, which lets other code read extra fields such as
                    // remaining_installs from it.
                    account.setAccessKeyVerificationData(user);
                    account.setExpirationDate(user.getLong("expiration_date"));
                    account.setSubscriptionType(user.getInt("subscription_type"));
                } catch (JSONException ex) {
                    // A malformed 2xx answer reports its status code, for example 200, together
                    // with the JSON parser's message.
                    answer(listener, withPassword, response.code(), ex.getMessage());
                    return;
                }
                answer(listener, withPassword, -1, null);
            }
        });
    }

    /**
     * An error code of -1 answers success.
     */
    private void answer(ActivationListener listener, boolean withPassword, int errorCode, String errorMsg) {
        // Analytics records only whether the call succeeded, and it runs on the callback thread
        // before the post.
        if (withPassword) {
            Analytics.getInstance().trackPasswordAuth(errorCode == -1);
        }
        mainThread.post(() -> {
            if (errorCode == -1) {
                listener.onActivationSuccess();
            } else {
                listener.onError(errorCode, errorMsg);
            }
        });
    }

    public interface ActivationListener {
        void onActivationSuccess();

        void onError(int errorCode, String errorMsg);
    }
}
