/*
 * Static helpers for the clock app: they read the launch counter and display density, detect first
 * launch and fresh installs, check for the companion weather apps, and open store or web links.
 * Link opening goes through openUri, which wraps the URI in a new-task VIEW intent and passes it
 * to startActivitySafely. When no activity can handle the intent, openUri shows a toast instead.
 * rateApp and openMarket build their URIs from Platforms config values before calling openUri.
 */
package com.brivirel.myclockfree.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivirel.android.Platforms;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * Shared and replaced on every dpToPx call, so it holds the metrics from the most recent call.
     */
    public static DisplayMetrics metrics;

    public static ComponentName getWeatherFreeComponent() {
        return new ComponentName("com.brivirel.weatherlive.free", "com.brivirel.weatherlive.activity.ActivityMain");
    }

    public static ComponentName getWeatherComponent() {
        return new ComponentName("com.brivirel.weatherlive", "com.brivirel.weatherlive.activity.ActivityMain");
    }

    /**
     * Read from the default shared preferences; returns 0 if the value was never stored.
     */
    public static int getAppRunCount() {
        SharedPreferences defaultSPs = PreferenceManager.getDefaultSharedPreferences(ClockApplication.getAppContext());
        return defaultSPs.getInt("app_run_count", 0);
    }

    /**
     * Truncates rather than rounds: at density 2.625, 10 dp gives 26.25 and returns 26.
     */
    public static int dpToPx(int dp) {
        WindowManager wm = (WindowManager) ClockApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return (int) (dp * metrics.density);
    }

    public static String getThreadInfo() {
        Thread t = Thread.currentThread();
        long l = t.getId();
        String name = t.getName();
        long p = t.getPriority();
        String gname = t.getThreadGroup().getName();
        return name + ":(id)" + l + ":(priority)" + p + ":(group)" + gname;
    }

    /*opens the store page to rate this app*/
    public static void rateApp(Context context) {
        openUri(context, Uri.parse(Platforms.INSTANCE.getConfigValue("rate_url")));
    }

    /*checks if an application is installed*/
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Detects first launch by the absence of the INSTALLATION file in the files directory. The
     * first call writes that file with a random UUID, so later calls return false. Any exception
     * is swallowed and reported as not a first launch. synchronized stops two concurrent first
     * calls from both returning true.
     */
    public synchronized static boolean isFirstLaunch(Context context) {
        String INSTALLATION = "INSTALLATION";
        boolean firstLaunch = false;

        try {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            if (!installation.exists()) {
                writeInstallationId(installation);
                firstLaunch = true;
            }
        } catch (Exception e) {
        }
        return firstLaunch;
    }

    /**
     * Equal first-install and last-update times mean the package has never been updated; if the
     * package info cannot be found, the install is treated as fresh.
     */
    public static boolean isFreshInstall(Context context) {

        try {
            long installDateMillis = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long uniqueValue = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            return installDateMillis == uniqueValue;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            return true;
        }

    }


    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * Tries the paid weather component first, then the free one; because the intent names an
     * explicit component, any match means that activity is installed.
     */
    public static boolean isWeatherAppInstalled(Context context) {
        Intent intent = new Intent();
        intent.setComponent(getWeatherComponent());
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty()) {
            return true;
        }

        intent.setComponent(getWeatherFreeComponent());
        list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * The message is fetched before the try so the toast can use it; ActivityNotFoundException
     * from starting the activity becomes a long toast instead of propagating.
     */
    public static void openUri(Context context, Uri uri) {
        final String MSG_NO_MARKET =
                context.getString(R.string.error_msg_no_market_gp);

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
            // start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, MSG_NO_MARKET, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The referral query is appended only when ClockApplication.isEnabled() returns false.
     */
    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse(Platforms.INSTANCE.getConfigValue("market_prefix") + packageName +
                (ClockApplication.getInstance().isEnabled() ? "" : "&referrer=utm_source%3Dcom.brivirel.myclockfree%26utm_medium%3Dupsell"));
        openUri(context, uri);
    }

    /**
     * The stream is closed in finally, so the file handle is released even if the write fails; the
     * IOException still reaches the caller.
     */
    public static void writeInstallationId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

    public static void startActivitySafely(final Context context,
                                           final Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");

        // A null intent is skipped silently.
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

}
