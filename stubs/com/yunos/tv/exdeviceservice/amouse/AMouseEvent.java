// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// An air-mouse move.
package com.yunos.tv.exdeviceservice.amouse;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class AMouseEvent extends Event {
	public AMouseEvent(int deviceId, RawData rawData) {
		super(deviceId, rawData);
	}
}
