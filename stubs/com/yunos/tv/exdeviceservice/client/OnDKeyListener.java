// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;

public interface OnDKeyListener {
	void onDKey(DKeyEvent event);

	void onCombKey(CombKeyEvent event);
}
