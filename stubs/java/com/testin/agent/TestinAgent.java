// Stand-in for the Testin crash-report service, which is not rebuilt: every call is written to
// the log under the tag TestinAgent in place of the upload.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
		log("init", appKey, channel);
	}

	public static void onStart(Context context) {
		log("onStart");
	}

	public static void onStop(Context context) {
		log("onStop");
	}

	public static void uploadException(Context context, String message, Throwable throwable) {
		log("uploadException", message);
	}

	private static void log(String call, Object... args) {
		Log.i("TestinAgent", call + Arrays.toString(args));
	}
}
