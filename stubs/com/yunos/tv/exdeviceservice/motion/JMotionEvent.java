// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A joystick motion.
package com.yunos.tv.exdeviceservice.motion;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class JMotionEvent extends Event {
	public JMotionEvent(int deviceId, RawData rawData) {
		super(deviceId, rawData);
	}
}
