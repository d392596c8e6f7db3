// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A batch of key actions (0 down, 1 up) with their Android key codes.
package com.yunos.tv.exdeviceservice.keyboard;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class DKeyEvent extends Event {
	private final DKeyData mData = new DKeyData();

	public DKeyEvent(int deviceId, RawData rawData, int[] actions, int[] keyCodes) {
		super(deviceId, rawData);
		mData.mSize = actions.length;
		mData.mActions = actions;
		mData.mKeyCodes = keyCodes;
	}

	public DKeyData getEventData() {
		return mData;
	}

	public static class DKeyData {
		public int mSize;
		public int[] mActions;
		public int[] mKeyCodes;
	}
}
