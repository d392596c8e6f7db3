// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// The service's debug log switch and its log call.
package com.yunos.tv.exdeviceservice;

import android.util.Log;

public class Global {
	public static boolean ENABLE_LOGD = false;

	public static void logD(String msg) {
		Log.d("EXDeviceService", msg);
	}
}
