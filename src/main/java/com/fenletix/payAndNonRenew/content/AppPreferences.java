/*
 * A single shared set of typed getters and setters over four private SharedPreferences files:
 * subscription and sync state, account credentials with verification data, user state, and the
 * counters behind the rating prompt. Each getter returns a fixed default when its key is absent,
 * so a fresh install reads as expired, unnotified and never launched. Setters write with apply(),
 * except setRemainingInstalls, which uses commit(). The access-key verification data is kept as
 * one JSON string and parsed again on every read, so its fields change only by replacing or
 * editing that string.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;

    /**
     * The first caller's Context opens the preference files; later calls return the same object
     * and ignore their argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Holds expiration, notification, subscription type, purchase token, content date and
     * account-flag keys.
     */
    private SharedPreferences defaultPrefs;
    /**
     * Holds the access key, username, password and the JSON verification blob.
     */
    private SharedPreferences accessKeyPrefs;
    private SharedPreferences userStatePrefs;
    /**
     * Holds the launch count, first-launch date, crash flag and don't-show-again flag used by
     * AppRater.
     */
    private SharedPreferences appRatePrefs;

    private AppPreferences(Context context) {
        defaultPrefs = context.getSharedPreferences("standardDefaults", Context.MODE_PRIVATE);
        accessKeyPrefs = context.getSharedPreferences("AccessCodeVerificationData", Context.MODE_PRIVATE);
        userStatePrefs = context.getSharedPreferences("SG_USER_STATE", Context.MODE_PRIVATE);
        appRatePrefs = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Compares epoch milliseconds, and equality still counts as active: a stored 5000 with a clock
     * of 5000 gives true, and a clock of 5001 gives false. With no stored date the default 0 is in
     * the past, so the result is inactive.
     */
    public boolean isSubscriptionActive() {
        long currentDate = System.currentTimeMillis();
        long expirationDate = getExpirationDate();
        return expirationDate >= currentDate;
    }

    public boolean isExpirationNotified() {
        return defaultPrefs.getBoolean("SG_WAS_NOTIFIED_OF_EXPIRATION", false);
    }

    /**
     * The boxed Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public void setExpirationNotified(Boolean notificationPerformed) {
        defaultPrefs.edit().putBoolean("SG_WAS_NOTIFIED_OF_EXPIRATION", notificationPerformed).apply();
    }

    public long getExpirationDate() {
        return defaultPrefs.getLong("SG_EXPIRATION_DT", 0L);
    }

    public void setExpirationDate(long expDate) {
        defaultPrefs.edit().putLong("SG_EXPIRATION_DT", expDate).apply();
    }

    public void setTrialAvailable(boolean isTrialAvailable) {
        defaultPrefs.edit().putBoolean("SG_IS_TRIAL_AVAILABLE", isTrialAvailable).apply();
    }

    /**
     * Zero means no expired-subscription notification has been recorded yet.
     */
    public long getLastExpiredNotificationDate() {
        return defaultPrefs.getLong("SG_LAST_EXPIRED_NOTIFICATION_DT", 0L);
    }

    public void setLastExpiredNotificationDate(long date) {
        defaultPrefs.edit().putLong("SG_LAST_EXPIRED_NOTIFICATION_DT", date).apply();
    }

    /**
     * An unset type reads as 0, which hasGooglePlaySubscription treats as store billing.
     */
    public int getSubscriptionType() {
        return defaultPrefs.getInt("SG_SUBSCRIPTION_TYPE", 0);
    }

    public void setSubscriptionType(int subscriptionType) {
        defaultPrefs.edit().putInt("SG_SUBSCRIPTION_TYPE", subscriptionType).apply();
    }

    /**
     * Defaults to an empty string rather than null, so hasGooglePlaySubscription can call isEmpty
     * directly.
     */
    public String getIabToken() {
        return defaultPrefs.getString("IAB_TOKEN", "");
    }

    public void setIabToken(String iabToken) {
        defaultPrefs.edit().putString("IAB_TOKEN", iabToken).apply();
    }

    public boolean isTryDownloadLater() {
        return defaultPrefs.getBoolean("SG_TRY_DOWNLOAD_LATER", false);
    }

    public void setTryDownloadLater(boolean tryDownloadLater) {
        defaultPrefs.edit().putBoolean("SG_TRY_DOWNLOAD_LATER", tryDownloadLater).apply();
    }

    /**
     * Unlike the token, this defaults to null, so callers must check for null before using the
     * date text.
     */
    public String getServerContentDate() {
        return defaultPrefs.getString("SG_SERVER_CONTENT_DT", null);
    }

    public void setServerContentDate(String serverContentDate) {
        defaultPrefs.edit().putString("SG_SERVER_CONTENT_DT", serverContentDate).apply();
    }

    /**
     * Zero means the server has never confirmed the account.
     */
    public long getLastSuccessfulServerVerification() {
        return defaultPrefs.getLong("SG_LAST_SUCCESSFUL_SERVER_VERIFICATION_DT", 0L);
    }

    public void setLastSuccessfulServerVerification(long date) {
        defaultPrefs.edit().putLong("SG_LAST_SUCCESSFUL_SERVER_VERIFICATION_DT", date).apply();
    }

    public void setPromptForUpdate(boolean promptForUpdate) {
        defaultPrefs.edit().putBoolean("SG_PROMPT_FOR_UPDATE", promptForUpdate).apply();
    }

    public void setActivationFailed(boolean activationFailed) {
        defaultPrefs.edit().putBoolean("SG_ACTIVATION_FAILED", activationFailed).apply();
    }

    public void setSubscriptionLapsed(boolean subscriptionLapsed) {
        defaultPrefs.edit().putBoolean("SG_SUBSCRIPTION_LAPSED", subscriptionLapsed).apply();
    }

    /**
     * The menu badge shows while a failed activation or a lapsed subscription is recorded.
     */
    public boolean hasAccountBadge() {
        // There are no getters for these two flags, so this reads their keys directly; either one
        // being true is enough.
        return defaultPrefs.getBoolean("SG_ACTIVATION_FAILED", false)
                || defaultPrefs.getBoolean("SG_SUBSCRIPTION_LAPSED", false);
    }

    /**
     * Subscription type 0 is billing through Google Play, which needs its purchase token.
     */
    public boolean hasGooglePlaySubscription() {
        // Because the type defaults to 0, a stored token with no stored type also returns true.
        return getSubscriptionType() == 0 && !getIabToken().isEmpty();
    }

    public String getAccessKey() {
        // An absent access key reads as "", while an absent username or password reads as null.
        return accessKeyPrefs.getString("AccessKeyPref", "");
    }

    public void setAccessKey(String accessKey) {
        accessKeyPrefs.edit().putString("AccessKeyPref", accessKey).apply();
    }

    public String getUsername() {
        return accessKeyPrefs.getString("Username", null);
    }

    public void setUsername(String username) {
        accessKeyPrefs.edit().putString("Username", username).apply();
    }

    public String getPassword() {
        return accessKeyPrefs.getString("Password", null);
    }

    /**
     * The string is stored exactly as given under the Password key.
     */
    public void setPassword(String pwHash) {
        accessKeyPrefs.edit().putString("Password", pwHash).apply();
    }

    /**
     * The default "{}" yields an empty object, and text that fails to parse also yields an empty
     * object, so readers see missing keys instead of an exception.
     */
    private JSONObject getAccessKeyVerificationData() {
        try {
            String jsonStr = accessKeyPrefs.getString("AccessKeyVerificationDataPref", "{}");
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Replaces the whole blob, so any field not present in userData, remaining_installs included,
     * is dropped.
     */
    public void setAccessKeyVerificationData(JSONObject userData) {
        accessKeyPrefs.edit().putString("AccessKeyVerificationDataPref", userData.toString()).apply();
    }

    public boolean isInstitutional() {
        JSONObject userData = getAccessKeyVerificationData();
        // A missing or non-numeric value reads as 0, so only a stored 1 makes the account
        // institutional.
        return (userData.optInt("is_institutional", 0) == 1);
    }

    public boolean isActivationCountUnknown() {
        // Tells a missing count apart from a stored zero, which getRemainingInstalls cannot do
        // because it also returns 0 when the key is absent.
        return !getAccessKeyVerificationData().has("remaining_installs");
    }

    public int getRemainingInstalls() {
        JSONObject userData = getAccessKeyVerificationData();
        return userData.optInt("remaining_installs", 0);
    }

    /**
     * Edits a single field inside the blob and keeps the others; if the stored text does not
     * parse, it returns without writing anything.
     */
    public void setRemainingInstalls(int remainingInstalls) {
        try {
            String jsonStr = accessKeyPrefs.getString("AccessKeyVerificationDataPref", "{}");
            JSONObject userData = new JSONObject(jsonStr);
            userData.put("remaining_installs", remainingInstalls);
            // commit() writes synchronously on the calling thread, and the success value it
            // returns is not checked.
            accessKeyPrefs.edit().putString("AccessKeyVerificationDataPref", userData.toString()).commit();
        } catch (JSONException e) {
            return;
        }
    }

    public boolean hasAppCrashed() {
        return appRatePrefs.getBoolean("pref_app_has_crashed", false);
    }

    /**
     * No method in this class sets the flag back to false, so after one crash the rating prompt
     * stays off.
     */
    public void markAppCrashed() {
        appRatePrefs.edit().putBoolean("pref_app_has_crashed", true).apply();
    }

    public long getFirstLaunchDate() {
        return appRatePrefs.getLong("date_firstlaunch", 0L);
    }

    /**
     * Overwrites any earlier value; AppRater also calls it to restart the waiting period.
     */
    public void setFirstLaunchDateToNow() {
        appRatePrefs.edit().putLong("date_firstlaunch", System.currentTimeMillis()).apply();
    }

    public long getLaunchCount() {
        return appRatePrefs.getLong("launch_count", 0L);
    }

    public void incrementLaunchCount() {
        // The first call on a fresh install stores 1.
        long launchCount = getLaunchCount() + 1;
        appRatePrefs.edit().putLong("launch_count", launchCount).apply();
    }

    public void resetLaunchCount() {
        appRatePrefs.edit().putLong("launch_count", 0L).apply();
    }

    public boolean isDontShowAgain() {
        return appRatePrefs.getBoolean("dont_show_again", false);
    }

    public void setDontShowAgain(boolean val) {
        appRatePrefs.edit().putBoolean("dont_show_again", val).apply();
    }
}
