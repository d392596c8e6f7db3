// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

public interface OnJMotionListener {
	void onJMotion(JMotionEvent event);
}
