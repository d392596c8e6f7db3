// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// What every device event carries: the device it came from and its raw report.
package com.yunos.tv.exdeviceservice;

import com.yunos.tv.exdeviceservice.exdevice.RawData;

public abstract class Event {
	private final int mDeviceId;
	private final RawData mRawData;

	protected Event(int deviceId, RawData rawData) {
		mDeviceId = deviceId;
		mRawData = rawData;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public RawData getRawData() {
		return mRawData;
	}
}
