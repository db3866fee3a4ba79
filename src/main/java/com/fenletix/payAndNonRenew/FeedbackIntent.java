/*
 * Builds a ready-to-send support e-mail intent. The constructor fills in the recipient and
 * subject, then a body that lists the device model and OS release, the package id and version, the
 * content version, free and total space on the data partition, and the uptime, followed by the
 * subject. Preferences and the content store supply the versions and subscription details, and
 * private static helpers format the byte counts and the uptime. The day, hour and minute labels
 * are static fields that the constructor overwrites from resources before formatUptime reads them,
 * so that order matters.
 */
package com.fenletix.payAndNonRenew;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

import java.text.DateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * An Intent subclass that opens an e-mail draft with feedback
 * and device details.
 */
public class FeedbackIntent extends Intent {
    private static String daysLabel = "Days";
    private static String hoursLabel = "Hours";
    private static String minutesLabel = "Minutes";

    /**
     * Parceling reuses Intent's own creator, so an instance read back from a Parcel comes out as a
     * plain Intent.
     */
    public static Parcelable.Creator CREATOR = Intent.CREATOR;

    /**
     * Package-private shortcut with a fixed default subject; BaseActivity uses it for menu id 3.
     */
    FeedbackIntent(Context c) {
        this(c, "Handbook App Feedback");
    }

    public FeedbackIntent(Context c, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to e-mail apps, and the
        // recipient comes from EXTRA_EMAIL.
        super(Intent.ACTION_SENDTO);
        setData(Uri.parse("mailto:"));

        // The email address to use
        putExtra(Intent.EXTRA_EMAIL,
                new String[]{c.getResources().getString(R.string.feedback_email_tech_support)});

        putExtra(Intent.EXTRA_SUBJECT, subject);

        StringBuilder sb = new StringBuilder();

        // The labels must be assigned here, before formatUptime is called further down, or the
        // uptime would use the previous or default labels.
        daysLabel = c.getResources().getString(R.string.time_days);
        hoursLabel = c.getResources().getString(R.string.time_hours);
        minutesLabel = c.getResources().getString(R.string.time_minutes);

        // Add some info about device stats.
        AppPreferences prefs = AppPreferences.getInstance(c);
        String contentVersion = ContentStoreHolder.getStore().getVersion();
        String serverContentVersion = prefs.getServerContentDate();
        String diskFree = getFreeDiskSpace();
        String diskTotal = getTotalDiskSpace();
        // Formatted with the default locale's date-time style; it feeds only subscriptionStatus.
        String expirationDate = DateFormat.getDateTimeInstance().
                format(prefs.getExpirationDate());

        String appId = c.getPackageName();

        String appVersion;
        try {
            // If the package lookup fails, the report shows "Unknown" instead of throwing.
            PackageInfo pack = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            appVersion = pack.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "Unknown";
        }

        // Subscription type 0 is billing through Google Play
        String accountInfo = prefs.getSubscriptionType() == 0
                ? "Subscripton is via Google Play IAB"
                : "Subscriber Code: " + prefs.getAccessKey();

        String subscriptionStatus = prefs.isSubscriptionActive()
                ? "Subscription valid until "
                : "Subscription expired on ";

        subscriptionStatus += expirationDate;

        // The body reads: device-stats header, model and OS release, package id and app version,
        // content date, free/total disk, and uptime, each on its own line through %n.
        String deviceStats = String.format(
                c.getResources().getString(R.string.feedback_device_stats)+":%n%s, %s%n%s, %s%n" +
                c.getResources().getString(R.string.feedback_content_date)+": %s%n" +
                c.getResources().getString(R.string.feedback_disk_free)+": %s/%s%n" +
                c.getResources().getString(R.string.feedback_system_uptime)+": %s%n",
                android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
                appId, appVersion, contentVersion, diskFree, diskTotal,
                formatUptime(SystemClock.elapsedRealtime()));
        sb.append(deviceStats);

        // Account and subscription details are currently left out.
        c.getResources().getBoolean(R.bool.login_notRequired);
        boolean includeAccountInfo = false;
        if(includeAccountInfo)
        {
            sb.append(String.format("%s%n%s%n", accountInfo, subscriptionStatus));
        }

        // A non-empty subject is repeated in the body after the stats.
        if (!subject.isEmpty()) {
            sb.append(subject).append("\n");
        }

        // Report if we have a newer version of the content available.
        Boolean updateAvailable = contentVersion != null
                                  && serverContentVersion != null
                                  && !serverContentVersion.isEmpty()
                                  && !serverContentVersion.equals(contentVersion);
        // updateAvailable is true only when both versions are known, the server value is non-empty
        // and the two differ, e.g. local "7" against server "8".
        if (updateAvailable && includeAccountInfo) {
            sb.append("Content Update is Available:\n");
            sb.append(serverContentVersion);
        }
        // The body always ends with a newline, whichever optional parts were added.
        sb.append("\n");

        putExtra(Intent.EXTRA_TEXT, sb.toString());
    }


    /**
     * Splits elapsed milliseconds into whole days, hours and minutes. For example, 90,061,000 ms
     * is 1 day plus 3,661,000 ms, which is 1 hour plus 61,000 ms, which is 1 minute, giving "1
     * Days 01 Hours 01 Minutes" with the default labels.
     */
    private static String formatUptime(long milliseconds) {
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds - TimeUnit.DAYS.toMillis(days));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds
                                                       - TimeUnit.DAYS.toMillis(days)
                                                       - TimeUnit.HOURS.toMillis(hours));

        return String.format("%d " + daysLabel + " %02d " + hoursLabel + " %02d " + minutesLabel,
                             days, hours, minutes);
    }

    private static String getFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast makes this a long multiplication, so large partitions do not overflow int.
        long bytesAvailable = stat.getBlockSize() * (long) stat.getAvailableBlocks();

        return formatBytes(bytesAvailable);
    }

    private static String getTotalDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesTotal = stat.getBlockSize() * (long) stat.getBlockCount();

        return formatBytes(bytesTotal);
    }

    /**
     * Divides by 1024 at most twice and truncates, e.g. 5,368,709,120 bytes gives 5,242,880 KB,
     * then "5,120 MB". Locale.US fixes the comma grouping.
     */
    private static String formatBytes(long bytesAvailable) {
        long result = bytesAvailable;
        String units = "";
        // Values under 1024 keep the raw count with an empty unit, e.g. "512 ".
        if (result >= 1024) {
            units = "KB";
            result /= 1024;
            if (result >= 1024) {
                units = "MB";
                result /= 1024;
            }
        }
        return String.format(Locale.US, "%,d %s", result, units);
    }
}
