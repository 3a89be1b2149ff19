/*
 * Static system helpers for package queries, connectivity, country, locale and currency,
 * vibration, and playback of one sound at a time. The fields soundPool, soundId and streamId are
 * package-private and shared with PlayOnLoadListener. The first call to playSound, or a call with
 * a different resource, goes through loadSound and plays from the load callback. A call with the
 * same resource plays the loaded sample at once.
 */
package com.bellatia.libjee.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class SystemUtils {

    private static boolean soundEnabled;

    /**
     * Cached after the first lookup, from whichever context made that call.
     */
    private static Vibrator vibrator = null;
    private static Ringtone ringtone = null;

    static SoundPool soundPool;
    /**
     * Resource id from the most recent loadSound call, set at its start; playSound compares
     * against it to decide whether to reload.
     */
    private static int loadedResId = 0;
    static int soundId;
    static int streamId;

    /**
     * get installed status of specified package
     *
     * @param context
     * @param packageName
     * @return true if package is installed, otherwise false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean ret;
        PackageManager pm = context.getPackageManager();

        try {
            // Only NameNotFoundException maps to false; the GET_ACTIVITIES flag affects only what
            // the info holds, not the result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * gets application's version string
     *
     * @param context
     * @return version string
     */
    public static String getAppVersion(Context context) {
        String version = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.2" with versionCode 34 gives "1.2.34". If the lookup
            // fails, the empty string is returned.
            version = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /***
     * Checks if there is any connectivity at all.
     *
     * @param context
     * @return true if connected to the internet, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Needs an active network that is connected or connecting; no active network gives false.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    /**
     * Get ISO 3166-1 alpha-2 country code for this device (or null if not available)
     *
     * @param context Context reference to get the TelephonyManager instance from
     * @return country code or null
     */
    public static String getSimCountryCode(final Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            // Prefers a two-letter SIM country. If there is none, it uses the network country, but
            // not on CDMA phones. Results are lower-cased in the US locale, and any exception
            // yields null.
            if (simCountry != null && simCountry.length() == 2) // SIM country code is available
            {
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) // not a CDMA phone
            {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) // network country code is available
                {
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLocaleString() {
        return getLocale().toString();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    public static boolean isKorean() {
        String localStr = getLocale().getLanguage();
        return localStr.equals("ko");
    }

    public static Currency getCurrency() {
        Currency currency;
        try {
            // getInstance throws for locales with no supported country, such as a language-only
            // one, so those fall back to the US currency.
            currency = Currency.getInstance(getLocale());
        } catch (IllegalArgumentException e) {
            currency = Currency.getInstance(Locale.US);
        }
        return currency;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void vibrate(Context context) {
        // A 10 ms one-shot at the default amplitude on O and later, and the legacy duration call
        // below that.
        final long defaultVibrateTime = 10;

        long vibrateTime;
        vibrateTime = defaultVibrateTime;
        Logger.info("BDSystem", "vibrate: " + vibrateTime);
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // If the service lookup returns null, the call does nothing, and the lookup is retried on
        // the next call.
        if (vibrator == null)
            return;

        if (DeviceCompat.isAtLeastO) {
            VibrationEffect effect = VibrationEffect.createOneShot(vibrateTime, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(vibrateTime);
        }
    }

    /**
     * Keeps at most one loaded sample. The first call creates a pool of up to 5 streams on the
     * system stream. Later calls unload the previous sample and clear streamId.
     */
    public static void loadSound(Context context, int resId, SoundPool.OnLoadCompleteListener loadCompleteListener) {
        loadedResId = resId;

        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
        } else {
            if (soundId != 0) {
                soundPool.unload(soundId);
            }
            streamId = 0;
        }
        // A null listener leaves any earlier listener registered, so an older PlayOnLoadListener
        // would still play when this load completes.
        if (loadCompleteListener != null)
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
        try {
            // If the resource is missing, the exception is printed and soundId keeps its previous
            // value.
            soundId = soundPool.load(context, resId, 1);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    public static void playSound(Context context, int resId, float volume) {
        // For example, two calls with resource A: the first loads A and plays it from the
        // callback, and the second plays it at once with no loop at normal rate.
        if (soundPool == null || resId != loadedResId) {
            loadSound(context, resId, new PlayOnLoadListener(volume));
        } else {
            streamId = soundPool.play(soundId, volume, volume,
                    0,   // priority
                    0, // loop
                    1.0f); // playback rate
        }
    }

    public static boolean hasCamera(final Context context) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // True when at least one activity can handle the image-capture intent.
        return (list.size() > 0);
    }

}
