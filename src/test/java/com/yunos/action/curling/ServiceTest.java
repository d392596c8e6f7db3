/*
 * Runs MainActivity with a sensor SDK version of 2.0 or more, so the game listens to the
 * external-device service instead of polling the dongle. Each test attaches devices to the service
 * and dispatches motion, key or device events into the activity's listeners. Results are asserted
 * right after each dispatch, with no waiting. The game's own vendor's devices carry both players,
 * told apart by a header byte, while other vendors' devices get roles from an EXDeviceEvent.
 */
package com.yunos.action.curling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.exdevice.RawData;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

/** Sensor SDK 2.0 and up: the external-device service drives the controllers. */
public class ServiceTest extends CurlingTestBase {
	/**
	 * OURS is the vendor id the dongle path also reports, and OTHER is another vendor's.
	 */
	static final int OURS = 0x1bcf, OTHER = 0x045e;

	/**
	 * Takes index and value pairs: raw(0, 0xA1) sets byte 0 to 0xA1, raw() is all zeros, and an
	 * odd count throws on the missing value.
	 */
	static RawData raw(int... bytes) {
		byte[] data = new byte[32];
		for (int i = 0; i < bytes.length; i += 2)
			data[bytes[i]] = (byte) bytes[i + 1];
		return new RawData(data);
	}

	/** A motion report: acceleration in g, then gyro in degrees per second. */
	void sensor(int deviceId, int header, float... values) {
		// The header is byte 0: 0xA1 for 1P and 0xA2 for 2P on the game's own devices, 0 on
		// others.
		service.dispatch(new MSensorEvent(deviceId, raw(0, header), values));
	}

	void key(int deviceId, RawData data, int action, int keyCode) {
		// One action and key code each; action 0 is ACTION_DOWN and 1 is ACTION_UP.
		service.dispatch(new DKeyEvent(deviceId, data, new int[] { action }, new int[] { keyCode }));
	}

	/** A throw from 1P (turning left) and 2P (turning right), then both controllers at rest. */
	void throwBoth(int id1, int header1, int id2, int header2) {
		// 2 g forward, with the fourth value, the first gyro axis, at -200 deg/s for 1P and +200
		// for 2P.
		sensor(id1, header1, 2, 0, 0, -200, 0, 0);
		sensor(id2, header2, 2, 0, 0, 200, 0, 0);
		// Only -1 g on the third axis, gravity alone, which ends the swing.
		sensor(id1, header1, 0, 0, -1, 0, 0, 0);
		sensor(id2, header2, 0, 0, -1, 0, 0, 0);
	}

	@Test
	public void initSetsListenersAndPauseDeinits() throws Exception {
		start("2.0");
		// On this path the listeners are set and no polling thread is created.
		assertTrue((Boolean) read("mIsInit"));
		assertNull(game.myThread);
		attach(1, OURS, 1, 0);
		// Link byte 0x01 gives live_ctrl 2.
		service.dispatch(new EXDeviceEvent(1, raw(2, 1)));
		assertEquals(2, game.live_ctrl);

		controller.pause();
		assertFalse((Boolean) read("mIsInit"));
		// After pause the listeners are gone, so a new link byte leaves live_ctrl unchanged.
		service.dispatch(new EXDeviceEvent(1, raw(2, 3)));
		assertEquals(2, game.live_ctrl);
	}

	@Test
	public void aSwingGivesPowerUntilReset() throws Exception {
		start("2.0");
		EXDevice ours = attach(1, OURS, 1, 0);
		// One device carries both players, told apart by its headers.
		throwBoth(1, 0xA1, 1, 0xA2);
		assertEquals(19, game.power_u);
		assertEquals(1, game.power_l);
		assertEquals(19, game.power_u_2);
		assertEquals(1, game.power_r_2);
		// id_1p records the device that sent the 0xA1 header.
		assertEquals(1, game.id_1p);

		game.ReadKeyReset();
		// ReadKeyReset zeroes every power and direction_key, so the next throw can be counted.
		assertEquals(0, game.power_u + game.power_l + game.power_u_2 + game.power_r_2 + game.direction_key);

		// Another vendor's gamepads, in the joystick roles an EXDevice event gives them.
		service.attach(ours, false);
		attach(5, OTHER, 1, 0);
		attach(6, OTHER, 1, 0);
		// The event assigns joystick roles in attach order, so device 5 becomes 1P and 6 becomes
		// 2P, and their 0 headers do not matter.
		service.dispatch(new EXDeviceEvent(5, raw()));
		throwBoth(5, 0, 6, 0);
		assertEquals(19, game.power_u);
		assertEquals(1, game.power_r_2);
	}

