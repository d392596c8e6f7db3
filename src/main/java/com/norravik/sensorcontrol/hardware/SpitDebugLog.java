/*
 * Wraps android.util.Log so that info and debug messages are written only while the static
 * debugEnable flag is set, while error messages are always written; a suppressed call returns 0.
 */
package com.norravik.sensorcontrol.hardware;

import android.util.Log;

public class SpitDebugLog {
  public static boolean debugEnable = false;

  public static int i(String tag , String msg) {
	  if(debugEnable)
		  return Log.i(tag, msg);
	  else
		  return 0;
  }
  
  public static int d(String tag , String msg) {
	  if(debugEnable)
		  return Log.d(tag, msg);
	  else
		  return 0;
  }
  public static int e(String tag , String msg) {
	  return Log.e(tag, msg);
  }
  
  
}
