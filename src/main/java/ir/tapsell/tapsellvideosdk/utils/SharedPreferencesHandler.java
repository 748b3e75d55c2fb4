/*
 * Wraps two private preference files behind one shared instance per application context. The main
 * file holds the ad info, a generated device id and the last session duration, and the other holds
 * pending jobs keyed by suggestion id. Getters of boxed values give null when a key was never
 * written, rather than a default. Writes use apply, which updates the in-memory values at once and
 * persists them in the background.
 */
package ir.tapsell.tapsellvideosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The SDK's store. Pending report jobs sit in a preferences file of their own, suggestion id to
 * url; every other value sits in the main one.
 */
public class SharedPreferencesHandler {
    private static final String PREFERENCES_NAME = "tapsell_video_sdk";
    private static final String PARALLEL_JOBS_NAME = "tapsell_video_sdk_parallel_jobs";
    private static final String ADVERTISING_ID = "advertisingId";
    private static final String LIMIT_AD_TRACKING = "limitAdTrackingEnabled";
    private static final String GENERATED_IMEI = "generatedImei";
    private static final String LAST_SESSION_DURATION = "lastSessionDuration";
    private static final int IMEI_LENGTH = 15;

    private static SharedPreferencesHandler instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences parallelJobs;

    private SharedPreferencesHandler(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        parallelJobs = context.getSharedPreferences(PARALLEL_JOBS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One handler on the application context; a new one is made only if that context changes.
     */
    public static synchronized SharedPreferencesHandler getInstance(Context context) {
        // Any activity or service context of the app resolves to the same application context, so
        // all callers share one handler. The check compares references.
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.context != applicationContext)
            instance = new SharedPreferencesHandler(applicationContext);
        return instance;
    }

    /**
     * Returns null while no advertising info is stored.
     */
    public AdInfo getAdInfo() {
        // Gives null only when both keys are absent. With just the tracking flag stored, the
        // result has a null advertising id.
        if (!preferences.contains(ADVERTISING_ID) && !preferences.contains(LIMIT_AD_TRACKING))
            return null;
        AdInfo adInfo = new AdInfo();
        adInfo.setAdvertisingId(preferences.getString(ADVERTISING_ID, null));
        // Checked first so that a missing flag stays null instead of turning into false.
        if (preferences.contains(LIMIT_AD_TRACKING))
            adInfo.setLimitAdTrackingEnabled(preferences.getBoolean(LIMIT_AD_TRACKING, false));
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        SharedPreferences.Editor editor = preferences.edit().putString(ADVERTISING_ID, adInfo.getAdvertisingId());
        // A null flag removes the key, so a later getAdInfo reports it as unknown rather than a
        // stale earlier value. adInfo itself must not be null.
        if (adInfo.getLimitAdTrackingEnabled() == null)
            editor.remove(LIMIT_AD_TRACKING);
        else
            editor.putBoolean(LIMIT_AD_TRACKING, adInfo.getLimitAdTrackingEnabled());
        editor.apply();
    }

    /**
     * A random 15-digit numeric id, made and stored on the first call and returned unchanged
     * afterwards.
     */
    public synchronized String getGeneratedImei() {
        // Synchronized so that two first calls cannot each create and store a different id. apply
        // updates memory at once, so the second caller sees the first one's value.
        String imei = preferences.getString(GENERATED_IMEI, null);
        if (imei == null) {
            Random random = new Random();
            // The first digit is 1 to 9, and the loop adds digits 0 to 9 until there are 15
            // characters. The id therefore never starts with zero, e.g. 7 followed by fourteen
            // random digits.
            StringBuilder builder = new StringBuilder().append(1 + random.nextInt(9));
            while (builder.length() < IMEI_LENGTH)
                builder.append(random.nextInt(10));
            imei = builder.toString();
            preferences.edit().putString(GENERATED_IMEI, imei).apply();
        }
        return imei;
    }

    /**
     * Returns null while no duration is stored.
     */
    public Long getLastSessionDuration() {
        // The contains check tells a stored 0 apart from nothing stored.
        if (!preferences.contains(LAST_SESSION_DURATION))
            return null;
        return preferences.getLong(LAST_SESSION_DURATION, 0);
    }

    public void setLastSessionDuration(long lastSessionDuration) {
        preferences.edit().putLong(LAST_SESSION_DURATION, lastSessionDuration).apply();
    }

    public void addParallelJob(UUID suggestionId, String url) {
        // Adding the same suggestion id again replaces its url, so a job is held at most once.
        parallelJobs.edit().putString(suggestionId.toString(), url).apply();
    }

    /**
     * A copy of the pending jobs, suggestion id to url.
     */
    public Map<UUID, String> getParallelJobs() {
        Map<UUID, String> jobs = new HashMap<>();
        // Every key in this file must be a UUID string and every value a String; any other entry
        // makes UUID.fromString or the cast throw.
        for (Map.Entry<String, ?> job : parallelJobs.getAll().entrySet())
            jobs.put(UUID.fromString(job.getKey()), (String) job.getValue());
        return jobs;
    }

    public void removeParallelJob(UUID suggestionId) {
        // Removing an id that isn't stored changes nothing.
        parallelJobs.edit().remove(suggestionId.toString()).apply();
    }
}
