// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;

public interface OnAMouseListener {
	void onAMouse(AMouseEvent event);
}
