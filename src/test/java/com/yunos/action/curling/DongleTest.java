/*
 * Runs the game with no SDK property, so MainActivity reads the USB dongle through its polling
 * thread. Tests write MEMS reports into the shadow and wait for the thread to turn them into
 * power, key and link fields. They also check that the monitor and thread follow pause and resume,
 * and that output calls land in the shadow's fields. The last test calls the dongle class
 * directly, for the calls the game never makes, and checks what arrives in the shadow.
 */
package com.yunos.action.curling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norravik.sensorcontrol.hardware.ShadowSpitSensorHidrawCtrl;
import com.norravik.sensorcontrol.hardware.SpitSensorHidrawCtrl;
import com.norravik.sensorcontrol.hardware.SpitSensorHidrawData;

import org.junit.Test;

/** Below sensor SDK 2.0 (no property): the polling thread reads the USB dongle. */
public class DongleTest extends CurlingTestBase {

	/** A MEMS report: RC1 and RC2 acceleration and gyro counts, their key bytes, and byte 30. */
	static byte[] report(int[] rc1, int[] rc2, int keys1, int keys2, int link) {
		// 32 bytes: RC1's six counts at bytes 2 to 13 with its keys at 14 and 15, RC2's counts at
		// 16 to 27 with its keys at 28 and 29, and the link byte at 30.
		byte[] r = new byte[32];
		for (int i = 0; i < 6; i++) {
			// For i = 0 this writes rc1[0] to bytes 2 and 3 and rc2[0] to bytes 16 and 17; i = 5
			// ends at bytes 12 and 13 and bytes 26 and 27.
			put(r, 2 + 2 * i, rc1[i]);
			put(r, 16 + 2 * i, rc2[i]);
		}
		put(r, 14, keys1);
		put(r, 28, keys2);
		r[30] = (byte) link;
		return r;
	}

	private static void put(byte[] r, int at, int value) {
		// Low byte first, truncated to 16 bits: -3200 is 0xF380, so it is stored as 0x80 then
		// 0xF3.
		r[at] = (byte) value;
		r[at + 1] = (byte) (value >> 8);
	}

	@Test
	public void monitorAndPollingFollowTheLifecycle() throws Exception {
		start(null);
		// Kept to show that resume starts a new thread instead of reusing this one.
		MainActivity.PollingThread first = game.myThread;
		assertTrue(ShadowSpitSensorHidrawCtrl.monitorRunning);
		assertTrue(first.isAlive());

		controller.pause();
		assertFalse(ShadowSpitSensorHidrawCtrl.monitorRunning);
		// Waits up to 2 s for the thread to notice it was stopped and return.
		first.join(2000);
		assertFalse(first.isAlive());

		controller.resume();
		assertTrue(ShadowSpitSensorHidrawCtrl.monitorRunning);
		// A Java Thread cannot be started twice, so a live thread after resume must be a new
		// object.
		assertTrue(game.myThread != first && game.myThread.isAlive());
	}

	@Test
	public void swingsKeysAndLinkComeFromTheReports() throws Exception {
		start(null);
		// 1P throws forward turning left (gyro y -3.5 rad/s), 2P turning right.
		ShadowSpitSensorHidrawCtrl.memsReport = report(new int[] { 2048, 0, 0, -3200, 0, 0 },
				new int[] { 2048, 0, 0, 3200, 0, 0 }, 0x0105, 0x0020, 0x43);
		// Waits until the thread has taken the push report for both players before the rest report
		// replaces it.
		await(() -> game.key_time == 1 && game.key_time_2 == 1);
		// -1024 on the third axis is -1 g, the controller lying still.
		ShadowSpitSensorHidrawCtrl.memsReport = report(new int[] { 0, 0, -1024, 0, 0, 0 },
				new int[] { 0, 0, -1024, 0, 0, 0 }, 0x0105, 0x0020, 0x43);
		await(() -> game.power_u != 0 && game.power_u_2 != 0);

		// A 2 g push with a turn gives 19, the same value ServiceTest expects on the service path.
		assertEquals(19, game.power_u);
		// 1P turned left and 2P turned right, so each sets only its own side.
		assertEquals(1, game.power_l);
		assertEquals(0, game.power_r);
		assertEquals(19, game.power_u_2);
		assertEquals(0, game.power_l_2);
		assertEquals(1, game.power_r_2);
		// The key bytes are read as one little-endian value and kept as a float: 0x0105 is 261 and
		// 0x0020 is 32.
		assertEquals(261.0f, read("key_code0"));
		assertEquals(32.0f, read("key_code1"));
		// Link byte 0x43 gives live_ctrl 3.
		assertEquals(3, game.live_ctrl);
	}

