// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

public interface OnMSensorListener {
	void onMSensor(MSensorEvent event);
}
