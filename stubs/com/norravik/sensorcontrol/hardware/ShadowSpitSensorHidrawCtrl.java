// Stand-in for the USB dongle's native library libSpitSensorHidrawCtrl (a device driver): a Robolectric
// shadow of SpitSensorHidrawCtrl's JNI_* methods, listed in robolectric.properties. It keeps one
// dongle's state in the public fields below, which a run sets and reads. Nothing resets it between
// tests: reset() does, for the tests that use it.
package com.norravik.sensorcontrol.hardware;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SpitSensorHidrawCtrl.class, isInAndroidSdk = false)
public class ShadowSpitSensorHidrawCtrl {
	public static volatile boolean connected;
	public static volatile boolean monitorRunning;
	/** The latest 32-byte MEMS report, or null before the first. */
	public static volatile byte[] memsReport;
	public static byte[] feature;
	/** What the dongle was last told; -1 where it was told nothing. */
	public static int bindRc, bindDefault, mouseCursor, vibrateRc, vibrateTime, musicRc, musicIndex, memsDelay;
	public static int ispRecoveries, txFifoFlushes;
	public static String fwVersion;

	public static void reset() {
		connected = false;
		monitorRunning = false;
		memsReport = null;
		feature = null;
		bindRc = bindDefault = mouseCursor = vibrateRc = vibrateTime = musicRc = musicIndex = memsDelay = -1;
		ispRecoveries = txFifoFlushes = 0;
		fwVersion = "";
	}

	static {
		reset();
	}

	@Implementation
	protected static int JNI_InitMonitorThread() {
		monitorRunning = true;
		return 0;
	}

	@Implementation
	protected static int JNI_KillMonitorThread() {
		monitorRunning = false;
		return 0;
	}

	@Implementation
	protected static int JNI_SetFeature(byte[] in_ByteArray, int in_ByteArraySize) {
		feature = java.util.Arrays.copyOf(in_ByteArray, in_ByteArraySize);
		return 0;
	}

	@Implementation
	protected static int JNI_GetFeature(byte[] in_ByteArray, int in_ByteArraySize) {
		if (feature == null)
			return -1;
		int n = Math.min(in_ByteArraySize, feature.length);
		System.arraycopy(feature, 0, in_ByteArray, 0, n);
		return 0;
	}

	/** 0 when the dongle is connected. */
	@Implementation
	protected static int JNI_ChkDevConnect() {
		return connected ? 0 : -1;
	}

	@Implementation
	protected static int JNI_SwitchToIspRevoceryMode() {
		ispRecoveries++;
		return 0;
	}

	@Implementation
	protected static int JNI_FlushDongleTxFifo() {
		txFifoFlushes++;
		return 0;
	}

	@Implementation
	protected static int JNI_DoBindingJob(int in_RC_Index, int in_Default) {
		bindRc = in_RC_Index;
		bindDefault = in_Default;
		return 0;
	}

	@Implementation
	protected static int JNI_EnableMouseCursor(int in_Enable) {
		mouseCursor = in_Enable;
		return 0;
	}

	@Implementation
	protected static int JNI_Vibrate(int in_RC_Index, int in_VTime) {
		vibrateRc = in_RC_Index;
		vibrateTime = in_VTime;
		return 0;
	}

	@Implementation
	protected static int JNI_PlayMusic(int in_RC_Index, int in_MIndex) {
		musicRc = in_RC_Index;
		musicIndex = in_MIndex;
		return 0;
	}

	/** Copies the latest report and returns its length while the monitor runs, else 0. */
	@Implementation
	protected static int JNI_ReadMemsRawData(byte[] in_ByteArray, int in_ByteArraySize) {
		byte[] report = memsReport;
		if (!monitorRunning || report == null)
			return 0;
		int n = Math.min(in_ByteArraySize, report.length);
		System.arraycopy(report, 0, in_ByteArray, 0, n);
		return n;
	}

	@Implementation
	protected static int JNI_Set_MEMS_Delay(int in_ms) {
		memsDelay = in_ms;
		return 0;
	}

	/** Link and binding byte, then RC1's and RC2's key bytes, from the latest report; 0 when connected. */
	@Implementation
	protected static int JNI_GetSystemInfo(byte[] in_ByteArray, int in_ByteArraySize) {
		if (!connected)
			return -1;
		byte[] report = memsReport == null ? new byte[32] : memsReport;
		byte[] info = { report[30], report[14], report[15], report[28], report[29] };
		System.arraycopy(info, 0, in_ByteArray, 0, Math.min(in_ByteArraySize, info.length));
		return 0;
	}

	@Implementation
	protected static String JNI_GetDongleFwVersion() {
		return fwVersion;
	}
}