	@Test
	public void deviceCheckAsksTheDongle() throws Exception {
		start(null);
		game.DeviceCheck();
		// With the shadow's connected flag false, JNI_ChkDevConnect answers -1 and the check
		// fails.
		assertEquals(0, read("check_device"));

		ShadowSpitSensorHidrawCtrl.connected = true;
		game.DeviceCheck();
		assertEquals(1, read("check_device"));
		// A connected dongle records vendor 0x1bcf, the vendor whose devices ServiceTest treats as
		// the game's own.
		assertEquals(0x1bcf, read("Test_VendorId"));
	}

	@Test
	public void vibrateMusicMouseAndLinkStatusReachTheDongle() throws Exception {
		start(null);
		game.StartVibrate("1", "300");
		// Player "1" reaches the dongle as RC 2, and "300" as time 249. The call goes through the
		// polling thread, hence the wait.
		await(() -> ShadowSpitSensorHidrawCtrl.vibrateRc == 2);
		assertEquals(249, ShadowSpitSensorHidrawCtrl.vibrateTime);
		game.StartPlayMusic("0", "5");
		// Player "0" reaches it as RC 1.
		await(() -> ShadowSpitSensorHidrawCtrl.musicRc == 1);
		assertEquals(5, ShadowSpitSensorHidrawCtrl.musicIndex);

		game.Disable_mouse();
		// Mouse calls reach the shadow at once, so no wait is needed.
		assertEquals(0, ShadowSpitSensorHidrawCtrl.mouseCursor);
		game.Enable_mouse();
		assertEquals(1, ShadowSpitSensorHidrawCtrl.mouseCursor);

		// With polling stopped, only GET_LINK_STATUS reads the link, and only from a connected dongle.
		controller.pause();
		// Once the thread has ended, nothing but GET_LINK_STATUS can change live_ctrl.
		game.myThread.join(2000);
		ShadowSpitSensorHidrawCtrl.memsReport = report(new int[6], new int[6], 0, 0, 0xC2);
		// Preset so that an unchanged value proves GET_LINK_STATUS read nothing.
		game.live_ctrl = 5;
		game.GET_LINK_STATUS();
		assertEquals(5, game.live_ctrl);
		ShadowSpitSensorHidrawCtrl.connected = true;
		game.GET_LINK_STATUS();
		// Link byte 0xC2 gives 2.
		assertEquals(2, game.live_ctrl);
	}

	@Test
	public void dongleCallsTheGameDoesNotMake() {
		SpitSensorHidrawCtrl dongle = new SpitSensorHidrawCtrl();
		dongle.BindToRC1();
		// BindToRC1 reaches the shadow as RC 1.
		assertEquals(1, ShadowSpitSensorHidrawCtrl.bindRc);
		dongle.BindToDefaultRC2();
		assertEquals(2, ShadowSpitSensorHidrawCtrl.bindRc);
		assertEquals(1, ShadowSpitSensorHidrawCtrl.bindDefault);
		dongle.Bind();
		// Bind passes RC 16 with no default.
		assertEquals(16, ShadowSpitSensorHidrawCtrl.bindRc);
		assertEquals(0, ShadowSpitSensorHidrawCtrl.bindDefault);

		byte[] back = new byte[3];
		// The shadow keeps a copy of the feature bytes, so GetFeature returns what SetFeature
		// sent.
		dongle.SetFeature(new byte[] { 7, 8, 9 }, 3);
		assertEquals(0, dongle.GetFeature(back, 3));
		assertEquals(9, back[2]);

		dongle.SwitchToIspRevoceryMode();
		dongle.FlushDongleTxFifo();
		assertEquals(1, ShadowSpitSensorHidrawCtrl.ispRecoveries);
		assertEquals(1, ShadowSpitSensorHidrawCtrl.txFifoFlushes);

		dongle.Set_MEMS_Delay(4);
		// The milliseconds are not passed through unchanged: 4 arrives as 1, and 40 as 5.
		assertEquals(1, ShadowSpitSensorHidrawCtrl.memsDelay);
		dongle.Set_MEMS_Delay(40);
		assertEquals(5, ShadowSpitSensorHidrawCtrl.memsDelay);

		ShadowSpitSensorHidrawCtrl.connected = true;
		ShadowSpitSensorHidrawCtrl.memsReport = report(new int[6], new int[6], 0x0201, 0x0403, 0x85);
		SpitSensorHidrawData data = new SpitSensorHidrawData();
		// The shadow returns the link byte 0x85 and the key bytes. 0x85 becomes PipeX_Live_Ctrl 5
		// and BindingStatus 2, and the key bytes come out little-endian: 0x0201 has 2 at index 1
		// and 0x0403 has 3 at index 0.
		assertEquals(0, dongle.GetSystemInfo(data));
		assertEquals(5, data.PipeX_Live_Ctrl);
		assertEquals(2, data.BindingStatus);
		assertEquals(2, data.RC1_KeyBitMap[1]);
		assertEquals(3, data.RC2_KeyBitMap[0]);

		ShadowSpitSensorHidrawCtrl.fwVersion = "V1.2";
		assertEquals("V1.2", dongle.GetDongleFwVersion());
	}
}
