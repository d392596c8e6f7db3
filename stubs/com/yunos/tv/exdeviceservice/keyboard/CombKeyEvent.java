// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A key combination.
package com.yunos.tv.exdeviceservice.keyboard;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class CombKeyEvent extends Event {
	public CombKeyEvent(int deviceId, RawData rawData) {
		super(deviceId, rawData);
	}
}
