/*
 * An Activity built on the Unity player that gathers input from up to two motion controllers,
 * joysticks, dance mats and one type-3 device, and keeps the results in instance fields. The
 * sensor SDK version, read once from system properties in onCreate, picks one of two input paths
 * for the activity's whole life. From 2.0 up, EXDeviceManager listeners are registered once an
 * asynchronous init started in onResume succeeds. Below 2.0, a polling thread reads a hidraw
 * controller about every 8 ms. Both paths feed acceleration and gyro fields into Calc_direction_*
 * and Mb_Check_Key*, which turn swings into power and direction values, while public methods send
 * vibration, music, mouse and device-check commands.
 */
package com.yunos.action.curling;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norravik.sensorcontrol.hardware.SpitSensorHidrawCtrl;
import com.norravik.sensorcontrol.hardware.SpitSensorHidrawData;
import com.unity3d.player.UnityPlayerActivity;
import com.yunos.tv.exdeviceservice.Global;
import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.client.OnAMouseListener;
import com.yunos.tv.exdeviceservice.client.OnDKeyListener;
import com.yunos.tv.exdeviceservice.client.OnEXDeviceListener;
import com.yunos.tv.exdeviceservice.client.OnJMotionListener;
import com.yunos.tv.exdeviceservice.client.OnMSensorListener;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.exdevice.RawData;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Most input state lives in plain instance fields with one copy for player one and one, suffixed
 * _2, for player two. Whichever input path sensor_version selects writes them.
 */
