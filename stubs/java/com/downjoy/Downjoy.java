// Stand-in for the Downjoy channel SDK, a sign-in and billing service that is not rebuilt. Every
// call is written to the log under the tag Downjoy. Sign-in answers failure with no account, as a
// cancelled dialog does, unless a test signed in with signIn; billing answers unpaid unless a test
// called setPaid(true).
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class Downjoy {
	private static final int SUCCESS = 2000;
	private static final int FAILURE = 2001;
	private static LoginInfo sAccount;
	private static boolean sPaid;
	private final String merchantId;
	private LogoutListener logoutListener;

	private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		log("getInstance", merchantId, appId, serverSeqNum, appKey);
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, CallbackListener<?> listener) {
		return new Downjoy(merchantId, appId, serverSeqNum, appKey);
	}

	/** For tests only: the account that the login dialog signs in. */
	public static void signIn(String umid, String token) {
		sAccount = new LoginInfo(umid, token);
	}

	/** For tests only: whether the payment dialog pays. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		log("showDownjoyIconAfterLogined", show);
	}

	public void setInitLocation(int location) {
		log("setInitLocation", location);
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
		log("setLogoutListener", listener != null);
	}

	public void openLoginDialog(Context context, CallbackListener<LoginInfo> listener) {
		log("openLoginDialog");
		listener.callback(sAccount != null ? SUCCESS : FAILURE, sAccount);
	}

	/** The member center: one button that logs the player out. */
	public void openMemberCenterDialog(Context context) {
		log("openMemberCenterDialog");
		new AlertDialog.Builder(context).setTitle("当乐")
				.setPositiveButton("注销", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logoutListener.onLogoutSuccess();
					}
				}).show();
	}

	public void openPaymentDialog(Context context, float amount, String productName,
			String productDesc, String ext, CallbackListener<String> listener) {
		log("openPaymentDialog", amount, productName, productDesc, ext);
		if (sPaid) {
			listener.callback(SUCCESS, merchantId + "-" + UUID.randomUUID());
		} else {
			listener.callback(FAILURE, null);
		}
	}

	public void logout(Context context) {
		log("logout");
		sAccount = null;
	}

	public void resume(Activity activity) {
		log("resume");
	}

	public void pause() {
		log("pause");
	}

	public void destroy() {
		log("destroy");
	}

	private static void log(String call, Object... args) {
		Log.i("Downjoy", call + Arrays.toString(args));
	}
}
