/*
 * Java front end to a native library that talks to a sensor dongle with two remotes. Each public
 * method logs through SpitDebugLog and forwards to a static native method. The bind, vibrate and
 * music methods turn a remote number and options into native arguments. Read_MEMS_Data and
 * GetSystemInfo unpack raw byte buffers into a caller-owned SpitSensorHidrawData. onCreate starts
 * a native monitor thread and onDestroy stops it, so the two should be called as a pair around the
 * other calls.
 */
package com.norravik.sensorcontrol.hardware;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class SpitSensorHidrawCtrl {
    private static final String TAG = "SpitSensorHidrawCtrl";
    
    /**
     * These three are static, so one calendar and formatter are shared by every instance;
     * Read_MEMS_Data reuses them to stamp each sample.
     */
    private static String     DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSS";          //set our date format
    private static Calendar   calendar = new GregorianCalendar();	              //call on the Java GregorianCalendar
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    
    static {
        // Runs once when the class loads, before any native method can be called; if the library
        // cannot be loaded, the class fails to initialise.
        System.loadLibrary("SpitSensorHidrawCtrl");
    }
    public void onCreate() {
    	// debugEnable is static and shared, so this turns off info and debug logging for every
    	// SpitDebugLog caller, not just this class.
    	SpitDebugLog.debugEnable=false;
    	SpitDebugLog.i(TAG , "onCreate() #1");
    	JNI_InitMonitorThread();   	
    	SpitDebugLog.i(TAG , "onCreate() #2");
    }
    
    public void onDestroy() {
    	JNI_KillMonitorThread();
    	SpitDebugLog.i(TAG , "onDestroy()");
    }
    
    
    
//***************************************************************************
    static native int JNI_InitMonitorThread();    
    
    static native int JNI_KillMonitorThread();
    
    /**
     * Hands the caller's buffer and its stated size to native code unchanged and returns the
     * native result as is; GetFeature below follows the same pattern.
     */
    public int SetFeature(byte[] in_ByteArray, int in_ByteArraySize) {
    	SpitDebugLog.i(TAG , "SetFeature() Called");
    	return JNI_SetFeature(in_ByteArray, in_ByteArraySize);
    }
    static native int JNI_SetFeature(byte[] in_ByteArray, int in_ByteArraySize);
        
    public int GetFeature(byte[] in_ByteArray, int in_ByteArraySize) {
    	SpitDebugLog.i(TAG , "GetFeature() Called");    	
    	return JNI_GetFeature(in_ByteArray, in_ByteArraySize);
    }
    static native int JNI_GetFeature(byte[] in_ByteArray, int in_ByteArraySize);
    
    public int ChkDevConnect() {
    	SpitDebugLog.i(TAG , "ChkDevConnect() Called");    	
    	return JNI_ChkDevConnect();
    }    
    static native int JNI_ChkDevConnect();
    
    public int SwitchToIspRevoceryMode() {
    	SpitDebugLog.i(TAG , "SwitchToIspRevoceryMode() Called");    	
    	return JNI_SwitchToIspRevoceryMode();
    }
    
    static native int JNI_SwitchToIspRevoceryMode();
    
    public int FlushDongleTxFifo() {
    	SpitDebugLog.i(TAG , "FlushDongleTxFifo() Called");    	
    	return JNI_FlushDongleTxFifo();
    }
    
    static native int JNI_FlushDongleTxFifo();
	
    public int BindToRC1() {
    	SpitDebugLog.i(TAG , "BindToRC1() Called");    	    	
    	// Each bind wrapper passes the remote number and a default flag; the plain and default
    	// variants differ only in the second argument, 0 or 1.
    	return JNI_DoBindingJob(1,0);
    }
	
    public int BindToRC2() {
    	SpitDebugLog.i(TAG , "BindToRC2() Called"); 
    	return JNI_DoBindingJob(2,0);
    }
    
    public int BindToDefaultRC1() {
    	SpitDebugLog.i(TAG , "BindToDefaultRC1() Called"); 
    	return JNI_DoBindingJob(1,1);
    }
	
    public int BindToDefaultRC2() {
    	SpitDebugLog.i(TAG , "BindToDefaultRC2() Called"); 
    	return JNI_DoBindingJob(2,1);
    }
    
    public int Bind() {
    	SpitDebugLog.i(TAG , "Bind() Called"); 
    	// Unlike the other bind wrappers, this one passes index 16 rather than 1 or 2, with the
    	// default flag cleared.
    	return JNI_DoBindingJob(16,0);
    }
    
    static native int JNI_DoBindingJob(int in_RC_Index, int in_Default);

    public int EnableMouseCursor() {
    	SpitDebugLog.i(TAG , "EnableMouseCursor() Called"); 
    	// Both cursor methods share one native call and differ only in the flag, 1 to enable and 0
    	// to disable.
    	return JNI_EnableMouseCursor(1);
    }
    public int DisableMouseCursor() {
    	SpitDebugLog.i(TAG , "DisableMouseCursor() Called"); 
    	return JNI_EnableMouseCursor(0);
    }
    
    static native int JNI_EnableMouseCursor(int in_Enable);
	
    public int VibrateRC1(int VTime) {
    	SpitDebugLog.i(TAG , "VibrateRC1() Called"); 
    	// Caps the time at 249, so 300 becomes 249; values at or below 249, including negative
    	// ones, pass through unchanged.
    	return JNI_Vibrate(1, Math.min(VTime, 249));
    }
    public int VibrateRC2(int VTime) {
    	SpitDebugLog.i(TAG , "VibrateRC2() Called"); 
    	return JNI_Vibrate(2, Math.min(VTime, 249));
    }
    
    static native int JNI_Vibrate(int in_RC_Index, int in_VTime);
    
    public int PlayMusicRC1(int MIndex) {
    	SpitDebugLog.i(TAG , "PlayMusicRC1() Called"); 
    	// The index is reduced modulo 250, so 260 becomes 10; Java's remainder keeps the sign, so
    	// -3 stays -3.
    	return JNI_PlayMusic(1, MIndex%250);
    }
    public int PlayMusicRC2(int MIndex) {
    	SpitDebugLog.i(TAG , "PlayMusicRC2() Called");
    	return JNI_PlayMusic(2, MIndex%250);
    }

    static native int JNI_PlayMusic(int in_RC_Index, int in_MIndex);
    
    /**
     * Reads the pair as a little-endian signed 16-bit value: low 0x34 and high 0x12 give 0x1234,
     * which is 4660, and 0xFF, 0xFF gives -1.
     */
    private short Convert2BytesToShort(byte byteL, byte byteH) {
    	byte[] tmpByteArray = new byte[2];
    	tmpByteArray[0] = byteL;
    	tmpByteArray[1] = byteH;
        ByteBuffer bb=ByteBuffer.wrap(tmpByteArray);   //必须使用ByteBuffer才有byteOrder功能        
        return bb.order(ByteOrder.LITTLE_ENDIAN).getShort();  //然后再调用getShort  
    }
    public int Read_MEMS_Data(SpitSensorHidrawData mSpitSensorHidrawData) {
    	SpitDebugLog.i(TAG , "Read_MEMS_Data() Called"); 
    	// The buffer layout is: bytes 2–7 remote 1 accelerometer, 8–13 remote 1 gyro, 14–15 remote
    	// 1 keys, 16–21 remote 2 accelerometer, 22–27 remote 2 gyro, 28–29 remote 2 keys, and 30
    	// status; bytes 0, 1 and 31 are never read.
    	byte[] tmpByteArray = new byte[32];
    	int rtnvalue;
        rtnvalue = JNI_ReadMemsRawData(tmpByteArray, 32);
        // Only a positive native result fills the data object; zero or negative results leave
        // every field as it was from the previous read.
        if(rtnvalue > 0){
            // The timestamp is taken on the Java side after the native read returns, not from the
            // device.
            calendar.setTimeInMillis(System.currentTimeMillis());
            mSpitSensorHidrawData.DataTimeStamp = dateFormat.format(calendar.getTime());
        	// One pass per axis, two bytes each; for example, i = 1 reads remote 1 acceleration
        	// from bytes 4 and 5 and remote 2 gyro from bytes 24 and 25.
        	for(int i=0;i<3;i++) {       		        		
        		mSpitSensorHidrawData.RC1_AccData[i]  = Convert2BytesToShort(tmpByteArray[i*2+2], tmpByteArray[i*2+3]);
        		mSpitSensorHidrawData.RC1_GyroData[i] = Convert2BytesToShort(tmpByteArray[i*2+8], tmpByteArray[i*2+9]);
        		mSpitSensorHidrawData.RC2_AccData[i]  = Convert2BytesToShort(tmpByteArray[i*2+16],tmpByteArray[i*2+17]);
        		mSpitSensorHidrawData.RC2_GyroData[i] = Convert2BytesToShort(tmpByteArray[i*2+22],tmpByteArray[i*2+23]);
        	}
        	mSpitSensorHidrawData.RC1_KeyBitMap[0]=tmpByteArray[14];
        	mSpitSensorHidrawData.RC1_KeyBitMap[1]=tmpByteArray[15];
        	mSpitSensorHidrawData.RC2_KeyBitMap[0]=tmpByteArray[28];
        	mSpitSensorHidrawData.RC2_KeyBitMap[1]=tmpByteArray[29];
        	// The low six bits go to PipeX_Live_Ctrl and the top two bits to BindingStatus, which
        	// ranges 0–3. The mask drops the sign extension of the promoted byte: 0xC5 gives 5 and
        	// 3.
        	mSpitSensorHidrawData.PipeX_Live_Ctrl=(byte)(tmpByteArray[30] & 0x3F);
        	mSpitSensorHidrawData.BindingStatus  =(byte)((tmpByteArray[30] & 0xC0) >> 6);
        }
    	return rtnvalue;
    }
    static native int JNI_ReadMemsRawData(byte[] in_ByteArray, int in_ByteArraySize);
    
    //--------------------------------------------------------
    public int Set_MEMS_Delay(int ms) {
    	// Integer division by 8, so 20 gives 2; anything from 0 to 7 gives 0 and is raised to 1.
    	// The quotient, not the original ms value, is what native code receives.
    	int delay = ms / 8; 
    	SpitDebugLog.i(TAG , "Set_MEMS_Delay() Called"); 
    	if(delay == 0) delay+=1;
    	return JNI_Set_MEMS_Delay(delay);
    }	
    static native int JNI_Set_MEMS_Delay(int in_ms);
    //---------------------------------------------------------
    public int GetSystemInfo(SpitSensorHidrawData mSpitSensorHidrawData) {
    	// Success here is a result of exactly 0, unlike Read_MEMS_Data, which requires a positive
    	// result. The five bytes are: status in byte 0, remote 1 keys in bytes 1–2, and remote 2
    	// keys in bytes 3–4. Motion fields and the timestamp are left untouched.
    	SpitDebugLog.i(TAG , "GetSystemInfo() Called");     	
    	byte[] tmpByteArray = new byte[5];
    	int rtnvalue;
        rtnvalue = JNI_GetSystemInfo(tmpByteArray, 5);
        if(rtnvalue == 0){
        	mSpitSensorHidrawData.PipeX_Live_Ctrl = (byte)(tmpByteArray[0] & 0x3F);
        	mSpitSensorHidrawData.BindingStatus   = (byte)((tmpByteArray[0] & 0xC0) >> 6);
        	
        	mSpitSensorHidrawData.RC1_KeyBitMap[0]=tmpByteArray[1];
        	mSpitSensorHidrawData.RC1_KeyBitMap[1]=tmpByteArray[2];
        	mSpitSensorHidrawData.RC2_KeyBitMap[0]=tmpByteArray[3];
        	mSpitSensorHidrawData.RC2_KeyBitMap[1]=tmpByteArray[4];
        }
    	return rtnvalue;
    }
    static native int JNI_GetSystemInfo(byte[] in_ByteArray, int in_ByteArraySize);
    //---------------------------------------------------------
    public String GetDongleFwVersion() {
    	// Returns the native string directly, with no check or conversion.
    	SpitDebugLog.i(TAG , "GetDongleFwVersion() Called"); 
    	return JNI_GetDongleFwVersion();
    }
    static native String JNI_GetDongleFwVersion();
    //---------------------------------------------------------
}
