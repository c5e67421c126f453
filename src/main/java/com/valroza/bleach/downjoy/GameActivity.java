/*
 * Runs a Cocos2d-x game and links it to the DownJoy channel layer. onCreate builds a
 * ThirdpartyResponseSupporter, passing this activity as context, handler and helper; lifecycle
 * calls and activity results then go to ThirdpartySupporter.getSupporter(). Numeric requests from
 * the game enter handlePlatformRequest and are passed to that supporter, and its results come back
 * through thirdpartyPlatformResponse to Cocos2dxHelper.handlePlatformResponse. sendMessage(int)
 * turns a code into a Message whose what value handleMessage maps to a request type. finish,
 * destory and toBack all end the process.
 */
package com.valroza.bleach.downjoy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.valroza.support.ThirdpartyResponseSupporter;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartySupporter;
import com.testin.agent.TestinAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity implements ThirdpartyHandler,ThirdpartyHelper {

	// Load libjt.so
	static {
		System.loadLibrary("jt");
	}

	// accountLogin
	public static final int	HANDLER_PLATFORM_ACCOUNT_LOGIN = 4;	
	// accountLogout
	public static final int	HANDLER_PLATFORM_ACCOUNT_LOGOUT = 5;	
	// 一般充值
	public static final int	HANDLER_PLATFORM_PLATFORMRECHARGE = 6;	
	// 退出
	public static final int	HANDLER_PLATFORM_EXIT = 7;		
	// 暂停
	public static final int	HANDLER_PLATFORM_PAUSE = 8;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init third party
		new ThirdpartyResponseSupporter(this,this,this,null);
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY","当乐");
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
		// The arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface
		// with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThirdpartySupporter.getSupporter().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ThirdpartySupporter.getSupporter().pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		TestinAgent.onStart(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThirdpartySupporter.getSupporter().destroy();
	}
	
	//回到桌面
	@Override
	public void toBack(boolean nonRoot) {
		super.toBack(nonRoot);
		// Response 210, with an empty value and kind 0, goes to the engine just before the process
		// is killed, so the engine must handle it synchronously.
		Cocos2dxHelper.handlePlatformResponse(210,"",0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ThirdpartySupporter.getSupporter().activityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	//强制退出
	@Override
	public void destory(){
		// Request type -200 reaches the supporter's exit path, which logs out of the channel and
		// sends response 21. The activity then waits 500 ms, restarts the package and exits the VM
		// with status 0. An interruption during the wait is only printed.
		handlePlatformRequest(0,-200, "");
		super.destory();
		try {  
            Thread.sleep(500);  
        } catch (InterruptedException e) {  
            e.printStackTrace();  
        } catch (Exception e) { 
        }  
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
        System.exit(0);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Because finish always calls destory, finishing this activity ends the whole process, not
		// just this screen.
		this.destory();
	}
	
	@Override
	public void handleUncaughtException(Thread thread, Throwable ex) {
		super.handleUncaughtException(thread, ex);
	}
	
	@Override
	public void handlePlatformRequest(int platform,int requestType,String request){
		// Only type 500 gets local handling: the request text is uploaded to Testin along with a
		// new Throwable. There is no return afterwards, so every type, 500 included, is still
		// passed on to the supporter.
		switch (requestType) {
		case 500:	// 错误上报
			TestinAgent.uploadException(this, request, new Throwable());
			break;
		}
		ThirdpartySupporter.getSupporter().handlePlatformRequest(platform,requestType, request);
	}

	@Override
	public void handleOpenURL(String url) {

	}
	
	// 第一步将渠道的地点内容定向到主程
	@Override
	public void handleMessage(Message msg) {   
		// Maps what values to request types: 4→10 (login), 5→20 (logout), 6→40 (recharge), 7→326
		// (exit) and 8→325 (pause), always with platform 0 and null request text. A null request
		// for type 40 makes the supporter pay its last stored payment request again. Any other
		// what value goes to the superclass handler.
		switch (msg.what) {
		case HANDLER_PLATFORM_ACCOUNT_LOGIN:	// 账户登录				
			handlePlatformRequest(0, 10,null);
			break;
		case HANDLER_PLATFORM_ACCOUNT_LOGOUT:	// 注销账户				
			handlePlatformRequest(0, 20, null);
			break;
		case HANDLER_PLATFORM_PLATFORMRECHARGE:
			handlePlatformRequest(0, 40,null);
			break;
		case HANDLER_PLATFORM_EXIT:			
			handlePlatformRequest(0, 326, null);
			break;
		case HANDLER_PLATFORM_PAUSE:			
			handlePlatformRequest(0, 325, null);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
	@Override
	public void showExitDialog(){
		showExitDialog("提示", "是否退出游戏？", "确定", "取消");
	}
	
	@Override
	public void thirdpartyPlatformResponse(int responseType,
			String responseValue, int kind) {
		Cocos2dxHelper
				.handlePlatformResponse(responseType, responseValue, kind);
	}

	@Override
	public String getApplicationName() {
		// These system-info getters feed ThirdpartyResponseSupporter.requestPlatformExtras when
		// this activity is the registered helper.
		return Cocos2dxHelper.SystemInfoHelper.getApplicationName();
	}
	
	@Override
	public String getDisplayMetrics() {		
		return Cocos2dxHelper.SystemInfoHelper.getDisplayMetrics();
	}
	
	@Override
	public String getIMEI() {
		return Cocos2dxHelper.SystemInfoHelper.getIMEI();
	}
	
	@Override
	public String[] getVersion() {
		return Cocos2dxHelper.SystemInfoHelper.getVersion();
	}

	
	@Override
	public void sendMessage(int messageCode) {
		Message msg;
		// For example, sendMessage(2) builds what 6, which handleMessage turns into request 40
		// with no text. Codes outside 0 to 4 are ignored, and handleMessage never reads the empty
		// AlertDialogMessage objects.
		switch (messageCode) {	
		case 0:
			// 账户登录
			msg = new Message();
			msg.what = HANDLER_PLATFORM_ACCOUNT_LOGIN;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("", "", "", "");
			this.sendMessage(msg);
			break;
		case 1:
			// 注销账户
			msg = new Message();
			msg.what = HANDLER_PLATFORM_ACCOUNT_LOGOUT;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("", "", "", "");
			this.sendMessage(msg);
			break;
		case 2:
			// 一般充值
			msg = new Message();
			msg.what = HANDLER_PLATFORM_PLATFORMRECHARGE;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("", "", "", "");
			this.sendMessage(msg);
			break;
		case 3:
			// 退出
			msg = new Message();
			msg.what = HANDLER_PLATFORM_EXIT;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("", "", "", "");
			this.sendMessage(msg);
			break;
		case 4:
			// 暂停
			msg = new Message();
			msg.what = HANDLER_PLATFORM_PAUSE;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("", "", "", "");
			this.sendMessage(msg);
			break;
		}
	}
}
