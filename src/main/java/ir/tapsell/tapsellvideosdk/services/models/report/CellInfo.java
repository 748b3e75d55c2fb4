/*
 * Holds one cell's identifiers and signal strength and has no setters. Every field is a boxed
 * Integer, so a value the device doesn't report can stay null.
 */
package ir.tapsell.tapsellvideosdk.services.models.report;

import ir.tapsell.tapsellvideosdk.NoProguard;

/**
 * One neighbouring cell as the telephony manager reports it.
 */
public class CellInfo implements NoProguard {
    private Integer cid;
    private Integer lac;
    private Integer psc;
    private Integer rssi;
    private Integer networkType;

    /**
     * All five arguments share one type, so a call with them in the wrong order still compiles.
     */
    public CellInfo(Integer cid, Integer lac, Integer psc, Integer rssi, Integer networkType) {
        this.cid = cid;
        this.lac = lac;
        this.psc = psc;
        this.rssi = rssi;
        this.networkType = networkType;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getLac() {
        return lac;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer getRssi() {
        return rssi;
    }
}
