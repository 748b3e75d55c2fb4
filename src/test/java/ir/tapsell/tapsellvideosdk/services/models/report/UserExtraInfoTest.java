/*
 * Robolectric tests of UserExtraInfo.getInstance, which gathers a report snapshot from the
 * telephony manager, secure settings, package info, display metrics and the values
 * SharedPreferencesHandler stores. The first test fills every source and checks each getter. The
 * second feeds malformed, missing and forbidden device ids and an empty operator code, then checks
 * the fallbacks.
 */
package ir.tapsell.tapsellvideosdk.services.models.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo.AdInfo;
import ir.tapsell.tapsellvideosdk.utils.SharedPreferencesHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserExtraInfoTest {
    private Activity activity;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // Granted before the activity is built so the telephony manager may hand out the device
        // id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
    }

    @Test
    public void snapshotHoldsDeviceAppAndStoredValues() {
        telephony.setDeviceId("356938035643809");
        // The operator code splits into a three-digit MCC and the rest as MNC: 43211 gives 432 and
        // 11, as asserted below.
        telephony.setNetworkOperator("43211");
        telephony.setNetworkOperatorName("Irancell");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        GsmCellLocation cell = new GsmCellLocation();
        // The lac comes first in this call, so the snapshot's lac is 21 and its cid 1234.
        cell.setLacAndCid(21, 1234);
        telephony.setCellLocation(cell);
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3d4");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.1";
        AdInfo adInfo = new AdInfo();
        adInfo.setAdvertisingId("ad-id");
        adInfo.setLimitAdTrackingEnabled(true);
        // Stored through the real handler, so the test also covers the round trip through
        // preferences.
        SharedPreferencesHandler.getInstance(activity).setAdInfo(adInfo);
        SharedPreferencesHandler.getInstance(activity).setLastSessionDuration(4200);

        UserExtraInfo info = UserExtraInfo.getInstance(activity);

        assertEquals("356938035643809", info.getImei());
        assertEquals("Irancell", info.getCarrier());
        assertEquals(Integer.valueOf(TelephonyManager.NETWORK_TYPE_LTE), info.getNetworkType());
        assertEquals(Integer.valueOf(432), info.getMcc());
        assertEquals(Integer.valueOf(11), info.getMnc());
        assertEquals(Integer.valueOf(1234), info.getGmsCid());
        assertEquals(Integer.valueOf(21), info.getGmsLac());
        assertEquals("a1b2c3d4", info.getAndroidId());
        assertEquals("2.1", info.getAppVersionName());
        assertEquals("ad-id", info.getAdInfo().getAdvertisingId());
        assertEquals(Boolean.TRUE, info.getAdInfo().getLimitAdTrackingEnabled());
        assertEquals(Long.valueOf(4200), info.getLastSessionDuration());
        assertEquals(Integer.valueOf(activity.getResources().getDisplayMetrics().densityDpi), info.getScreenDensity());
        assertTrue(info.getScreenWidth() > 0);
        // No neighbouring cells are set up, so the list is empty, not null.
        assertEquals(Collections.emptyList(), info.getCells());
    }

    @Test
    public void malformedOrMissingValuesFallBack() {
        // An empty operator code gives -1 for both MCC and MNC, as checked on missing.
        telephony.setNetworkOperator("");
        // A device id containing a non-digit is rejected and replaced by the generated 15-digit
        // id.
        telephony.setDeviceId("35693803564380X");
        UserExtraInfo malformed = UserExtraInfo.getInstance(activity);
        telephony.setDeviceId(null);
        // A null id, and next a denied permission, must yield that same generated id, which shows
        // it is stored once and reused.
        UserExtraInfo missing = UserExtraInfo.getInstance(activity);
        telephony.setReadPhoneStatePermission(false);
        UserExtraInfo withoutPermission = UserExtraInfo.getInstance(activity);

        assertTrue(malformed.getImei().matches("[1-9][0-9]{14}"));
        assertEquals(malformed.getImei(), missing.getImei());
        assertEquals(malformed.getImei(), withoutPermission.getImei());
        assertEquals(Integer.valueOf(-1), missing.getMcc());
        assertEquals(Integer.valueOf(-1), missing.getMnc());
        // Nothing was stored in this test. Robolectric gives each test a fresh application, so the
        // handler and its preferences start empty.
        assertNull(missing.getAdInfo());
        assertNull(missing.getLastSessionDuration());
    }
}
