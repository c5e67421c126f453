// Stand-in for the Cocos2d-x engine's helper. handlePlatformResponse is the engine receiving a
// result: it is written to the log under the tag Cocos2dxHelper. SystemInfoHelper reads the
// running app and device.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class Cocos2dxHelper {
	private static Activity sActivity;

	static void init(Activity activity) {
		sActivity = activity;
	}

	public static void handlePlatformResponse(int responseType, String responseValue, int kind) {
		Log.i("Cocos2dxHelper", responseType + " " + responseValue + " " + kind);
	}

	public static class SystemInfoHelper {

		public static String getApplicationName() {
			return sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()).toString();
		}

		public static String getDisplayMetrics() {
			DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
			return metrics.widthPixels + "*" + metrics.heightPixels;
		}

		public static String getIMEI() {
			TelephonyManager telephony = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephony.getDeviceId();
			return deviceId == null ? "" : deviceId;
		}

		public static String[] getVersion() {
			try {
				PackageInfo info = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
				return new String[] { String.valueOf(info.versionCode), info.versionName, Build.VERSION.RELEASE };
			} catch (PackageManager.NameNotFoundException e) {
				return new String[] { "", "", Build.VERSION.RELEASE };
			}
		}
	}
}
