/*
 * Gives each test a clean start. Before each test the dongle shadow is reset and every device is
 * detached from the service, a singleton that outlives single tests. After each test the
 * activity's polling thread is told to stop and the service is deinitialised. Tests call start()
 * to bring MainActivity up with or without an SDK version, attach() to plug devices in, read() for
 * fields, and await() for results that arrive on the polling thread.
 */
package com.yunos.action.curling;

import static org.junit.Assert.assertTrue;

import com.norravik.sensorcontrol.hardware.ShadowSpitSensorHidrawCtrl;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

/** Starts MainActivity as the launcher does, with the stand-ins of stubs/ cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class CurlingTestBase {
	/**
	 * The same instance for every test class, which is why clearStandIns empties it each time.
	 */
	final EXDeviceManager service = EXDeviceManager.getInstance();
	ActivityController<MainActivity> controller;
	MainActivity game;

	@Before
	public void clearStandIns() {
		ShadowSpitSensorHidrawCtrl.reset();
		// attach with false detaches the device, so the service starts each test with no devices.
		for (EXDevice d : service.getDeviceList())
			service.attach(d, false);
	}

	@After
	public void stopPolling() {
		// myThread is null on the service path, and game is null if the test never called start();
		// clearing running lets the thread leave its loop.
		if (game != null && game.myThread != null)
			game.myThread.running = false;
		service.deinit();
	}

	/** sdkVersion null leaves the sensor SDK property unset. */
	MainActivity start(String sdkVersion) {
		// When null, nothing is written, so a property a test set itself (such as the ro fallback)
		// still applies.
		if (sdkVersion != null)
			ShadowSystemProperties.override("persist.aliyun.sensorsdkversion", sdkVersion);
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		// Stored in game so stopPolling can reach its thread.
		return game = controller.get();
	}

	EXDevice attach(int id, int vendorId, int productId, int type) {
		EXDevice d = new EXDevice(id, vendorId, productId, type);
		service.attach(d, true);
		return d;
	}

	/** A field as the game reads it, private or not. */
	Object read(String name) throws Exception {
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 tries 10 ms apart, about 2 s. The condition is then asserted once more, so a
		// timeout fails the test instead of passing quietly.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}
}