public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Obtained only when sensor_version is at least 2.0 and null otherwise, so each use of it sits
	 * behind the same version check.
	 */
	private EXDeviceManager mDMgr;
	/**
	 * Set true by the init success callback, and set false on init failure or in onPause.
	 */
	private boolean mIsInit;
	/**
	 * Seeded with the current time in onCreate. DeviceCheck draws the challenge values from it.
	 */
	private Random mRandom;

	/**
	 * Challenge values, each 0 to 99, that DeviceCheck sends. onMSensor checks the device's reply
	 * against them.
	 */
	int mRandom_X, mRandom_Y, mRandom_Z;
	/**
	 * Link status. On the new path it is 2, 4 or 6 from the low two bits of byte 2 of a device
	 * event. On the old path it is copied from PipeX_Live_Ctrl, or set to 0 when a read fails.
	 */
	int live_ctrl;
	/**
	 * DeviceCheck resets this to 0. It becomes 1 when product 0x7c5 is found, when a challenge
	 * reply matches, or when the old-path connection check returns 0.
	 */
	private int check_device;
	private boolean test_flag;
	private int Test_VendorId;
	/**
	 * Bit mask rebuilt on every device event: 0x1 if any type-0 device is listed, 0x2 for type 2
	 * and 0x4 for type 3.
	 */
	private int Device_Type;
	private int joy_number;
	int dance_1p = -1, dance_2p = -1;             //玩家1和玩家2的跳舞机设备ID号
	int Joystick_1p = -1, Joystick_2p = -1;           //玩家1和玩家2的游戏手柄设备ID号
	/**
	 * Id of the last type-3 device in the list. It is reset to -1 on every device event.
	 */
	int Yoga_id = -1;
	
	/**
	 * Used only by the old path, for sensor and key reads, vibration, music, the mouse cursor and
	 * the connection check.
	 */
	private SpitSensorHidrawCtrl mSpitSensorHidrawCtrl = new SpitSensorHidrawCtrl();
	/**
	 * One buffer shared by every read. Each Read_MEMS_Data call overwrites it.
	 */
	private SpitSensorHidrawData mSpitSensorHidrawData = new SpitSensorHidrawData();
	public Timer timer = new Timer();
    	/**
    	 * Created in onCreate and onResume on the old path only, and left null on the new path.
    	 */
    	public PollingThread myThread;
    
	//Joystick 
	public final int KEY_UP       = 0x0001;
	/**
	 * These bits make up the button masks stored in key_code0 and key_code1. They are not in
	 * button order: X is 0x40 and Y is 0x80, but B is 0x100. Test each bit by its name.
	 */
	public final int KEY_DOWN     = 0x0002; 
	public final int KEY_LEFT     = 0x0004;
	public final int KEY_RIGHT    = 0x0008;
	public final int KEY_C        = 0x0010;
	public final int KEY_A        = 0x0020;
	public final int KEY_B        = 0x0100;
	public final int KEY_X        = 0x0040;
	public final int KEY_Y        = 0x0080;
	public final int KEY_D        = 0x0400;
	
	public final int KEY_BACK     = 0x0200;
    	public final int KEY_HOME     = 0x0800;
    	public final int KEY_MENU     = 0x1000;
    	public final int KEY_VOLUME_UP= 0x2000;
    	public final int KEY_VOLUME_DOWN= 0x4000;

	/**
	 * Last key code seen from onKeyDown or onDKey, with DPAD_CENTER stored as ENTER. A key release
	 * sets it to 0.
	 */
	private int k;
	/**
	 * Button masks for players one and two, kept as floats. Masks up to 0x7FFF are stored exactly
	 * in a float.
	 */
	private float key_code0, key_code1;
	/**
	 * 32-bit dance mat states for players one and two, built little-endian from raw bytes 10 to
	 * 13.
	 */
	private int key_code2, key_code3;
	
	/**
	 * Acceleration per axis, scaled by 9.80166. Calc_direction_* reads these to get the magnitude
	 * and the upward peak.
	 */
	float X_lateral = 0.0f;
	float Y_longitudinal = 0.0f;
	float Z_vertical = 0.0f;
	float X_lateral_2 = 0.0f;
	float Y_longitudinal_2 = 0.0f;
	float Z_vertical_2 = 0.0f;

	/**
	 * Gyro values scaled by 0.017453293. Calc_direction_* reads y for left or right and z for
	 * spin.
	 */
	float x_gyro_test = 0.0f;
	float y_gyro_test = 0.0f;
	float z_gyro_test = 0.0f;
	float x_gyro_test_2 = 0.0f;
	float y_gyro_test_2 = 0.0f;
	float z_gyro_test_2 = 0.0f;

	float x_gyro = 0.0f;
	float y_gyro = 0.0f;
	float z_gyro = 0.0f;
	float x_gyro_2 = 0.0f;
	float y_gyro_2 = 0.0f;
	float z_gyro_2 = 0.0f;

	float x_accele = 0.0f;
	float y_accele = 0.0f;
	float z_accele = 0.0f;
	float x_accele_2 = 0.0f;
	float y_accele_2 = 0.0f;
	float z_accele_2 = 0.0f;

	/**
	 * Peaks within one swing. z_accele_temp_u holds the largest X_lateral, y_accele_temp_l the
	 * largest |y_gyro_test| while it is negative, and y_accele_temp_r the largest while it is
	 * positive. ReadKeyReset clears them.
	 */
	float y_accele_temp_l = 0.0f,  y_accele_temp_r = 0.0f;
	float z_accele_temp_u = 0.0f,  z_accele_temp_d = 0.0f;
	/**
	 * key_time is set to 1 on a strong sample, then counts up through calmer samples. Mb_Check_Key
	 * runs on the pass where it equals KEY_DELAY.
	 */
	int key_l_time = 0, key_r_time = 0, key_u_time = 0, key_d_time = 0;
	int key_time = 0, key_wait = 0;
	boolean key_wait_flag = true;
	/**
	 * KEY_DELAY gates Mb_Check_Key. ReadKeyReset compares key_wait against KEY_WAIT.
	 */
	final int KEY_DELAY = 2, KEY_SHIFT = 2, KEY_WAIT = 15;

	float y_accele_temp_l_2 = 0.0f,  y_accele_temp_r_2 = 0.0f;
	float z_accele_temp_u_2 = 0.0f,  z_accele_temp_d_2 = 0.0f;
	int key_l_time_2 = 0, key_r_time_2 = 0, key_u_time_2 = 0, key_d_time_2 = 0;
	int key_time_2 = 0, key_wait_2 = 0;
	boolean key_wait_flag_2 = true;

	/**
	 * Scratch space for the acceleration magnitude. Both Calc_direction methods overwrite it, so
	 * it holds only the most recent player's value.
	 */
	double angle = 0.0f;
	double d = 0.0f;
	int z_Angle = 0, y_Angle = 0, x_Angle = 0;
	int z_Angle_2 = 0, y_Angle_2 = 0, x_Angle_2 = 0;

	float x_accele_temp = 0.0f, y_accele_temp = 0.0f, z_accele_temp = 0.0f;
	float x_accele_temp_2 = 0.0f, y_accele_temp_2 = 0.0f, z_accele_temp_2 = 0.0f;

	/**
	 * Bit 0 is set once a swing has been reported and stays set until ReadKeyReset. Bit 2 is set
	 * while the spin condition holds.
	 */
	int direction_key = 0;
	/**
	 * power_u receives the upward peak truncated to an int. power_l and power_r flag which side of
	 * rotation dominated.
	 */
	int power_l = 0, power_r = 0, power_u = 0, power_d = 0;
	int direction_key_2 = 0;
	int power_l_2 = 0, power_r_2 = 0, power_u_2 = 0, power_d_2 = 0;

	/**
	 * Subtracted from each non-zero rotation peak before the sides are compared. For example,
	 * l=5.2 and r=4.0 become 2.2 and 1.0, which gives power_l=1 and power_r=0.
	 */
	final int POWER_LR_MIN = 3;

	Context mContext = null;


	/**
	 * Device ids that player-one and player-two sensor or key frames last came from. StartVibrate
	 * sends to these.
	 */
	int id_1p = -1,id_2p = -1;		//1P和2P的设备ID号

	private SensorManager sm;
	private Sensor mCommSensor;
    
	/**
	 * Pending requests on the old path. StartVibrate and StartPlayMusic set them, and PlayVibrate
	 * and PlayMusic clear them on the next polling pass.
	 */
	private boolean Vibrate_ctrl=false;
	private boolean Music_ctrl=false;
	private int joy_num;
	private int Vibrate_time;
	private int music_index;
	private int k_flag;
    
    String version_lang;
	/**
	 * Parsed from version_lang. It is at least 2.0 for the listener path, and at least 2.3 swaps
	 * the first two acceleration axes in GetSensorData_*.
	 */
	float sensor_version;
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRandom = new Random(System.currentTimeMillis());

   	 	// Tries the persist property first, then the ro property, and falls back to "1.0" when
   	 	// both are empty.
   	 	version_lang = SystemReadInfo.getInstance().getProperty("persist.aliyun.sensorsdkversion");
    	if(version_lang.length() == 0){
    		Log.i("zlj"," SystemReadInfo ro.! 1");
    		version_lang = SystemReadInfo.getInstance().getProperty("ro.aliyun.sensorsdkversion");
    	}
    	if(version_lang.length() == 0){
   	 		version_lang = "1.0";
      	}
    	// Float.parseFloat throws NumberFormatException on text that is not numeric. For example,
    	// "2.3" gives 2.3, which selects the listener path and the swapped axes.
    	sensor_version = Float.parseFloat(version_lang);
    	
		if(sensor_version >= 2.0){
			// Only fetches the manager here. init runs in onResume so that it is repeated after
			// every onPause deinit.
			key_code0 = 0.0f;
			key_code1 = 0.0f;
			mDMgr = EXDeviceManager.getInstance();
		}else{
			// The old path opens the controller and starts polling at once. onResume then finds
			// running true and starts no second thread.
			mSpitSensorHidrawCtrl.onCreate();
	        myThread = new PollingThread();
	        myThread.start();
		}
    }



	@Override
	protected void onPause()
	{
		// The new path drops its SDK connection, and the listeners are registered again after the
		// next successful init. The old path asks the loop to stop after its current pass and
		// closes the controller.
		if(sensor_version >= 2.0){
			Log.i("zlj"," TestSDK-Activity onPause! ");
			mIsInit = false;
			mDMgr.deinit();
		}
		else{
			myThread.running = false;                             // 结束线程
			mSpitSensorHidrawCtrl.onDestroy();
		}    
		super.onPause();
	}
    
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("zlj"," onResume ");
		if(sensor_version >= 2.0){
			// init reports back through the callback. setListeners runs only in onSuccess, so no
			// events arrive after a failure.
			mDMgr.init(this, new EXDeviceManager.InitListener()
			{
				@Override
				public void onSuccess() {
					mIsInit = true;
					setListeners(); // 初始化成功后，即可监听设备事件
					Log.i("zlj"," init SDK Successfully! ");
				}

				@Override
				public void onFailed() {
					mIsInit = false;
					Log.i("zlj"," Failed to init SDK ");
				}
			});
		}else{
			Log.i("zlj"," myThread onResume! ");
			// running is false only after onPause, so a thread is started here only on a resume
			// that follows a pause. The controller is reopened before the new thread starts.
			if(!myThread.running){
				Log.i("zlj"," myThread start! ");
				mSpitSensorHidrawCtrl.onCreate();
				myThread = new PollingThread();
				myThread.start();
			}
		}
	}
    	
	/**
	 * Only the first non-null device with vendor 0x1bcf is changed: features 0x12 are enabled and
	 * orientation is turned off.
	 */
	public void init_Joystick(){
		if(sensor_version >= 2.0f){
			List<EXDevice> devices = EXDeviceManager.getInstance().getDeviceList();
			if (devices != null){ 
				for (EXDevice d : devices) {
					if (d != null) {
						if (d.getVendorId() == 0x1bcf){
							d.setEnableFeatures(0x12L, true);
							d.setOrientationState(false);
							break;
						}
					}
				}
			}
		}
	}
			
	/**
	 * Clears both players' swing state. direction_key returns to 0, so Mb_Check_Key can fire
	 * again. Without this call, bit 0 stays set and no further swing is reported. key_wait_flag
	 * ends up true only if key_wait equalled KEY_WAIT exactly.
	 */
	public void ReadKeyReset( ){
		y_accele_temp_l = 0.0f;  y_accele_temp_r = 0.0f;
		z_accele_temp_u = 0.0f;  z_accele_temp_d = 0.0f;

		power_l = 0;  power_r = 0;
		power_u = 0;  power_d = 0;
		key_l_time = 0;  key_r_time = 0;
		key_u_time = 0;  key_d_time = 0;
		key_time = 0;    
		if(  key_wait == KEY_WAIT)  key_wait_flag = true;
		else                            key_wait_flag = false;
		key_wait = 0;  direction_key = 0;  
		
		y_accele_temp_l_2 = 0.0f;  y_accele_temp_r_2 = 0.0f;
		z_accele_temp_u_2 = 0.0f;  z_accele_temp_d_2 = 0.0f;
		power_l_2 = 0;  power_r_2 = 0;
		power_u_2 = 0;  power_d_2 = 0;
		key_l_time_2 = 0;  key_r_time_2 = 0;
		key_u_time_2 = 0;  key_d_time_2 = 0;
		key_time_2 = 0;   
		if(  key_wait_2 == KEY_WAIT)  key_wait_flag_2 = true;
		else                         key_wait_flag_2 = false;
		key_wait_2 = 0;  direction_key_2 = 0;  
	}

	@Override
	protected void onDestroy(){
		// the thread only exists below sensor SDK 2.0
		if (myThread != null)
			myThread.running = false;
		mSpitSensorHidrawCtrl.onDestroy();
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Starts TestActivity0 on top of this activity.
	 */
	public void StartActivity() {
        Intent intent = new Intent(this, TestActivity0.class);  
        startActivity(intent);  
	} 
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Mapping DPAD_CENTER (23) to ENTER (66) lets both keys read as one value. The event is
		// then passed on unchanged.
		k = keyCode;
		if(k==KeyEvent.KEYCODE_DPAD_CENTER)
		k = KeyEvent.KEYCODE_ENTER;
		return super.onKeyDown(keyCode, msg); // 继续处理
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Any release clears k, even while another key is still held.
		k = 0;
		return super.onKeyUp(keyCode, msg); // 继续处理
	}    
    
	/**
	 * Registers five listeners. The sensor, device and key listeners change state, while the
	 * motion, mouse and combination-key listeners only log.
	 */
	private void setListeners() {
		mDMgr.setOnMSensorListener(new OnMSensorListener() {
			
			@Override
			public void onMSensor(MSensorEvent event) {
				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-MSensorEvent");
				}
				// Events from an id the manager no longer knows are ignored.
				EXDevice d = mDMgr.getDevice(event.getDeviceId());
				if (d != null) {
					int vendorid = d.getVendorId();
					if (vendorid == 0x1bcf) {

						RawData data = event.getRawData();
						// For this vendor, byte 0 set to 0xA1 routes the frame to player one and
						// 0xA2 to player two. Bytes 2 and 3 both set to 0xFF mark a reply to
						// DeviceCheck, and anything else is a motion frame.
						if ((data.mData[0] & 0xFF) == 0xA1) {
							if ((data.mData[2] & 0xFF) == 0xFF
									&& (data.mData[3] & 0xFF) == 0xFF) {
								// device check reply: verify the answer to the random challenge
								if ((data.mData[14] & 0xFF) == mRandom_X
										&& (data.mData[15] & 0xFF) == mRandom_Y) {
									// With X=1, Y=2 and Z=3, this gives (2·95·6·1 + 2·27·2 +
									// 3·2·16)/11 = (1140+108+96)/11 = 1344/11 = 122 by integer
									// division. Even at X=99 the first term is 97,812,000, which
									// fits in an int.
									int expected = ((mRandom_X + 1) * 95
											* (mRandom_X + 5) * mRandom_X
											+ mRandom_Y * 27 * mRandom_Y + mRandom_Z
											* 2 * (mRandom_Z + 13)) / 11;
									// Little-endian: byte 27 is the lowest byte and byte 30 the
									// highest.
									int answer = ((data.mData[30] & 0xFF) << 24)
											| ((data.mData[29] & 0xFF) << 16)
											| ((data.mData[28] & 0xFF) << 8)
											| (data.mData[27] & 0xFF);
									if (expected == answer) {
										check_device = 1;
									}
								}
							} else {
								// Besides filling player one's sensor fields, this records id_1p,
								// so later StartVibrate calls for player 0 go to this device.
								GetSensorData_one(event.getEventData());
								id_1p = event.getDeviceId();
							}
						} else if ((data.mData[0] & 0xFF) == 0xA2) {
							if ((data.mData[2] & 0xFF) == 0xFF
									&& (data.mData[3] & 0xFF) == 0xFF) {
								if ((data.mData[14] & 0xFF) == mRandom_X
										&& (data.mData[15] & 0xFF) == mRandom_Y) {
									int expected = ((mRandom_X + 1) * 95
											* (mRandom_X + 5) * mRandom_X
											+ mRandom_Y * 27 * mRandom_Y + mRandom_Z
											* 2 * (mRandom_Z + 13)) / 11;
									int answer = ((data.mData[30] & 0xFF) << 24)
											| ((data.mData[29] & 0xFF) << 16)
											| ((data.mData[28] & 0xFF) << 8)
											| (data.mData[27] & 0xFF);
									if (expected == answer) {
										check_device = 1;
									}
								}

							} else {
								GetSensorData_two(event.getEventData());
								id_2p = event.getDeviceId();
							}
						}
						
					} else {
						
						// Other vendors are routed by the joystick ids set in onEXDevice. Those
						// ids stay -1 until a device event has run.
						if(event.getDeviceId() == Joystick_1p)
						{
							GetSensorData_one(event.getEventData());
						}
						
						if(event.getDeviceId() == Joystick_2p)
						{
							GetSensorData_two(event.getEventData());
						}
						
					}
					// Both players are recomputed on every sensor event, including the player this
					// event did not update. Each key check runs only when its counter equals
					// KEY_DELAY exactly.
					Calc_direction_one();
					Calc_direction_two();
					if (key_time == KEY_DELAY)
						Mb_Check_Key();
					if (key_time_2 == KEY_DELAY)
						Mb_Check_Key_Two();
				}
			}
		});

		mDMgr.setOnEXDeviceListener(new OnEXDeviceListener() {

			@Override
			public void onEXDevice(EXDeviceEvent event) {

				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-EXDeviceEvent");
				}
				EXDevice d = mDMgr.getDevice(event.getDeviceId());
				RawData data = event.getRawData();
				if (d != null) {
					if (d.getVendorId() == 0x1bcf){
						// The low two bits map 1 to 2, 2 to 4 and 3 to 6. A value of 0 leaves
						// live_ctrl as it was.
						byte link = data.mData[2];
						link &= 0x03;
						if (link == 0x01) {
							live_ctrl = 2;
						} else if (link == 0x02) {
							live_ctrl = 4;
						} else if (link == 0x03) {
							live_ctrl = 6;
						}
						
					}
					
					// Roles are rebuilt from the whole list on every device event. The first two
					// type-0 devices become joysticks and the first two type-2 devices become
					// dance mats. For types [0,2,0,0], Joystick_1p is the first device,
					// Joystick_2p the third, and the fourth is ignored.
					List<EXDevice> devices = mDMgr.getDeviceList();
					int test_id_1p = -1;		//1P的设备ID号
					int test_id_2p = -1;		//2P的设备ID号
					int test_dance_1p = -1;           //玩家1的跳舞机设备ID号
					int test_dance_2p = -1;           //玩家2的跳舞机设备ID号
					int flag_p= 0, flag_d = 0;
					Device_Type = 0;
					Yoga_id = -1;
					for (EXDevice device : devices) {
						if (device != null) {
							if((device.getDevicetType()) == 0){
								Device_Type |= 0x0001;
								if (flag_p==0){
									test_id_1p = device.getDeviceId();
									flag_p++;
								}else if (flag_p==1){
									test_id_2p = device.getDeviceId();
									flag_p++;
								}
							}
							else if((device.getDevicetType()) == 2){
								Device_Type |= 0x0002;
								if (flag_d==0){
									test_dance_1p = device.getDeviceId();
									flag_d++;
								}else if (flag_d==1){
									test_dance_2p = device.getDeviceId();
									flag_d++;
								}
							}
							else if((device.getDevicetType()) == 3){
								Device_Type |= 0x0004;
								Yoga_id= device.getDeviceId();
							}
						}
					}
					// Written only after the scan, so each role switches in one step. A role with
					// no matching device goes back to -1.
					Joystick_1p = test_id_1p;
					Joystick_2p = test_id_2p;
					dance_1p = test_dance_1p;
					dance_2p = test_dance_2p;
				}
			}
		});

		mDMgr.setOnJMotionListener(new OnJMotionListener() {
			@Override
			public void onJMotion(JMotionEvent event) {
				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-JMotionEvent");
				}
			}
		});

		mDMgr.setOnDKeyListener(new OnDKeyListener() {

			@Override
			public void onDKey(DKeyEvent event) {

				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-DKeyEvent");
				}
				DKeyEvent.DKeyData keyData = event.getEventData();
				int keynumber = keyData.mSize;
				// Only the last action in the batch counts. A down action stores its key code, with 23
				// mapped to 66 as in onKeyDown, and an up action clears k.
				for (int i = 0; i < keynumber; i++) {
					if (keyData.mActions[i] == KeyEvent.ACTION_UP)
						k = 0;
					if (keyData.mActions[i] == KeyEvent.ACTION_DOWN) {
						k = keyData.mKeyCodes[i];
						if (k == KeyEvent.KEYCODE_DPAD_CENTER)
							k = KeyEvent.KEYCODE_ENTER;
					}
				}
				// For this vendor, byte 0 selects the decoder: 0xB1 and 0xB2 are the button frames
				// for players one and two, and 0xB3 and 0xB4 are the dance frames.
				RawData data = event.getRawData();
				EXDevice d = mDMgr.getDevice(event.getDeviceId());
				if (d != null) {
					int vendorid = d.getVendorId();
					if (vendorid == 0x1bcf){
						
						if ((data.mData[0] & 0xFF) == 0xB1) {
							Get_Joystick_one(data);
							id_1p = event.getDeviceId();
						} else if ((data.mData[0] & 0xFF) == 0xB2) {
							Get_Joystick_two(data);
							id_2p = event.getDeviceId();
						} else if ((data.mData[0] & 0xFF) == 0xB3) {
							Get_Dance_one(data);
						} else if ((data.mData[0] & 0xFF) == 0xB4) {
							Get_Dance_two(data);
						}
						
					}else {
						// Other vendors turn the current k into one button bit for the matching
						// joystick. Dance and type-3 devices read raw bytes 10 to 13, and the
						// type-3 device shares player one's key_code2.
						if (event.getDeviceId() == Joystick_1p)
						{
							Get_OtherJoystick(k,0);
						}
						if (event.getDeviceId() == Joystick_2p)
						{
							Get_OtherJoystick(k,1);
						}
						if (event.getDeviceId() == dance_1p)
						{
							Get_Dance_one(data);
						}
						if (event.getDeviceId() == dance_2p)
						{
							Get_Dance_two(data);
						}
						if (event.getDeviceId() == Yoga_id)
						{
							Get_Dance_one(data);
						}
					}
				}
			}

			@Override
			public void onCombKey(CombKeyEvent event) {
				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-CombKeyEvent");
				}
			    
			}
		});

		mDMgr.setOnAMouseListener(new OnAMouseListener() {
			@Override
			public void onAMouse(AMouseEvent event) {
				if (Global.ENABLE_LOGD) {
					Global.logD("TestSDK-AMouseEvent");
				}
			}
		});
	}

	/**
	 * Builds a full mask from bytes 2, 3, 5 and 6 and replaces key_code0, so released buttons
	 * clear. For example, byte 3 = 0x05 gives LEFT|UP (0x05), and byte 5 = 0x01 adds A (0x20),
	 * which makes 0x25, stored as 37.0f.
	 */
	public void Get_Joystick_one(RawData data) {
		int bits, keys;
		keys = 0;

		bits = (data.mData[2] & 0xFF);
		if ((bits & 0x02) == 0x02)
			keys |= KEY_HOME;
		if ((bits & 0x04) == 0x04)
			keys |= KEY_BACK;
		if ((bits & 0x08) == 0x08)
			keys |= KEY_MENU;
		if ((bits & 0x10) == 0x10)
			keys |= KEY_VOLUME_UP;
		if ((bits & 0x20) == 0x20)
			keys |= KEY_VOLUME_DOWN;

		bits = (data.mData[3] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_LEFT;
		if ((bits & 0x02) == 0x02)
			keys |= KEY_RIGHT;
		if ((bits & 0x04) == 0x04)
			keys |= KEY_UP;
		if ((bits & 0x08) == 0x08)
			keys |= KEY_DOWN;
		if ((bits & 0x10) == 0x10)
			keys |= KEY_C;

		bits = (data.mData[5] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_A;

		if ((bits & 0x02) == 0x02)
			keys |= KEY_B;

		if ((bits & 0x08) == 0x08)
			keys |= KEY_X;

		if ((bits & 0x10) == 0x10)
			keys |= KEY_Y;

		bits = (data.mData[6] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_D;

		key_code0 = keys;
	}

	/**
	 * Same byte layout as for player one, but writes key_code1.
	 */
	public void Get_Joystick_two(RawData data) {
		int bits, keys;
		keys = 0;

		bits = (data.mData[2] & 0xFF);
		if ((bits & 0x02) == 0x02)	//HOME
			keys |= KEY_HOME;
		if ((bits & 0x04) == 0x04)	//BACK
			keys |= KEY_BACK;
		if ((bits & 0x08) == 0x08)	//MENU
			keys |= KEY_MENU;
		if ((bits & 0x10) == 0x10)	//VOLUME_UP
			keys |= KEY_VOLUME_UP;
		if ((bits & 0x20) == 0x20)	//VOLUME_DOWN
			keys |= KEY_VOLUME_DOWN;

		bits = (data.mData[3] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_LEFT;
		if ((bits & 0x02) == 0x02)
			keys |= KEY_RIGHT;
		if ((bits & 0x04) == 0x04)
			keys |= KEY_UP;
		if ((bits & 0x08) == 0x08)
			keys |= KEY_DOWN;
		if ((bits & 0x10) == 0x10)
			keys |= KEY_C;

		bits = (data.mData[5] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_A;

		if ((bits & 0x02) == 0x02)
			keys |= KEY_B;

		if ((bits & 0x08) == 0x08)
			keys |= KEY_X;

		if ((bits & 0x10) == 0x10)
			keys |= KEY_Y;
		bits = (data.mData[6] & 0xFF);
		if ((bits & 0x01) == 0x01)
			keys |= KEY_D;

		key_code1 = keys;
	}
  
	/**
	 * A single key code yields at most one bit, and it replaces the previous mask, so only one
	 * button is reported at a time. Code 0 and unknown codes give 0, and a num other than 0 or 1
	 * writes nothing.
	 */
	public void Get_OtherJoystick(int k,int num) {
		int keys;
		keys = 0;

		switch (k) {
		case 0:		//CLEAR
			keys = 0;
			break;		
		case KeyEvent.KEYCODE_BUTTON_A:		//A
			keys |= KEY_A;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:		//B
			keys |= KEY_B;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:		//X
			keys |= KEY_X;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:		//Y
			keys |= KEY_Y;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:		//C
		case KeyEvent.KEYCODE_ENTER:		//C	(enter ）
			keys |= KEY_C;
			break;
		case KeyEvent.KEYCODE_BUTTON_L1:		//D
			keys |= KEY_D;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:		//UP
			keys |= KEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:		//DOWN
			keys |= KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:		//LEFT
			keys |= KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:		//RIGHT
			keys |= KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_HOME:		//HOME
			keys |= KEY_HOME;
			break;
		case KeyEvent.KEYCODE_BACK:		//BACK
			keys |= KEY_BACK;
			break;
		case KeyEvent.KEYCODE_MENU:		//MENU
			keys |= KEY_MENU;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:		//VOLUME_UP
			keys |= KEY_VOLUME_UP;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:		//VOLUME_DOWN
			keys |= KEY_VOLUME_DOWN;
			break;
		default:
			break;
		}
		if (num == 0){
			key_code0 = keys;
		}else if (num == 1) {
			key_code1 = keys;
		}
	}

	/**
	 * Little-endian assembly. Bytes 10 to 13 = 01 00 00 80 give 0x80000001, which is negative as
	 * an int.
	 */
	public void Get_Dance_one(RawData data) {
		int k0, k1, k2, k3;
		k0 = (data.mData[10] & 0xFF);
		k1 = (data.mData[11] & 0xFF);
		k2 = (data.mData[12] & 0xFF);
		k3 = (data.mData[13] & 0xFF);

		key_code2 = (k3 << 24) | (k2 << 16) | (k1 << 8) | k0;
	}

	public void Get_Dance_two(RawData data) {
		int k0, k1, k2, k3;
		k0 = (data.mData[10] & 0xFF);
		k1 = (data.mData[11] & 0xFF);
		k2 = (data.mData[12] & 0xFF);
		k3 = (data.mData[13] & 0xFF);

		key_code3 = (k3 << 24) | (k2 << 16) | (k1 << 8) | k0;
	}

	/**
	 * Values 0 to 2 are acceleration and 3 to 5 are gyro. From version 2.3, values 0 and 1 swap
	 * axes and Z is not negated. The gyro mapping is the same for every version: value 4 goes to x
	 * negated, 3 to y, and 5 to z negated. At 2.3, value(0)=1.0 gives Y_longitudinal 9.80166.
	 */
	public void GetSensorData_one(MSensorEvent.MSensorData data) {
    	if(sensor_version >= 2.3f){
    		Y_longitudinal = (float) (data.getValue(0) * 9.80166);
    		X_lateral = (float) (data.getValue(1) * 9.80166);
    		Z_vertical = (float) (data.getValue(2) * 9.80166);
    	}else{
    		X_lateral = (float) (data.getValue(0) * 9.80166);
    		Y_longitudinal = (float) (data.getValue(1) * 9.80166);
    		Z_vertical = (float) (data.getValue(2) * 9.80166) * (-1.0f);
    	}
		x_gyro_test = (float) (data.getValue(4) * 0.017453293) * (-1.0f);
		y_gyro_test = (float) (data.getValue(3) * 0.017453293);
		z_gyro_test = (float) (data.getValue(5) * 0.017453293) * (-1.0f);
	}

	public void GetSensorData_two(MSensorEvent.MSensorData data) {
    	if(sensor_version >= 2.3f){
    		Y_longitudinal_2 = (float) (data.getValue(0) * 9.80166);
    		X_lateral_2 = (float) (data.getValue(1) * 9.80166);
    		Z_vertical_2 = (float) (data.getValue(2) * 9.80166);
    	}else{
    		X_lateral_2 = (float) (data.getValue(0) * 9.80166);
    		Y_longitudinal_2 = (float) (data.getValue(1) * 9.80166);
    		Z_vertical_2 = (float) (data.getValue(2) * 9.80166) * (-1.0f);
    	}
		x_gyro_test_2 = (float) (data.getValue(4) * 0.017453293) * (-1.0f);
		y_gyro_test_2 = (float) (data.getValue(3) * 0.017453293);
		z_gyro_test_2 = (float) (data.getValue(5) * 0.017453293) * (-1.0f);
	}

	/**
	 * Raw acceleration is divided by 1024 and raw gyro by 16 before scaling, so AccData 1024 gives
	 * 9.80166. A failed read zeros all six values, which makes d 0 in Calc_direction_one.
	 */
	public void GetSensorData_one() {
		if (mSpitSensorHidrawCtrl.Read_MEMS_Data(mSpitSensorHidrawData) > 0) {
			X_lateral = (float) ((mSpitSensorHidrawData.RC1_AccData[0] / 1024.0) * 9.80166);
			Y_longitudinal = (float) ((mSpitSensorHidrawData.RC1_AccData[1] / 1024.0) * 9.80166);
			Z_vertical = (float) ((mSpitSensorHidrawData.RC1_AccData[2] / 1024.0) * 9.80166) * (-1.0f);
			
			x_gyro_test = (float) ((mSpitSensorHidrawData.RC1_GyroData[1] / 16.0) * 0.017453293) * (-1.0f);
			y_gyro_test = (float) ((mSpitSensorHidrawData.RC1_GyroData[0] / 16.0) * 0.017453293);
			z_gyro_test = (float) ((mSpitSensorHidrawData.RC1_GyroData[2] / 16.0) * 0.017453293) * (-1.0f);

		} else {
			X_lateral =0.0f;
			Y_longitudinal =0.0f;
			Z_vertical =0.0f;
			
			x_gyro_test = 0.0f;
			y_gyro_test = 0.0f;
			z_gyro_test = 0.0f;
		}
	}

	public void GetSensorData_two() {
		if (mSpitSensorHidrawCtrl.Read_MEMS_Data(mSpitSensorHidrawData) > 0) {
			X_lateral_2 = (float) ((mSpitSensorHidrawData.RC2_AccData[0] / 1024.0) * 9.80166);
			Y_longitudinal_2 = (float) ((mSpitSensorHidrawData.RC2_AccData[1] / 1024.0) * 9.80166);
			Z_vertical_2 = (float) ((mSpitSensorHidrawData.RC2_AccData[2] / 1024.0) * 9.80166) * (-1.0f);
			
			x_gyro_test_2 = (float) ((mSpitSensorHidrawData.RC2_GyroData[1] / 16.0) * 0.017453293) * (-1.0f);
			y_gyro_test_2 = (float) ((mSpitSensorHidrawData.RC2_GyroData[0] / 16.0) * 0.017453293);
			z_gyro_test_2 = (float) ((mSpitSensorHidrawData.RC2_GyroData[2] / 16.0) * 0.017453293) * (-1.0f);
		} else {
			X_lateral_2 = 0.0f;
			Y_longitudinal_2 = 0.0f;
			Z_vertical_2 = 0.0f;
			x_gyro_test_2 = 0.0f;
			y_gyro_test_2 = 0.0f;
			z_gyro_test_2 = 0.0f;
		}
	}

	public void SetGyroData(int key_wait_temp, int key_wait_2_temp) {
	}

	public void SetAcceleData(int key_wait_temp, int key_wait_2_temp) {
	}

	public void Cal_Angle_one() {
	}

	public void Cal_Angle_two() {
	}

	/**
	 * Magnitude d decides the phase. A sample above 13.0 with X_lateral above 3 starts a swing,
	 * and samples between 6.8 and 12.8 advance it. For example, d=14 with X_lateral=5 sets
	 * key_time to 1 and z_accele_temp_u to 5, and the next in-band sample makes key_time 2, which
	 * triggers Mb_Check_Key. A d between 12.8 and 13.0 changes neither.
	 */
	public void Calc_direction_one() {
		d = Y_longitudinal * Y_longitudinal + Z_vertical * Z_vertical	+ X_lateral * X_lateral;
		d = Math.sqrt(d);

		// Counts only from 1 up to KEY_DELAY, so it stops at 3. It is not cleared when it stops; a
		// later strong sample restarts it at 1.
		if ((d > 6.8) && (d < 12.8)) {
			if ((key_time != 0) && (key_time <= KEY_DELAY))
				key_time++;
		}

		// 0xFB clears only bit 2. Bit 2 is set only while d is above 1.3 and |z_gyro_test| is
		// above 8.
		if (d > 1.3) { 
			if (Math.abs(z_gyro_test) > 8.0f){
				direction_key |= 0x04;
			}
			else{
				direction_key &= 0xFB;		//	1111 1011
			}
		} else{
			direction_key &= 0xFB;
		}

		// Peaks are recorded only on strong samples. A rotation of 3 or less is never recorded.
		if ((d > 13.0)) {
			if (X_lateral > 3.0) {
				if ((key_time == 0) || (key_time > KEY_DELAY)) {
					key_time = 1;
				}
				if (X_lateral > z_accele_temp_u)
					z_accele_temp_u = X_lateral;
			}

			if (Math.abs(y_gyro_test) > 3.0) {

				if (y_gyro_test < 0) {
					if (Math.abs(y_gyro_test) > y_accele_temp_l)
						y_accele_temp_l = Math.abs(y_gyro_test);
				} else {
					if (Math.abs(y_gyro_test) > y_accele_temp_r)
						y_accele_temp_r = Math.abs(y_gyro_test);
				}
			}
		}
	}

	/**
	 * Same steps as for player one, using the _2 fields. It overwrites the shared d.
	 */
	public void Calc_direction_two() {
		d = Y_longitudinal_2 * Y_longitudinal_2 + Z_vertical_2 * Z_vertical_2 + X_lateral_2 * X_lateral_2;
		d = Math.sqrt(d);

		if ((d > 6.8) && (d < 12.8)) {
			if ((key_time_2 != 0) && (key_time_2 <= KEY_DELAY))
				key_time_2++;
		}

		if (d > 1.3) {
			if (Math.abs(z_gyro_test_2) > 8.0f){
				direction_key_2 |= 0x04;
			}
			else{
				direction_key_2 &= 0xFB;
			}
		} else
			direction_key_2 &= 0xFB;

		if ((d > 13.0)) {
			if (X_lateral_2 > 3.0) {
				if ((key_time_2 == 0) || (key_time_2 > KEY_DELAY)) {
					key_time_2 = 1;
				}

				if (X_lateral_2 > z_accele_temp_u_2)
					z_accele_temp_u_2 = X_lateral_2;
			}
			if (Math.abs(y_gyro_test_2) > 3.0) {

				if (y_gyro_test_2 < 0) {
					if (Math.abs(y_gyro_test_2) > y_accele_temp_l_2)
						y_accele_temp_l_2 = Math.abs(y_gyro_test_2);
				} else {
					if (Math.abs(y_gyro_test_2) > y_accele_temp_r_2)
						y_accele_temp_r_2 = Math.abs(y_gyro_test_2);
				}
			}
		}
	}

	/**
	 * Fires once per swing: bit 0 must be clear and an upward peak recorded. If both rotation
	 * peaks are zero, power_l and power_r keep their earlier values until ReadKeyReset.
	 */
	public void Mb_Check_Key() {
		if ((direction_key & 1) == 0 && z_accele_temp_u > 0) {
			power_u = (int) z_accele_temp_u;
				if (y_accele_temp_l != 0)
					y_accele_temp_l -= POWER_LR_MIN;
				if (y_accele_temp_r != 0)
					y_accele_temp_r -= POWER_LR_MIN;

				if (y_accele_temp_l > 0 || y_accele_temp_r > 0) {
					if (y_accele_temp_l >= y_accele_temp_r) {
						power_l = 1;
						power_r = 0;
					} else {
						power_l = 0;
						power_r = 1;
					}
				}

			// 0xCC keeps bits 2, 3, 6 and 7 and clears the others. Setting bit 0 then blocks
			// repeats until ReadKeyReset.
			direction_key &= 0xCC;
			direction_key |= 1;

		}
	}

	/**
	 * Same rules as Mb_Check_Key, applied to player two's fields.
	 */
	public void Mb_Check_Key_Two() {
		if ((direction_key_2 & 1) == 0 && z_accele_temp_u_2 > 0) {
			power_u_2 = (int) z_accele_temp_u_2;
			if (y_accele_temp_l_2 != 0)
				y_accele_temp_l_2 -= POWER_LR_MIN;
			if (y_accele_temp_r_2 != 0)
				y_accele_temp_r_2 -= POWER_LR_MIN;

			if (y_accele_temp_l_2 > 0 || y_accele_temp_r_2 > 0) {
				if (y_accele_temp_l_2 >= y_accele_temp_r_2) {
					power_l_2 = 1;
					power_r_2 = 0;
				} else {
					power_l_2 = 0;
					power_r_2 = 1;
				}
			}

			direction_key_2 &= 0xCC;
			direction_key_2 |= 1;

		}
	}
	
	/**
	 * Parses both strings, throwing NumberFormatException on text that is not numeric, and clamps
	 * the duration to 0 to 249. The new path scales it by 8 and vibrates only a 0x1bcf device. For
	 * example, ("1","100") sends setVibrate(3,0,800) to id_2p. The old path stores the unscaled
	 * value for the next polling pass, and a later call before that pass replaces it.
	 */
	public void StartVibrate(String number, String time){	//Start vibrate
		int player,duration;
		player = Integer.parseInt(number);	      //String to int
		duration = Integer.parseInt(time);	      //String to int
		if(sensor_version >= 2.0){
			if (duration < 0) duration = 0;
			else if (duration > 249) duration = 249;
			duration *= 8;
			EXDevice d;
			if (player== 0){
				d = EXDeviceManager.getInstance().getDevice(id_1p);
			}
			else{
				d = EXDeviceManager.getInstance().getDevice(id_2p);
			}
			if (d != null) {
	    		if(d.getVendorId() == 0x1bcf){
	    			d.setVibrate(3,0,duration);
	    		}
	    	}
		}else{
			if (duration < 0) duration = 0;
			else if (duration > 249) duration = 249;
			joy_num = player;
			Vibrate_time = duration;
			Vibrate_ctrl = true;
		}
	}

	/**
	 * The packet is 6 bytes. Byte 0 is 1 for player 0 and 2 for any other player, byte 1 is the
	 * index clamped to 0 to 37, and the rest are zero. It goes to the first 0x1bcf device only.
	 * The old path stores the index without clamping.
	 */
	public void StartPlayMusic(String number, String index){	//Play music
		int player,musicIndex;
		player = Integer.parseInt(number);	      //String to int
		musicIndex = Integer.parseInt(index);	      //String to int
		byte [] data = new byte[6]; 
		data[0] = 0x01;
		
		if(sensor_version >= 2.0){
			if (musicIndex < 0) musicIndex = 0;
			else if (musicIndex > 37) musicIndex = 37;
			data[1] = (byte)musicIndex;
			if (player== 0){
				data[0] = 0x01;
			}
			else{
				data[0] = 0x02;
			}
			List<EXDevice> devices = EXDeviceManager.getInstance().getDeviceList();
			if (devices != null){ 
				for (EXDevice d : devices) {
					if (d != null) {
						if (d.getVendorId() == 0x1bcf){
							d.writeUserDefinedData(data);
							break;
						}
					}
				}
			}
		}else{
			joy_num = player;
			music_index = musicIndex;
			Music_ctrl = true;
		}
	}
	
	/**
	 * On the new path, init_Joystick runs first, then the system mouse is turned off on the first
	 * 0x1bcf device. Enable_mouse does not repeat the init_Joystick step.
	 */
	public void Disable_mouse(){	//Disable mouse
    	if(sensor_version >= 2.0){
			init_Joystick();
			List<EXDevice> devices = EXDeviceManager.getInstance().getDeviceList();
			if (devices != null){ 
				for (EXDevice d : devices) {
					if (d != null) {
						if(d.getVendorId() == 0x1bcf){
							d.setEnableSysMouse(false);
							break;
						}
					}
				}
			}
    	}else{
    		mSpitSensorHidrawCtrl.DisableMouseCursor();
    	}
	}

	public void Enable_mouse(){
    	if(sensor_version >= 2.0){
			List<EXDevice> devices = EXDeviceManager.getInstance().getDeviceList();
			if (devices != null){
				for (EXDevice d : devices) {
					if (d != null && d.getVendorId() == 0x1bcf){
						d.setEnableSysMouse(true);
						break;
					}
				}
			}
    	}else{
    		mSpitSensorHidrawCtrl.EnableMouseCursor();
    	}
	}
    
	/**
	 * The challenge has 0xFF in byte 0 and X, Y and Z, each 0 to 99, in bytes 2 to 4. check_device
	 * turns 1 later in onMSensor if the reply matches. Each call draws new values, so a reply to
	 * an earlier challenge no longer matches. Only the first 0x1bcf device is used, and product
	 * 0x7c5 passes without a challenge.
	 */
	public void DeviceCheck(){	//check device 
		if(sensor_version >= 2.0){
			byte [] data = new byte[6];
			data[0]=(byte) 0xFF;
			mRandom_X = mRandom.nextInt(100);
			mRandom_Y = mRandom.nextInt(100);
			mRandom_Z = mRandom.nextInt(100);
			data[2]=(byte) mRandom_X;
			data[3]=(byte) mRandom_Y;
			data[4]=(byte) mRandom_Z;
			check_device = 0;
			test_flag = false;
			Test_VendorId = 0;
			
			List<EXDevice> devices = EXDeviceManager.getInstance().getDeviceList();
			if (devices != null){ 
				for (EXDevice d : devices) {
					if (d != null) {
						// Overwritten for each device examined. If no device has vendor 0x1bcf, it
						// ends with the vendor of the last non-null device.
						Test_VendorId = d.getVendorId();
						if (Test_VendorId == 0x1bcf){
							if(d.getProductId() == 0x7c5)
							{
								check_device = 1;
								test_flag = true;
							}else{
								test_flag = d.writeUserDefinedData(data);
							}
							break;
						}
					}
				}
			}
		}else{
			// A return of 0 from ChkDevConnect counts as connected and sets the same fields a
			// passed check sets.
			if(mSpitSensorHidrawCtrl.ChkDevConnect() != 0) {
	    			check_device = 0;
	    	}
	    	else {
	    			check_device = 1;
	    			test_flag = true;
	    			Test_VendorId = 0x1bcf;
	    	}
		}
	}	
	
	/**
	 * Old path only. live_ctrl changes only when GetSystemInfo returns 0.
	 */
	public void GET_LINK_STATUS(){
		if(sensor_version < 2.0 && mSpitSensorHidrawCtrl.GetSystemInfo(mSpitSensorHidrawData) == 0)
			live_ctrl = mSpitSensorHidrawData.PipeX_Live_Ctrl;	//link status
	}

	/**
	 * Each mask is two bitmap bytes read little-endian. {0x20,0x01} gives 0x0120, which is A|B. A
	 * failed read clears both masks and the link status.
	 */
	public void Get_Joystick(){
		
  	 	if(mSpitSensorHidrawCtrl.Read_MEMS_Data(mSpitSensorHidrawData)>0)
  	  	{
            key_code0 = (mSpitSensorHidrawData.RC1_KeyBitMap[0]&0xFF) | ((mSpitSensorHidrawData.RC1_KeyBitMap[1]&0xFF)<<8);
        
            key_code1 = (mSpitSensorHidrawData.RC2_KeyBitMap[0]&0xFF) | ((mSpitSensorHidrawData.RC2_KeyBitMap[1]&0xFF)<<8);
        
            live_ctrl = mSpitSensorHidrawData.PipeX_Live_Ctrl;	//link status
        	
  	  	}
        else {
        	key_code0 = 0.0f;
        	key_code1 = 0.0f;
        	live_ctrl = 0;
        }
	}

	/**
	 * Clears the flag before sending, so each request is played once. A player other than 0 goes
	 * to the second controller.
	 */
	public void PlayMusic(){

		if(Music_ctrl){
	    		Music_ctrl = false;
	    		if(joy_num == 0)
	    			mSpitSensorHidrawCtrl.PlayMusicRC1(music_index);
	    		else
	    			mSpitSensorHidrawCtrl.PlayMusicRC2(music_index);
		}
	}

	public void PlayVibrate(){

		if(Vibrate_ctrl){
	    		Vibrate_ctrl = false;
	    		if(joy_num == 0)
	    			mSpitSensorHidrawCtrl.VibrateRC1(Vibrate_time);
	    		else
	    			mSpitSensorHidrawCtrl.VibrateRC2(Vibrate_time);
		}    	
	}

    //thread run
    class PollingThread extends Thread{
    	   
        /**
         * volatile, so a false written from onPause or onDestroy is seen by the polling loop.
         */
        public volatile boolean running=true;
        
        public PollingThread(){
   		
        }
        
        public void run() {
            try { 
            	poll();
            } catch (Exception e) { e.printStackTrace();}
        }  
   	
        private void poll() {
        	
        	long startTime = System.currentTimeMillis();
        	long elapsed;
        	// This is a busy loop that runs one pass once 8 ms have passed. startTime is reset
        	// after the pass, so the period is 8 ms plus the pass's own time. Setting
        	// running to false ends the loop after the current pass. Any exception ends the thread.
        	while(running){
        		elapsed = (System.currentTimeMillis()-startTime);
        		if(elapsed >= 8){
	        		// Order matters. Keys and link come first, then pending outputs, then both
	        		// players' sensors, and last the direction and key checks, gated as in
	        		// onMSensor. Each sensor read calls Read_MEMS_Data again, refreshing the
	        		// shared buffer.
	        		Get_Joystick();
	        		PlayVibrate();
	        		PlayMusic();
	        		GetSensorData_one_old();
	        		GetSensorData_two_old();
					Calc_direction_one();
					Calc_direction_two();
					if (key_time == KEY_DELAY)
						Mb_Check_Key();
					if (key_time_2 == KEY_DELAY)
						Mb_Check_Key_Two();
	        		startTime = System.currentTimeMillis();
        		}        		
            }
        }
   }

  	/**
  	 * Same conversion and failure handling as the no-argument GetSensorData_one.
  	 */
  	public void GetSensorData_one_old() {
  	  	if(mSpitSensorHidrawCtrl.Read_MEMS_Data(mSpitSensorHidrawData)>0)
  	  	{
          	X_lateral = (float) ((mSpitSensorHidrawData.RC1_AccData[0] / 1024.0) * 9.80166 );
            Y_longitudinal = (float)((mSpitSensorHidrawData.RC1_AccData[1]/1024.0) * 9.80166 );
            Z_vertical = (float)((mSpitSensorHidrawData.RC1_AccData[2]/1024.0)* 9.80166 )*(-1.0f);
        	
        	x_gyro_test =(float) (( mSpitSensorHidrawData.RC1_GyroData[1] / 16.0 ) * 0.017453293)*(-1.0f);
        	y_gyro_test =(float) (( mSpitSensorHidrawData.RC1_GyroData[0] / 16.0 ) * 0.017453293);
        	z_gyro_test =(float) (( mSpitSensorHidrawData.RC1_GyroData[2] / 16.0 ) * 0.017453293)*(-1.0f);

        } else {
          	X_lateral = 0.0f;
            Y_longitudinal = 0.0f;
            Z_vertical = 0.0f;
        	
        	x_gyro_test = 0.0f;
        	y_gyro_test = 0.0f;
        	z_gyro_test = 0.0f;
        }
	}
	
	public void GetSensorData_two_old(){
  	  	if(mSpitSensorHidrawCtrl.Read_MEMS_Data(mSpitSensorHidrawData)>0)
  	  	{
          	X_lateral_2 = (float) ((mSpitSensorHidrawData.RC2_AccData[0] / 1024.0) * 9.80166 );
            Y_longitudinal_2 = (float)((mSpitSensorHidrawData.RC2_AccData[1]/1024.0) * 9.80166 );
            Z_vertical_2 = (float)((mSpitSensorHidrawData.RC2_AccData[2]/1024.0)* 9.80166 )*(-1.0f);
        	
        	x_gyro_test_2 =(float) (( mSpitSensorHidrawData.RC2_GyroData[1] / 16.0 ) * 0.017453293)*(-1.0f);
        	y_gyro_test_2 =(float) (( mSpitSensorHidrawData.RC2_GyroData[0] / 16.0 ) * 0.017453293);
        	z_gyro_test_2 =(float) (( mSpitSensorHidrawData.RC2_GyroData[2] / 16.0 ) * 0.017453293)*(-1.0f);

        } else {
          	X_lateral_2 = 0.0f;
            Y_longitudinal_2 = 0.0f;
            Z_vertical_2 = 0.0f;
        	
        	x_gyro_test_2 = 0.0f;
        	y_gyro_test_2 = 0.0f;
        	z_gyro_test_2 = 0.0f;
        }		
	}
    
	/**
	 * Broadcasts action "mb.gamenet" with the score in exp0, the hit count in exp1 and an empty
	 * score0.
	 */
	public void SendMbData(int Hiscore,int HitNum) {  
  	     
        Intent intent = new Intent();
        intent.putExtra("exp0",Hiscore);
        intent.putExtra("exp1",HitNum);    
        intent.putExtra("score0","");
        intent.setAction("mb.gamenet");
        sendBroadcast(intent);
	 }    

	/**
	 * exp0 carries the difference, and score0 shows both scores. For example, (12,7,3) gives exp0
	 * 5, exp1 3 and score0 "12 : 7".
	 */
	public void SendMbData1(int Hiscore,int Loscore, int HitNum) {  
	 	     
	     int score;
	     Intent intent = new Intent();     
	     score = Hiscore-Loscore; 
	     intent.putExtra("exp0",score);
	     intent.putExtra("exp1",HitNum);    
	     intent.putExtra("score0",""+Hiscore+" : "+Loscore);
	     intent.setAction("mb.gamenet");
	     sendBroadcast(intent);
	}    

    /**
     * Eager singleton that looks up SystemProperties.get(String) through reflection once and
     * reuses it for every property read.
     */
    public static class SystemReadInfo
    {
    	
        private static final SystemReadInfo instance = new SystemReadInfo();
        private Method methodGetProperty;

        public static SystemReadInfo getInstance()
        {
            return instance;
        }

        /**
         * Each lookup failure is printed. When the method is not resolved, methodGetProperty stays
         * null.
         */
        private SystemReadInfo()
        {
            Class<?> systemProperties = null;
            try
            {
                systemProperties = Class.forName("android.os.SystemProperties");
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            try
            {
                methodGetProperty = systemProperties.getMethod("get",
                        new Class[]
                        { String.class });
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Returns null if the method was never resolved or the call threw; otherwise it returns
         * whatever get returns.
         */
        public String getProperty(String property)
        {
            if (methodGetProperty == null)
            {
                return null;
            }
            try
            {
                // get is static, so invoke receives null as its target.
                return (String) methodGetProperty.invoke(null, new Object[]
                { property });
            }
            catch (IllegalAccessException e)
            {
                Log.w("RemoteMouseActivity", "Failed to get property");
            }
            catch (InvocationTargetException e)
            {
                Log.w("RemoteMouseActivity",
                        "Exception thrown while getting property");
            }
            return null;
        }
    }

}
