// Stand-in for the TV's external-device service client (com.yunos.tv.exdeviceservice), which no registry serves.
// The app's handle on the service. The service side is played by attach() and dispatch(): attach()
// connects a device, and dispatch() hands a device's event to the listener set for its kind.
package com.yunos.tv.exdeviceservice.client;

import android.content.Context;

import com.yunos.tv.exdeviceservice.Event;
import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import java.util.ArrayList;
import java.util.List;

public class EXDeviceManager {
	private static final EXDeviceManager sInstance = new EXDeviceManager();

	private final List<EXDevice> mDevices = new ArrayList<EXDevice>();
	private OnMSensorListener mMSensorListener;
	private OnEXDeviceListener mEXDeviceListener;
	private OnJMotionListener mJMotionListener;
	private OnDKeyListener mDKeyListener;
	private OnAMouseListener mAMouseListener;

	public interface InitListener {
		void onSuccess();

		void onFailed();
	}

	public static EXDeviceManager getInstance() {
		return sInstance;
	}

	/** The stand-in service runs in this process, so it is ready at once. */
	public void init(Context context, InitListener listener) {
		listener.onSuccess();
	}

	/** Drops the listeners: no event reaches the app until it sets them again. */
	public void deinit() {
		mMSensorListener = null;
		mEXDeviceListener = null;
		mJMotionListener = null;
		mDKeyListener = null;
		mAMouseListener = null;
	}

	public synchronized List<EXDevice> getDeviceList() {
		return new ArrayList<EXDevice>(mDevices);
	}

	public synchronized EXDevice getDevice(int id) {
		for (EXDevice d : mDevices) {
			if (d.getDeviceId() == id)
				return d;
		}
		return null;
	}

	public void setOnMSensorListener(OnMSensorListener listener) {
		mMSensorListener = listener;
	}

	public void setOnEXDeviceListener(OnEXDeviceListener listener) {
		mEXDeviceListener = listener;
	}

	public void setOnJMotionListener(OnJMotionListener listener) {
		mJMotionListener = listener;
	}

	public void setOnDKeyListener(OnDKeyListener listener) {
		mDKeyListener = listener;
	}

	public void setOnAMouseListener(OnAMouseListener listener) {
		mAMouseListener = listener;
	}

	/** Service side: a device is connected, or disconnected with attached false. */
	public synchronized void attach(EXDevice device, boolean attached) {
		mDevices.remove(device);
		if (attached)
			mDevices.add(device);
	}

	/** Service side: hands an event to the listener for its kind, if one is set. */
	public void dispatch(Event event) {
		if (event instanceof MSensorEvent && mMSensorListener != null)
			mMSensorListener.onMSensor((MSensorEvent) event);
		else if (event instanceof EXDeviceEvent && mEXDeviceListener != null)
			mEXDeviceListener.onEXDevice((EXDeviceEvent) event);
		else if (event instanceof JMotionEvent && mJMotionListener != null)
			mJMotionListener.onJMotion((JMotionEvent) event);
		else if (event instanceof DKeyEvent && mDKeyListener != null)
			mDKeyListener.onDKey((DKeyEvent) event);
		else if (event instanceof CombKeyEvent && mDKeyListener != null)
			mDKeyListener.onCombKey((CombKeyEvent) event);
		else if (event instanceof AMouseEvent && mAMouseListener != null)
			mAMouseListener.onAMouse((AMouseEvent) event);
	}
}
