/*
 * Activity that gates entry to a Unity scene on a licence row in the NotePad content provider. On
 * creation it queries for a row titled with the encrypted device UUID, then checks a separate
 * permission row for trial expiry and required markers. On success it sends "aa" to the Unity
 * object and closes; on failure it shows a prompt. Pressing back, or an exception during the
 * check, sends "bb". Get_Cursour must run before CheckNote because it sets the static
 * NotePadProvider.cur that CheckNote reads.
 */
package com.yunos.action.curling;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class TestActivity0 extends Activity {
	private TextView text;
	String permissions=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.Get_Cursour();
		text=(TextView) findViewById(R.id.text);
		try {
			// CheckNote catches its own exceptions, so this catch only sees failures from the
			// Unity call, finish or setText.
			if (CheckNote()) {
				UnityPlayer.UnitySendMessage("Main Camera", "messgae", "aa");
				finish();
			} else {
				text.setText("请注册");
			}
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", "bb");
			e.printStackTrace();
		}
	}
	
	// 监听返回按键

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, not auto-repeats; it reports the same "bb" result as
		// the failure path and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", "bb");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public String getUUID(Context context){
		 
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    final String tmDevice, tmSerial, androidId;
	    // Prefixing with "" turns a null id into the text "null", so hashCode never runs on null.
	    // The Android ID hash forms the high 64 bits, and the device id and SIM serial hashes are
	    // packed into the low 64.
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    
	    return deviceUuid.toString();
	}


	private boolean CheckNote(){
		try {
			
			// Short-circuit order matters: Istryto runs only when the registration cursor has a
			// row, and it fills permissions as a side effect that the checks below read.
			if (NotePadProvider.cur.moveToFirst()&&!Istryto()) {
				
				// No decrypted permission text, whether the row is absent or decryption failed,
				// counts as allowed.
				if(permissions==null){
					return true;
				}
				// Text containing the first marker must also contain the second to pass; text
				// without the first marker passes.
				if(permissions.contains("类别")){
					if (permissions.contains("互动")) {
						return true;
					}
					return false;
				}else{
					return true;
				}
				
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		
		
	}
	// Returns true when a trial licence exists and its period has run out
	boolean Istryto() {
		String[] columns = new String[] { "title",
				"note","created","modified" };
		try {
			Cursor cur = managedQuery(NotePad.Notes.CONTENT_URI,
					columns, "title=?", new String[]{"权限"}, null);
			if (cur.moveToFirst()) {
				String test_encrypt = cur.getString(cur.getColumnIndex("note"));
				if (test_encrypt!= null) {
					try {
						// The note column is decrypted with the same key that Get_Cursour and the
						// expiry branch use to encrypt.
						permissions = SimpleCrypto.decrypt("mb",
								test_encrypt );
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(permissions.contains("试用")){
						int h=0;
						if(permissions.contains("天")){
							// Parses the characters from index 2 up to the unit marker as a
							// number; a day count is multiplied by 24, so 3 days gives h = 72.
							h=Integer.parseInt(permissions.substring(2, permissions.indexOf("天")))*24;
						}else if(permissions.contains("小时")){
							h=Integer.parseInt(permissions.substring(2, permissions.indexOf("小时")));
						}
						// Hours elapsed since the stored modified value, read as epoch
						// milliseconds and truncated. Only 0 ≤ th < h stays within the trial; a
						// negative value, such as after the clock moves back, is treated as
						// expired.
						long th=(System.currentTimeMillis()-Long.parseLong((cur.getString(cur.getColumnIndex("modified")))))/(1000*60*60);
						if(th<h&&th>=0){
							return false;
						}else{
							try {
								test_encrypt=SimpleCrypto.encrypt("mb", this.getUUID(this));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// On expiry this deletes the row titled with the encrypted device
							// UUID, the one Get_Cursour looks up. If encryption threw,
							// test_encrypt still holds the note text.
							getContentResolver().delete(NotePad.Notes.CONTENT_URI, "title=?", new String[]{test_encrypt});
							
							
							return true;
						}
					}
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	void Get_Cursour() {
		String[] columns = new String[] { "title", "note" };
		// If encryption throws, the query uses an empty title and NotePadProvider.cur is still
		// replaced.
		String test_encrypt = this.getUUID(this);
		String encrypt = "";
		try {
			encrypt = SimpleCrypto.encrypt("mb", test_encrypt );
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotePadProvider.cur = managedQuery(NotePad.Notes.CONTENT_URI,
				columns, "title=?", new String[] { encrypt }, null);
		

	}
}
