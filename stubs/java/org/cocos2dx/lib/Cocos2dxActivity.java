// Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt. It keeps only what
// GameActivity calls or overrides, and nothing is drawn.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Cocos2dxActivity.this.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	/** Delivers the message to handleMessage on the main thread. */
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	/** The engine's own messages; the stand-in has none. */
	public void handleMessage(Message msg) {
	}

	public void toBack(boolean nonRoot) {
		moveTaskToBack(nonRoot);
	}

	public void showExitDialog(String title, String message, String ok, String cancel) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Where the native engine would end. */
	public void destory() {
		Log.i(TAG, "destory");
	}

	/** Where the native engine would report the crash. */
	public void handleUncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
	}

	public abstract void handlePlatformRequest(int platform, int requestType, String request);

	public abstract void handleOpenURL(String url);

	public abstract void showExitDialog();
}