	@Test
	public void aSwingIsCountedOnceAndNeedsAForwardPush() {
		start("2.0");
		attach(1, OURS, 1, 0);
		// Turning alone, with no forward push, gives no power.
		sensor(1, 0xA1, 0, 0, -2, -200, 0, 0);
		sensor(1, 0xA1, 0, 0, -1, 0, 0, 0);
		assertEquals(0, game.power_u);

		throwBoth(1, 0xA1, 1, 0xA2);
		// A second throw before ReadKeyReset is not counted: power_u and power_l keep the first
		// throw's values.
		sensor(1, 0xA1, 3, 0, 0, 200, 0, 0);
		sensor(1, 0xA1, 0, 0, -1, 0, 0, 0);
		assertEquals(19, game.power_u);
		assertEquals(1, game.power_l);
	}

	@Test
	public void sdk23SwapsTheFirstAxesAndKeepsZ() {
		start("2.3");
		attach(1, OURS, 1, 0);
		// SDK 2.3 is expected to swap the first two axes and scale by 9.80166 per g: 2 g becomes X
		// 19.60332, and 1 g becomes Y and Z 9.80166.
		sensor(1, 0xA1, 1, 2, 1, 0, 0, 0);
		assertEquals(19.60332f, game.X_lateral, 1e-4f);
		assertEquals(9.80166f, game.Y_longitudinal, 1e-4f);
		assertEquals(9.80166f, game.Z_vertical, 1e-4f);
	}

	@Test
	public void theRoPropertyIsTheFallback() {
		// Only the ro property is set, and it still selects the service path.
		ShadowSystemProperties.override("ro.aliyun.sensorsdkversion", "2.0");
		start(null);
		assertNull(game.myThread);
		assertEquals(2.0f, game.sensor_version, 0f);
	}

