/*
 * Gathers one snapshot of screen, app, device, telephony and network details into a bean through
 * the static getInstance(Activity), which creates an empty object and fills it one group at a
 * time. Most groups sit in their own try/catch, so a failing lookup leaves only that group null
 * (or -1 for mcc and mnc) while later groups are still read. Three values come from
 * SharedPreferencesHandler: the ad info, a stored generated id used when the device id fails
 * validation, and the last session duration. The remaining methods are plain getters and setters
 * with no checks.
 */
package ir.tapsell.tapsellvideosdk.services.models.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.WindowManager;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo.AdInfo;
import ir.tapsell.tapsellvideosdk.utils.SharedPreferencesHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserExtraInfo implements NoProguard {
    /**
     * Pixel size from Display.getSize; stays null below API 13 or when that call throws.
     */
    private Integer screenWidth;
    private Integer screenHeight;
    private Integer screenDensity;
    private Integer screenOrientation;
    private Integer appVersionCode;
    private String appVersionName;
    private String androidId;
    private AdInfo adInfo;
    private String carrier;
    private Integer networkType;
    private String imei;
    private Boolean dataAvailability;
    private String deviceManufacturer;
    private String deviceBrand;
    private String deviceModel;
    private String deviceLanguage;
    /**
     * mcc and mnc are -1 when parsing the operator string threw, and null when that string was
     * null.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer gmsCid;
    private Integer gmsLac;
    private Integer gmsPsc;
    /**
     * Null when the neighbour lookup threw before the list was made; empty when the platform
     * returned a null list, because iterating null throws after the list already exists.
     */
    private List<CellInfo> cells;
    private Long lastSessionDuration;

    /**
     * True only when Long.parseLong accepts s: an optional sign and digits within the long range,
     * so letters, an empty string or more than 19 digits give false.
     */
    private static boolean isInteger(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A device id passes only when it is non-null, longer than 10 characters and parses as a long;
     * for example a 15-digit id passes, while a 9-digit string or any id with letters fails.
     */
    private static boolean validImei(String imei) {
        return imei != null && imei.length() > 10 && isInteger(imei);
    }

    /**
     * The activity must be non-null, since its window manager, resources, package manager and
     * system services are all read. Each call builds a new object and nothing is cached.
     */
    public static UserExtraInfo getInstance(Activity activity) {
        UserExtraInfo userExtraInfo = new UserExtraInfo();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        try {
            // Display.getSize exists from HONEYCOMB_MR2 (API 13); on older versions width and
            // height are left null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
                userExtraInfo.screenWidth = size.x;
                userExtraInfo.screenHeight = size.y;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both are stored as the platform's raw int values, a dpi number and an orientation
            // constant.
            userExtraInfo.screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
            userExtraInfo.screenOrientation = activity.getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }

        PackageInfo packageInfo = null;
        try {
            // Flags 0 request no extra package data; only versionCode and versionName are read
            // from the result.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userExtraInfo.appVersionCode = packageInfo.versionCode;
        userExtraInfo.appVersionName = packageInfo.versionName;
        userExtraInfo.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        userExtraInfo.setAdInfo(SharedPreferencesHandler.getInstance(activity).getAdInfo());

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        userExtraInfo.carrier = telephonyManager.getNetworkOperatorName();
        // These calls can throw SecurityException without phone-state permission. If
        // getNetworkType throws, both fields stay null; if only getDeviceId throws, networkType is
        // kept and imei stays null for the fallback below.
        try {
            userExtraInfo.networkType = telephonyManager.getNetworkType();
            userExtraInfo.imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // A missing, unreadable or malformed device id is replaced with the value stored in
        // preferences, so the field is filled whenever that stored value exists.
        if (!validImei(userExtraInfo.imei)) {
            userExtraInfo.imei = SharedPreferencesHandler.getInstance(activity).getGeneratedImei();
        }

        ConnectivityManager conman = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getMobileDataEnabled is hidden API, so it is reached through reflection
        try {
            // The method is searched on the runtime class of this instance only, because
            // getDeclaredMethod does not look at superclasses; a missing method, denied access or
            // a non-Boolean result leaves dataAvailability null.
            final Class conmanClass = Class.forName(conman.getClass().getName());
            final Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            userExtraInfo.dataAvailability = (Boolean) getMobileDataEnabledMethod.invoke(conman);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Build constants need no permission or service, so they sit outside any try.
        userExtraInfo.deviceManufacturer = Build.MANUFACTURER;
        userExtraInfo.deviceBrand = Build.BRAND;
        userExtraInfo.deviceModel = Build.MODEL;
        try {
            userExtraInfo.deviceLanguage = Locale.getDefault().getDisplayLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The operator string holds the mcc as its first three characters and the mnc as the
            // rest; for example "12345" gives mcc 123 and mnc 45, while an empty string throws in
            // substring and sets both to -1.
            String networkOperator = telephonyManager.getNetworkOperator();

            if (networkOperator != null) {
                userExtraInfo.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                userExtraInfo.mnc = Integer.parseInt(networkOperator.substring(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
            userExtraInfo.mcc = -1;
            userExtraInfo.mnc = -1;
        }

        try {
            // The cast throws when the location is not a GsmCellLocation, and a null location
            // throws on getCid; in either case cid, lac and psc stay null.
            GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            userExtraInfo.gmsCid = gsmCellLocation.getCid();
            userExtraInfo.gmsLac = gsmCellLocation.getLac();
            // getPsc exists from GINGERBREAD (API 9); below that gmsPsc stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userExtraInfo.setGmsPsc(gsmCellLocation.getPsc());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<NeighboringCellInfo> rawCells = telephonyManager.getNeighboringCellInfo();
            // The list is created before iterating, so a failure part-way keeps the cells already
            // added.
            userExtraInfo.cells = new ArrayList<CellInfo>();
            for (NeighboringCellInfo neighbour : rawCells)
                userExtraInfo.cells.add(new CellInfo(neighbour.getCid(),
                        neighbour.getLac(),
                        neighbour.getPsc(),
                        neighbour.getRssi(),
                        neighbour.getNetworkType()
                ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read outside any try, so a failure in the preferences handler is not caught here.
        userExtraInfo.setLastSessionDuration(SharedPreferencesHandler.getInstance(activity)
                .getLastSessionDuration());

        return userExtraInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getAndroidId() {
        return androidId;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Returns the stored list itself, so changes by the caller reach this object.
     */
    public List<CellInfo> getCells() {
        return cells;
    }

    public Boolean getDataAvailability() {
        return dataAvailability;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Integer getGmsCid() {
        return gmsCid;
    }

    public Integer getGmsLac() {
        return gmsLac;
    }

    public Integer getGmsPsc() {
        return gmsPsc;
    }

    public String getImei() {
        return imei;
    }

    public Long getLastSessionDuration() {
        return lastSessionDuration;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public Integer getScreenDensity() {
        return screenDensity;
    }

    public Integer getScreenHeight() {
        return screenHeight;
    }

    public Integer getScreenOrientation() {
        return screenOrientation;
    }

    public Integer getScreenWidth() {
        return screenWidth;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCells(List<CellInfo> cells) {
        this.cells = cells;
    }

    public void setDataAvailability(Boolean dataAvailability) {
        this.dataAvailability = dataAvailability;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGmsCid(Integer gmsCid) {
        this.gmsCid = gmsCid;
    }

    public void setGmsLac(Integer gmsLac) {
        this.gmsLac = gmsLac;
    }

    public void setGmsPsc(Integer gmsPsc) {
        this.gmsPsc = gmsPsc;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLastSessionDuration(Long lastSessionDuration) {
        this.lastSessionDuration = lastSessionDuration;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setScreenDensity(Integer screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenOrientation(Integer screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }
}
