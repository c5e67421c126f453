/*
 * Robolectric tests that launch GameActivity and feed it request codes through
 * handlePlatformRequest, or engine codes through sendMessage. They then check what reached
 * Downjoy, TestinAgent, Cocos2dxHelper and Cocos2dxActivity by reading each class's log lines.
 * Every engine response is logged as "type value kind", so "11 42,abc|abc 0" is type 11 with value
 * "42,abc|abc" and kind 0. request idles the main looper after each call so that work the activity
 * posts has run before any assertion, and awaitLog also sleeps for work that a timer posts later.
 * Downjoy's paid flag is reset after each test, while its signed-in account is cleared only by
 * logout.
 */
package com.valroza.bleach.downjoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.downjoy.Downjoy;
import com.valroza.support.downjoysdk.ValroZaSupportDownJoySDK;
import com.valroza.thirdparty.join.ThirdpartySupporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Launches GameActivity and drives it as the engine does, reading what the logs got. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	@Before
	public void launch() {
		// setup() takes the activity through onCreate, onStart and onResume, so the view, the
		// supporter and the Testin init are in place before each test body runs.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Downjoy keeps the paid flag in a static field, so a test that sets it would otherwise leak
	 * payment success into later tests.
	 */
	@After
	public void unpay() {
		Downjoy.setPaid(false);
	}

	@Test
	public void startSetsUpTheViewTheSupporterAndTestin() {
		// The content frame's first child is whatever onCreateView returned, which
		// Cocos2dxActivity.onCreate passed to setContentView.
		Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof LuaGLSurfaceView);
		// Reads GLSurfaceView's private config chooser by reflection. The expected sizes are red
		// 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < names.length; i++) {
			sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
		}
		assertArrayEquals(new int[] { 5, 6, 5, 0, 16, 8 }, sizes);
		// The cast fails if onCreate registered a supporter of any other class, and initData must
		// hold the four Downjoy init strings in this order.
		ValroZaSupportDownJoySDK supporter = (ValroZaSupportDownJoySDK) ThirdpartySupporter.getSupporter();
		assertArrayEquals(new String[] { "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1000", "YOUR_APP_KEY" }, supporter.initData);
		assertTrue(logs("TestinAgent").contains("init[YOUR_TESTIN_APP_KEY, 当乐]"));
	}

	@Test
	public void initHandsDownjoyTheInitStringsInOrder() {
		// Code 220 is init. Downjoy must get the four strings in the order onCreate stored them,
		// and a non-null logout listener, logged as true.
		request(220, "");
		assertEquals(List.of("getInstance[YOUR_MERCHANT_ID, YOUR_APP_ID, 1000, YOUR_APP_KEY]",
				"showDownjoyIconAfterLogined[true]", "setInitLocation[4]", "setLogoutListener[true]"),
				logs("Downjoy"));
	}

	@Test
	public void loginOpensTheDialogLaterOnceAndAgainLoginAtOnce() throws InterruptedException {
		request(220, "");
		// Code 14 opens the login dialog at once. With no account signed in, Downjoy answers
		// failure, and the empty engine log shows that a failed sign-in sends no response.
		request(14, null);
		assertTrue(logs("Cocos2dxHelper").isEmpty());
		Downjoy.signIn("42", "abc");
		// Code 10 opens its dialog only after a delay, so the single open counted here is the one
		// from code 14.
		request(10, null);
		assertEquals(1, count("Downjoy", "openLoginDialog[]"));
		// The delayed dialog signs in 42/abc, and the engine gets type 11 with umid, comma, token,
		// bar, token.
		awaitLog("Cocos2dxHelper", "11 42,abc|abc 0", 1);
		request(10, null);
		// A second code 10 while signed in opens nothing. The sleep gives any delayed dialog time
		// to come due, and the next request idles the looper so it would have run.
		Thread.sleep(1200);
		request(14, null);
		// Three opens: the first 14, the first 10 and this 14, which signs in again because no
		// logout cleared the account.
		assertEquals(3, count("Downjoy", "openLoginDialog[]"));
		assertEquals(2, count("Cocos2dxHelper", "11 42,abc|abc 0"));
	}

	@Test
	public void logoutAnswers21AndMemberCenterLogoutLetsLoginOpenAgain() throws InterruptedException {
		request(220, "");
		Downjoy.signIn("42", "abc");
		request(14, null);
		// Code 20 logs out through Downjoy, which clears the account, and the engine is told type
		// 21 with an empty value.
		request(20, null);
		assertTrue(logs("Downjoy").contains("logout[]"));
		assertEquals(List.of("11 42,abc|abc 0", "21  0"), logs("Cocos2dxHelper"));
		Downjoy.signIn("42", "abc");
		request(10, null);
		awaitLog("Cocos2dxHelper", "11 42,abc|abc 0", 2);
		// Code 30 opens the member center, whose positive button calls the logout listener that
		// init set.
		request(30, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the logout listener posted, so the second type-21 response has reached the
		// engine before it is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count("Cocos2dxHelper", "21  0"));
		request(10, null);
		// A third delayed dialog shows that a member-center logout lets code 10 open login again.
		awaitLog("Downjoy", "openLoginDialog[]", 3);
	}

	@Test
	public void payAnswersTheOrderWhenPaidAndEngineCodeTwoPaysAgain() {
		request(220, "");
		// "p1|6|gold" must become the amount 6.0, product name gold, and p1 as both description
		// and ext. Unpaid, Downjoy answers failure and the engine hears nothing.
		request(40, "p1|6|gold");
		assertEquals(1, count("Downjoy", "openPaymentDialog[6.0, gold, p1, p1]"));
		assertTrue(logs("Cocos2dxHelper").isEmpty());
		Downjoy.setPaid(true);
		// Engine code 2 repeats the last payment request. It goes through the main-thread handler,
		// so the looper must be idled before counting.
		activity.sendMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count("Downjoy", "openPaymentDialog[6.0, gold, p1, p1]"));
		String response = logs("Cocos2dxHelper").get(0);
		// The order id is Downjoy's merchant id, a hyphen and a random UUID, so only its shape can
		// be matched.
		assertTrue(response, response.matches("40 YOUR_MERCHANT_ID-\\S+ 0"));
	}

	@Test
	public void memberCenterOpensFor30And170() {
		request(220, "");
		request(30, null);
		request(170, null);
		assertEquals(2, count("Downjoy", "openMemberCenterDialog[]"));
		// Both codes open the same member-center dialog, which is still showing because nothing
		// clicked it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void platformExtrasAnswer160() {
		// The space in this device ID checks that a space inside a field reaches the engine as
		// "&nbsp;".
		telephony().setDeviceId("86 01");
		request(160, null);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Fields are joined with CRLF: two channel names, the OS name, the device ID, the OS
		// release, width*height, the version name and a fixed trailing field. The kind 0 follows
		// after a space.
		String expected = "160 downjoy\r\ndownjoy\r\nAndroid\r\n86&nbsp;01\r\n" + Build.VERSION.RELEASE + "\r\n"
				+ metrics.widthPixels + "*" + metrics.heightPixels + "\r\n1.0\r\nAndroidMacNil\r\n 0";
		assertEquals(List.of(expected), logs("Cocos2dxHelper"));
	}

	@Test
	public void errorReportUploadsAndStillReachesTheSupporter() {
		// Registering replaces the activity's supporter, so requests the activity forwards land in
		// this recorder.
		RecordingSupporter supporter = RecordingSupporter.register(activity);
		request(500, "boom");
		assertTrue(logs("TestinAgent").contains("uploadException[boom]"));
		// Code 500 both uploads its text to Testin and is still forwarded to the supporter, with
		// nothing else forwarded.
		assertEquals(List.of(500), supporter.requests);
	}

	@Test
	public void exitRequestAndDestoryLogOutThenEndTheProcess() {
		request(220, "");
		// Code -200 logs out first, which is why the engine has one type-21 response before
		// destory is called.
		request(-200, "");
		assertEquals(List.of("21  0"), logs("Cocos2dxHelper"));
		SecurityManager previous = System.getSecurityManager();
		// Makes System.exit throw instead of ending the test JVM. checkPermission is overridden so
		// that every other check passes, including restoring the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// destory must log out again, call the parent's destory and killBackgroundProcesses
			// for its own package, then exit with status 0. The exit comes last, because the throw
			// ends the call.
			activity.destory();
			fail("destory returned");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(2, count("Downjoy", "logout[]"));
		assertEquals(List.of("21  0", "21  0"), logs("Cocos2dxHelper"));
		assertEquals(List.of("destory"), logs("Cocos2dxActivity"));
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Robolectric's ActivityManager shadow records the package given to
		// killBackgroundProcesses as the background package.
		assertEquals(activity.getPackageName(), shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void exitDialogAsksAndToBackAnswers210AndKillsTheProcess() {
		activity.showExitDialog();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button only dismisses the dialog and sends nothing to the engine, as the
		// single 210 response checked later shows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// toBack must move the task back, tell the engine type 210 and kill its own process, which
		// Robolectric records instead of performing.
		activity.toBack(true);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertEquals(List.of("210  0"), logs("Cocos2dxHelper"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifeCycleReachesDownjoyUntilDestroyedAndTestin() {
		request(220, "");
		// Setup's onResume ran before code 220 created the Downjoy instance and left no log, so
		// the four init calls take indices 0 to 3 and the life-cycle calls 4 to 7.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(List.of("pause[]", "resume[]", "pause[]", "destroy[]"), logs("Downjoy").subList(4, 8));
		ThirdpartySupporter.getSupporter().resume();
		ThirdpartySupporter.getSupporter().pause();
		// After destroy, supporter resume and pause no longer reach Downjoy, so the count stays at
		// eight.
		assertEquals(8, logs("Downjoy").size());
		// Testin hears only onStart and onStop, not pause, resume or destroy.
		assertEquals(List.of("init[YOUR_TESTIN_APP_KEY, 当乐]", "onStart[]", "onStop[]"), logs("TestinAgent"));
	}

	@Test
	public void activityResultReachesTheSupporter() {
		RecordingSupporter supporter = RecordingSupporter.register(activity);
		Intent data = new Intent();
		activity.onActivityResult(7, 1, data);
		assertEquals(7, supporter.resultRequestCode);
		// The same Intent instance must arrive, not a copy.
		assertTrue(supporter.resultData == data);
	}

	@Test
	public void engineCodesRouteToTheSupporterOnTheMainThread() throws InterruptedException {
		// Code 190 gives no engine response, as the next assertion checks.
		request(190, "");
		assertTrue(logs("Cocos2dxHelper").isEmpty());
		RecordingSupporter supporter = RecordingSupporter.register(activity);
		Thread engine = new Thread(() -> {
			// Seven codes, from -1 to 5, sent from a non-main thread as the engine would.
			for (int code = -1; code <= 5; code++) {
				activity.sendMessage(code);
			}
		});
		engine.start();
		engine.join();
		// Nothing is forwarded while the thread runs, because each code is posted to the main
		// looper and runs only when it is idled.
		assertTrue(supporter.requests.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Five of the seven codes map to requests, in send order. The other two are dropped.
		assertEquals(List.of(10, 20, 40, 326, 325), supporter.requests);
		assertFalse(supporter.offMainThread);
	}

	@Test
	public void systemInfoComesFromThePackageAndTheDevice() {
		telephony().setDeviceId("860001");
		assertEquals("Game", activity.getApplicationName());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, activity.getDisplayMetrics());
		assertEquals("860001", activity.getIMEI());
		assertArrayEquals(new String[] { "1", "1.0", Build.VERSION.RELEASE }, activity.getVersion());
	}

	/**
	 * Platform 0 is passed for every request. The idle runs any work the activity posted before
	 * the caller asserts.
	 */
	private void request(int type, String text) {
		activity.handlePlatformRequest(0, type, text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private org.robolectric.shadows.ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static int count(String tag, String message) {
		int n = 0;
		for (String logged : logs(tag)) {
			n += logged.equals(message) ? 1 : 0;
		}
		return n;
	}

	/** Idles the main looper until the message is logged the given times, as the timer's post reaches it. */
	private static void awaitLog(String tag, String message, int times) throws InterruptedException {
		// Gives up after 150 rounds of 20 ms, about three seconds. The assertion then fails with
		// the tag's whole log as its message.
		for (int i = 0; i < 150 && count(tag, message) < times; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(logs(tag).toString(), times, count(tag, message));
	}

	/** A supporter registered in place of the channel's, recording what reaches it. */
	static class RecordingSupporter extends ThirdpartySupporter {
		/**
		 * Request types in arrival order.
		 */
		final List<Integer> requests = new ArrayList<>();
		boolean offMainThread;
		int resultRequestCode;
		Intent resultData;

		static RecordingSupporter register(GameActivity activity) {
			RecordingSupporter supporter = new RecordingSupporter();
			// The response and init data are null, so handlePlatformResponse on this supporter
			// would throw. The activity serves as both handler and helper.
			supporter.create(activity, null, activity, activity, null);
			return supporter;
		}

		@Override
		public void handlePlatformRequest(int platform, int requestType, String request) {
			requests.add(requestType);
			// The |= keeps the flag true once any request has arrived off the main looper.
			offMainThread |= Looper.myLooper() != Looper.getMainLooper();
		}

		@Override
		public void activityResult(int requestCode, int resultCode, Intent data) {
			resultRequestCode = requestCode;
			resultData = data;
		}
	}
}