	@Test
	public void keysReachTheirPlayers() throws Exception {
		start("2.0");
		attach(5, OTHER, 1, 0);
		attach(6, OTHER, 1, 0);
		attach(7, OTHER, 1, 2);
		attach(1, OURS, 1, 0);
		service.dispatch(new EXDeviceEvent(1, raw()));

		// A 0xB1 report sets key_code0 as a float of OR'd bits, and 0xB2 sets key_code1 the same
		// way.
		key(1, raw(0, 0xB1, 2, 0x06, 3, 0x11, 5, 0x09, 6, 0x01), 0, 23);
		assertEquals((float) (0x0800 | 0x0200 | 0x0004 | 0x0010 | 0x0020 | 0x0040 | 0x0400), read("key_code0"));
		assertEquals(1, game.id_1p);
		key(1, raw(0, 0xB2, 3, 0x08, 5, 0x12), 0, 0);
		assertEquals((float) (0x0002 | 0x0100 | 0x0080), read("key_code1"));
		key(1, raw(0, 0xB3, 10, 0x01, 11, 0x02), 0, 0);
		// 0xB3's bytes 10 and 11 are read little-endian into the int field: 0x01 and 0x02 give
		// 0x0201.
		assertEquals(0x0201, read("key_code2"));
		key(1, raw(0, 0xB4, 13, 0x80), 0, 0);
		// 0xB4 uses the same bytes 10 to 13, so 0x80 at byte 13 is the top bit, 0x80000000.
		assertEquals(0x80000000, read("key_code3"));

		// Joystick devices send Android key codes: 96 (KEYCODE_BUTTON_A) on 1P gives 0x0020, and
		// 66 (KEYCODE_ENTER) on 2P gives 0x0010 until its ACTION_UP clears it.
		key(5, raw(), 0, 96);
		assertEquals((float) 0x0020, read("key_code0"));
		key(6, raw(), 0, 66);
		assertEquals((float) 0x0010, read("key_code1"));
		key(6, raw(), 1, 66);
		assertEquals(0.0f, read("key_code1"));
		// Device 7 has type 2, the dance role, and its byte 10 reaches key_code2.
		key(7, raw(10, 0x04), 0, 0);
		assertEquals(4, read("key_code2"));

		// The activity's own keys: DPAD_CENTER counts as ENTER until released.
		game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, 23));
		// 66 is KEYCODE_ENTER.
		assertEquals(66, read("k"));
		game.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, 23));
		assertEquals(0, read("k"));
	}

	@Test
	public void anEXDeviceEventSetsRolesAndLink() throws Exception {
		start("2.0");
		attach(1, OURS, 1, 0);
		attach(2, OTHER, 1, 2);
		attach(3, OTHER, 1, 0);
		attach(4, OTHER, 1, 2);
		attach(8, OTHER, 1, 3);
		// Roles follow type and attach order: type 0 devices 1 and 3 become joysticks, type 2
		// devices 2 and 4 dance mats, and type 3 device 8 yoga. Link byte 0x07 gives live_ctrl 6
		// and Device_Type 7.
		service.dispatch(new EXDeviceEvent(1, raw(2, 0x07)));
		assertEquals(6, game.live_ctrl);
		assertEquals(1, game.Joystick_1p);
		assertEquals(3, game.Joystick_2p);
		assertEquals(2, game.dance_1p);
		assertEquals(4, game.dance_2p);
		assertEquals(8, game.Yoga_id);
		assertEquals(7, read("Device_Type"));

		// Link bits 0 keep the last link; a role with no device is -1 again.
		service.attach(service.getDevice(3), false);
		// Every event reassigns roles, so 2P's joystick reads -1 now that device 3 has been
		// detached.
		service.dispatch(new EXDeviceEvent(1, raw(2, 0x04)));
		assertEquals(6, game.live_ctrl);
		assertEquals(-1, game.Joystick_2p);
	}

	@Test
	public void deviceCheckChallengesTheFirstOfOurDevices() throws Exception {
		start("2.0");
		EXDevice first = attach(1, OURS, 1, 0);
		EXDevice second = attach(2, OURS, 1, 0);
		game.DeviceCheck();
		// Only the first of the game's devices receives the challenge: 0xFF, 0, the three random
		// values, then 0.
		byte[] sent = first.userData.get(0);
		assertArrayEquals(new byte[] { (byte) 0xFF, 0, (byte) game.mRandom_X, (byte) game.mRandom_Y,
				(byte) game.mRandom_Z, 0 }, sent);
		assertTrue(second.userData.isEmpty());
		assertTrue((Boolean) read("test_flag"));

		// The reply to X=1, Y=2, Z=3 is (2*95*6*1 + 2*27*2 + 3*2*16) / 11 = 122, little-endian.
		game.mRandom_X = 1;
		game.mRandom_Y = 2;
		game.mRandom_Z = 3;
		// The answer sits in byte 27 of a report from any of the game's devices. 123 leaves
		// check_device at 0, and 122 sets it to 1.
		service.dispatch(new MSensorEvent(2, raw(0, 0xA2, 2, 0xFF, 3, 0xFF, 14, 1, 15, 2, 27, 123), new float[6]));
		assertEquals(0, read("check_device"));
		service.dispatch(new MSensorEvent(2, raw(0, 0xA2, 2, 0xFF, 3, 0xFF, 14, 1, 15, 2, 27, 122), new float[6]));
		assertEquals(1, read("check_device"));

		service.attach(first, false);
		service.attach(second, false);
		// A device with product 0x7c5 passes DeviceCheck with no challenge sent.
		attach(3, OURS, 0x7c5, 0);
		game.DeviceCheck();
		assertEquals(1, read("check_device"));
		assertTrue(service.getDevice(3).userData.isEmpty());
	}

	@Test
	public void vibrateMusicAndMouseReachTheDevices() throws Exception {
		start("2.0");
		EXDevice pad1 = attach(1, OURS, 1, 0);
		EXDevice pad2 = attach(2, OURS, 1, 0);
		// One report from each pad first, so pad1 is tied to 1P by 0xA1 and pad2 to 2P by 0xA2
		// before any output call.
		sensor(1, 0xA1, new float[6]);
		sensor(2, 0xA2, new float[6]);

		game.StartVibrate("0", "300");
		// "300" arrives as {3, 0, 1992}; "-4" on player 1 gives a time of 0.
		assertArrayEquals(new int[] { 3, 0, 1992 }, pad1.vibrate);
		game.StartVibrate("1", "-4");
		assertArrayEquals(new int[] { 3, 0, 0 }, pad2.vibrate);

		// Player "1" and tune "50" arrive as the block {2, 37, 0, 0, 0, 0} on pad1, and nothing
		// reaches pad2.
		game.StartPlayMusic("1", "50");
		assertArrayEquals(new byte[] { 2, 37, 0, 0, 0, 0 }, pad1.userData.get(0));
		assertTrue(pad2.userData.isEmpty());

		game.Disable_mouse();
		assertFalse(pad1.sysMouse);
		assertFalse(pad1.orientationState);
		// Disable_mouse acts on pad1 only: mouse and orientation off, features 0x12; pad2 keeps
		// its mouse.
		assertEquals(0x12L, pad1.enabledFeatures);
		assertTrue(pad2.sysMouse);
		game.Enable_mouse();
		assertTrue(pad1.sysMouse);

		try {
			// The player string is parsed as an integer, so anything but digits throws
			// NumberFormatException.
			game.StartVibrate("one", "10");
			throw new AssertionError("a player that is not a number was taken");
		} catch (NumberFormatException expected) {
		}
	}
}
