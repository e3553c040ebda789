/*
 * Robolectric tests for CXISMiscService covering phone identity, cell location, operator codes,
 * the system browser, SMS, and screen-to-game coordinate mapping. Each test first starts the app
 * through XISApp.start, then plants values in the shadows of the platform services and checks what
 * misc reports. misc is built as a field before the app starts, so it must reach those services
 * when each method is called rather than when it is constructed.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.wd22.XISMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private final CXISMiscService misc = new CXISMiscService();

	/**
	 * Shadow of the activity's own TelephonyManager, so values planted here are the ones misc
	 * reads.
	 */
	private static ShadowTelephonyManager phone(XISMainActivity activity) {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void phoneIdsCellAndOperatorComeFromTheTelephonyManager() throws Exception {
		ShadowTelephonyManager phone = phone(XISApp.start());
		phone.setDeviceId("356938035643809");
		phone.setSubscriberId("310260000000001");
		GsmCellLocation cell = new GsmCellLocation();
		// LAC comes first and cell id second, hence getAreaId 1234 and getCellId 5678.
		cell.setLacAndCid(1234, 5678);
		phone.setCellLocation(cell);
		phone.setNetworkOperator("310260");

		assertEquals("356938035643809", misc.getIMEI());
		assertEquals("310260000000001", misc.getIMSI());
		assertEquals(5678, misc.getCellId());
		assertEquals(1234, misc.getAreaId());
		// The operator "310260" splits into its first three digits, 310, for the MCC and the
		// remaining 260 for the MNC.
		assertEquals(310, misc.getMCC());
		assertEquals(260, misc.getMNC());
		assertEquals(Build.MODEL, misc.getDeviceModel());
	}

	@Test
	public void noCellLocationOrAShortOperatorGivesMinusOne() throws Exception {
		ShadowTelephonyManager phone = phone(XISApp.start());
		// With no location, and an operator of two digits (too short to hold a three-digit MCC),
		// all four values fall back to -1.
		phone.setCellLocation(null);
		phone.setNetworkOperator("31");

		assertEquals(-1, misc.getCellId());
		assertEquals(-1, misc.getAreaId());
		assertEquals(-1, misc.getMCC());
		assertEquals(-1, misc.getMNC());

		// A CDMA location carries no GSM cell or area id, so both stay -1.
		phone.setCellLocation(new CdmaCellLocation());
		assertEquals(-1, misc.getCellId());
		assertEquals(-1, misc.getAreaId());
	}

	@Test
	public void browserOpensTheUrlAndSmsGoesToTheNumber() throws Exception {
		XISMainActivity activity = XISApp.start();

		// Both requests go out through the started activity: the URL as an ACTION_VIEW intent, and
		// the text through the default SmsManager, whose shadow records it.
		misc.openSysBrowser("http://xis.invalid/page");
		misc.sendSMS("5551234", "hello there");

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://xis.invalid/page"), opened.getData());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sms.getDestinationAddress());
		assertEquals("hello there", sms.getText());
	}

	@Test
	public void screenAndGameSizesAndTheMappingBetweenThem() throws Exception {
		XISApp.start();
		// The app's data folder, with a trailing slash.
		assertEquals("/data/data/com.lorrelio.android/", new String(misc.getRootPath()));
		assertEquals(320, misc.getScreenWidth());
		assertEquals(470, misc.getScreenHeight());
		// getScreenSize reports 640 by 960, while the width and height getters above give 320 by
		// 470.
		assertEquals(640, misc.getScreenSize().getInt(0));
		assertEquals(960, misc.getScreenSize().getInt(1));

		// A 160 by 235 game on the 320 by 470 screen gives a ratio of 2.0 on both axes, so
		// mapX(10) is 20 and rMapX(20) returns to 10.
		misc.setGameSize(160, 235);
		assertEquals(160, misc.getGameWidth());
		assertEquals(235, misc.getGameHight());
		assertEquals(2.0f, misc.getXScalRatio(), 1e-6);
		assertEquals(2.0f, misc.getYScalRatio(), 1e-6);
		assertEquals(20f, CXISMiscService.mapX(10), 1e-4);
		assertEquals(30f, CXISMiscService.mapY(15), 1e-4);
		assertEquals(10f, CXISMiscService.rMapX(20), 1e-4);
		assertEquals(15f, CXISMiscService.rMapY(30), 1e-4);

		// For a 640 by 960 game the X ratio is 320/640 = 0.5, so mapX(100) = 50; the Y ratio is
		// 470/960 ≈ 0.4896, so mapY(96) = 47, and mapSize gives the same 47. The reverse maps
		// bring 50 and 47 back to 100 and 96.
		misc.setGameSize(640, 960);
		assertEquals(50f, CXISMiscService.mapX(100), 1e-4);
		assertEquals(47f, CXISMiscService.mapY(96), 1e-4);
		assertEquals(47f, CXISMiscService.mapSize(96), 1e-4);
		assertEquals(100f, CXISMiscService.rMapX(50), 1e-4);
		assertEquals(96f, CXISMiscService.rMapY(47), 1e-4);
		assertEquals(96f, CXISMiscService.rMapSize(47), 1e-4);
	}
}
