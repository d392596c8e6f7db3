// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;

public interface OnEXDeviceListener {
	void onEXDevice(EXDeviceEvent event);
}
