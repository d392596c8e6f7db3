/*
 * Runs one scripted session through MainActivity and prints what results. One controller is set up
 * on both input paths at once, as a gamepad attached to the service and as a connected dongle. The
 * script then starts the activity, sends a link event and a throw as two acceleration readings,
 * and makes the game's output calls. It prints the fields the game reads, then opens the
 * registration screen from the intent the activity starts and takes the activity down. The sleeps
 * give the polling thread time to take each report before the next one replaces it.
 */
package com.yunos.action.curling;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norravik.sensorcontrol.hardware.ShadowSpitSensorHidrawCtrl;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.exdevice.RawData;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start, not a test: Robolectric hosts MainActivity as the launcher does, and this plays the
 * Unity game's part. -Dsensorsdk=2.0 (or higher) sets persist.aliyun.sensorsdkversion, so the
 * external-device service drives the controllers; without it the USB dongle does. The devices are
 * the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// Sends Android log output to stdout, so the messages UnityPlayer logs for the game appear
		// alongside the printed lines.
		ShadowLog.stream = System.out;
		String version = System.getProperty("sensorsdk", "");
		// Only a non-empty value is written; with no -D the property stays unset.
		if (!version.isEmpty())
			ShadowSystemProperties.override("persist.aliyun.sensorsdkversion", version);
		// One player's controller: a gamepad on the service, or the dongle with it linked.
		EXDevice pad = new EXDevice(1, 0x1bcf, 0x7c5, 0);
		// The device is attached and the dongle marked connected before the activity is built, so
		// both are present from its first lifecycle call.
		EXDeviceManager.getInstance().attach(pad, true);
		ShadowSpitSensorHidrawCtrl.connected = true;

		// The create, start, resume order is the one a launch goes through.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume();
		MainActivity game = controller.get();
		// The service tells of the pad's link (byte 2: link 1 of 3).
		byte[] linked = new byte[32];
		linked[2] = 1;
		EXDeviceManager.getInstance().dispatch(new EXDeviceEvent(1, new RawData(linked)));
		// Disable_mouse and DeviceCheck act on whichever path the SDK version selected; the
		// printout below shows which one received them.
		game.Disable_mouse();
		game.DeviceCheck();

		// A throw: a strong forward push, then the controller at rest.
		swing(game, 2.0f);
		swing(game, 0.7f);
		// The game passes numbers as strings: a player index, then a duration or a tune number.
		game.StartVibrate("0", "100");
		game.StartPlayMusic("0", "5");
		game.GET_LINK_STATUS();
		Thread.sleep(50); // the dongle's polling thread passes the requests on
		// These are MainActivity fields, some private, so they are read by reflection.
		for (String name : new String[] { "key_code0", "key_code1", "power_u", "power_l", "power_r",
				"direction_key", "live_ctrl", "check_device" })
			System.out.println("game reads " + name + " = " + read(game, name));
		// Both paths are printed together because only the active one will show the calls above.
		System.out.println("service pad: mouse " + pad.sysMouse + ", vibrate " + java.util.Arrays.toString(pad.vibrate)
				+ ", " + pad.userData.size() + " data blocks; dongle: cursor " + ShadowSpitSensorHidrawCtrl.mouseCursor
				+ ", vibrate " + ShadowSpitSensorHidrawCtrl.vibrateTime + ", music " + ShadowSpitSensorHidrawCtrl.musicIndex);

		game.StartActivity();
		// Robolectric records the started intent instead of launching it; getNextStartedActivity
		// takes it so the screen can be built from the same intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		TestActivity0 registration = Robolectric.buildActivity(TestActivity0.class, intent).setup().get();
		System.out.println("registration screen shows: " + ((TextView) registration.findViewById(R.id.text)).getText());
		// pause stops the dongle monitor and ends the polling thread, as DongleTest checks, so no
		// thread outlives the run.
		controller.pause().stop().destroy();
	}

	/** One reading of forward acceleration g (along both horizontal axes) on player 1's controller. */
	private static void swing(MainActivity game, float g) throws InterruptedException {
		byte[] report = new byte[32];
		// 1024 counts per g, truncated: 2.0 g gives 2048, which is bytes 0x00 0x08, and 0.7 g
		// gives 716, which is bytes 0xCC 0x02.
		int raw = (int) (g * 1024);
		// Low byte first, the same layout DongleTest's report() writes at bytes 2 and 3.
		report[2] = (byte) raw;
		report[3] = (byte) (raw >> 8);
		// The same count is copied into the second axis, so the push is equal on both horizontal
		// axes.
		report[4] = report[2];
		report[5] = report[3];
		// Byte 30 holds the link byte, as in DongleTest's reports.
		report[30] = 1;
		ShadowSpitSensorHidrawCtrl.memsReport = report;
		byte[] a1 = new byte[32];
		// Header 0xA1 marks the reading as player 1's on the service path; 0xA2 would mark player
		// 2.
		a1[0] = (byte) 0xA1;
		// The first two values are the acceleration in g on the two horizontal axes; the remaining
		// axis and all gyro values are 0.
		EXDeviceManager.getInstance().dispatch(new MSensorEvent(1, new RawData(a1), g, g, 0, 0, 0, 0));
		// Leaves the polling thread time to read this report before the next swing overwrites
		// memsReport.
		Thread.sleep(100);
	}

	private static Object read(MainActivity game, String name) throws Exception {
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}
}
