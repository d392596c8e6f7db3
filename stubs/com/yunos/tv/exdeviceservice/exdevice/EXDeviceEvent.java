// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A device's state changed (attached, detached, link status).
package com.yunos.tv.exdeviceservice.exdevice;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class EXDeviceEvent extends Event {
	public EXDeviceEvent(int deviceId, RawData rawData) {
		super(deviceId, rawData);
	}
}
