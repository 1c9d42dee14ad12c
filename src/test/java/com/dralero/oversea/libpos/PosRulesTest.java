/*
 * Checks SDK rules that run without the adapter: response fields mapped by their annotation keys,
 * battery and network readiness, integrity results, and the parcel layout of the print and device
 * models. Robolectric supplies the application, sticky broadcasts and connectivity state each test
 * uses.
 */
package com.dralero.oversea.libpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.oversea.libpos.entry.CheckEnvironmentHelp;
import com.dralero.oversea.libposaidl.aidl.annotation.Response;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.BitmapPrintData;
import com.dralero.oversea.libposaidl.aidl.model.BottomButtonStyle;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;
import com.dralero.oversea.libposaidl.aidl.model.IntegrityResult;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.util.ResponseParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The SDK's own rules, without the adapter. */
@RunWith(RobolectricTestRunner.class)
public class PosRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A response model with each kind of field: keys for both sides, a key for one side only, and
     * no key at all.
     */
    public static class Payment {
        @Response(adapter = "APPROVAL_NO", cpay = "approvalNo")
        public String approvalNo = "none";
        @Response(adapter = "AMOUNT")
        public Integer amount;
        @Response(cpay = "card")
        public String card;
        public String note = "kept";
    }

    @Test
    public void responseParseMapsFieldsByTheirResponseKeys() {
        Map<String, Object> adapter = new HashMap<>();
        adapter.put("AMOUNT", 1000);
        adapter.put("note", "ignored");
        // AMOUNT maps to amount. APPROVAL_NO is absent, so approvalNo keeps its initializer, and
        // note has no annotation, so the "note" key is ignored.
        Payment fromAdapter = ResponseParse.adapterMapToResponse(Payment.class, adapter);
        assertEquals("none", fromAdapter.approvalNo);
        assertEquals(Integer.valueOf(1000), fromAdapter.amount);
        assertEquals("kept", fromAdapter.note);

        Bundle cpay = new Bundle();
        cpay.putString("approvalNo", "12345678");
        cpay.putString("card", "1234");
        // The bundle side maps by the cpay keys, so amount, which has none, stays null.
        Payment fromCpay = ResponseParse.cpayBundleToResponse(Payment.class, cpay);
        assertEquals("12345678", fromCpay.approvalNo);
        assertEquals("1234", fromCpay.card);
        assertNull(fromCpay.amount);

        // Back on the adapter side, only APPROVAL_NO is expected: card has no adapter key and
        // amount is null.
        Map<String, Object> back = ResponseParse.responseToAdapterMap(fromCpay);
        Map<String, Object> expected = new HashMap<>();
        expected.put("APPROVAL_NO", "12345678");
        assertEquals(expected, back);
    }

    private void battery(int level, int status) {
        // Sticky, so the next registerReceiver with a null receiver sees this state; scale 100
        // makes the level read straight as a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    @Test
    public void batteryRefusesOnlyALowBatteryThatIsNotCharging() {
        // With no battery broadcast yet, the battery counts as ready.
        assertTrue(CheckEnvironmentHelp.isReadyForBattery(app));
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(CheckEnvironmentHelp.isReadyForBattery(app));
        // 5 percent is not below a threshold of 5, so it counts as ready.
        assertTrue(CheckEnvironmentHelp.isReadyForBattery(app, 5));
        battery(5, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging makes a low battery ready again.
        assertTrue(CheckEnvironmentHelp.isReadyForBattery(app));
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(CheckEnvironmentHelp.isReadyForBattery(app));
        // 50 percent is below 60, so it is refused.
        assertFalse(CheckEnvironmentHelp.isReadyForBattery(app, 60));
    }

    @Test
    public void networkIsConnectedOnlyWithAnActiveNetwork() {
        // Robolectric starts with an active network.
        assertTrue(CheckEnvironmentHelp.isNetworkConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(CheckEnvironmentHelp.isNetworkConnected(app));
        // A null context is expected to give false rather than throw.
        assertFalse(CheckEnvironmentHelp.isNetworkConnected(null));
    }

    @Test
    public void integrityFailsOnlyOnAFailedKey() {
        // A fresh result, with no key marked failed, counts as success.
        assertTrue(new IntegrityResult().success());
        assertTrue(new IntegrityResult().setKisvanKeyIntegrity(IntegrityResult.INTEGRITY_SUCCESS).success());
        assertFalse(new IntegrityResult().setKisvanDIK0Integrity(IntegrityResult.INTEGRITY_FAILED).success());
    }

    private static <T extends Parcelable> byte[] marshall(T value) {
        // A fresh parcel per value, recycled once its bytes are taken.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Written, read back through its CREATOR and written again, it gives the same bytes. */
    private static <T extends Parcelable> void assertReadsBackAsWritten(T value, Parcelable.Creator<T> creator) {
        byte[] written = marshall(value);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(written, 0, written.length);
        // Rewinds so createFromParcel reads from the first byte.
        parcel.setDataPosition(0);
        // Bytes are compared rather than fields, so a read order that differs from the write order
        // shows up: the object read back would write different bytes.
        assertArrayEquals(value.getClass().getSimpleName(), written, marshall(creator.createFromParcel(parcel)));
        parcel.recycle();
    }

    @Test
    public void modelsReadTheirParcelInTheOrderTheyWriteIt() {
        // A non-ASCII text and a non-default alignment, so a default value can't hide a field that
        // was skipped or read out of order.
        assertReadsBackAsWritten(new TextPrintData("합계").setItemAlign(3), TextPrintData.CREATOR);
        assertReadsBackAsWritten(new MultiColumnTextPrintData(new float[]{1f, 2f},
                new TextPrintData[]{new TextPrintData("a"), new TextPrintData("b").setItemAlign(2)}), MultiColumnTextPrintData.CREATOR);
        assertReadsBackAsWritten(new BitmapPrintData(new byte[]{1, 2}, 2, 3, 4), BitmapPrintData.CREATOR);
        assertReadsBackAsWritten(new BarCodePrintData("1234", 2, 60, 73, 3), BarCodePrintData.CREATOR);
        assertReadsBackAsWritten(new QrCodePrintData("ENTRY", 200, QrCodePrintData.ERROR_LEVEL_H, 2), QrCodePrintData.CREATOR);
        assertReadsBackAsWritten(new ScannerParams(false, true, true, 1234L, true), ScannerParams.CREATOR);
        assertReadsBackAsWritten(new DeviceStatus(true, "ok", 7), DeviceStatus.CREATOR);
        assertReadsBackAsWritten(new BottomButtonStyle().setHeight(60).setTextColor("#000000"), BottomButtonStyle.CREATOR);
        // Two different integrity values, so swapping the two fields changes the bytes.
        assertReadsBackAsWritten(new IntegrityResult().setKisvanKeyIntegrity(0).setKisvanDIK0Integrity(-1), IntegrityResult.CREATOR);
    }
}
