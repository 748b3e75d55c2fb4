/*
 * A mutable pair filled through its setters, with both fields boxed so that null marks an unknown
 * value. SharedPreferencesHandler stores it and rebuilds it, leaving a field null when its key is
 * absent.
 */
package ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo;

import ir.tapsell.tapsellvideosdk.NoProguard;

/**
 * Advertising id of the device and whether the user limits ad tracking.
 */
public class AdInfo implements NoProguard {
    private String advertisingId;
    private Boolean limitAdTrackingEnabled;

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean getLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setLimitAdTrackingEnabled(Boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }
}
