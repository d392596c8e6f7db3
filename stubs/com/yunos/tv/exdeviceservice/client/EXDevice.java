// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A connected device. What the app sends to it is kept in its public fields, so a run can read it.
package com.yunos.tv.exdeviceservice.client;

import java.util.ArrayList;
import java.util.List;

public class EXDevice {
	private final int mDeviceId;
	private final int mVendorId;
	private final int mProductId;
	private final int mType;

	public long enabledFeatures;
	public boolean orientationState = true;
	public boolean sysMouse = true;
	/** The last setVibrate call's three values, or null. */
	public int[] vibrate;
	/** Each block sent with writeUserDefinedData, in order. */
	public final List<byte[]> userData = new ArrayList<byte[]>();

	/** type: 0 gamepad, 2 dance mat, 3 yoga mat. */
	public EXDevice(int deviceId, int vendorId, int productId, int type) {
		mDeviceId = deviceId;
		mVendorId = vendorId;
		mProductId = productId;
		mType = type;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public int getVendorId() {
		return mVendorId;
	}

	public int getProductId() {
		return mProductId;
	}

	public int getDevicetType() {
		return mType;
	}

	public void setEnableFeatures(long features, boolean enable) {
		if (enable)
			enabledFeatures |= features;
		else
			enabledFeatures &= ~features;
	}

	public void setOrientationState(boolean state) {
		orientationState = state;
	}

	public void setEnableSysMouse(boolean enable) {
		sysMouse = enable;
	}

	public void setVibrate(int motor, int strength, int time) {
		vibrate = new int[] { motor, strength, time };
	}

	/** Sends the block to the device: only a connected device takes it. */
	public boolean writeUserDefinedData(byte[] data) {
		if (EXDeviceManager.getInstance().getDevice(mDeviceId) != this)
			return false;
		userData.add(data.clone());
		return true;
	}
}
