// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// A device's raw report.
package com.yunos.tv.exdeviceservice.exdevice;

public class RawData {
	public byte[] mData;

	public RawData(byte[] data) {
		mData = data;
	}
}
