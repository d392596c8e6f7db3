// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A motion sensor report: its decoded values (acceleration in g, then gyro in degrees per second).
package com.yunos.tv.exdeviceservice.sensor;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class MSensorEvent extends Event {
	private final MSensorData mData;

	public MSensorEvent(int deviceId, RawData rawData, float... values) {
		super(deviceId, rawData);
		mData = new MSensorData(values);
	}

	public MSensorData getEventData() {
		return mData;
	}

	public static class MSensorData {
		private final float[] mValues;

		MSensorData(float[] values) {
			mValues = values;
		}

		public float getValue(int index) {
			return mValues[index];
		}
	}
}
