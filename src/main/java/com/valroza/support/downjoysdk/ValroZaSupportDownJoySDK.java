/*
 * Drives the DownJoy SDK for the channel layer. handlePlatformRequest dispatches request types to
 * private methods, each of which posts its SDK call to the UI thread of the Activity that
 * getContext() returns, so that context must be an Activity. Downjoy exists only after request 220
 * has run initPlatformSDK with the four strings saved by create. Results return through the
 * inherited handlePlatformResponse: 11 after login, 40 after payment, and 21 after logout or exit.
 */
package com.valroza.support.downjoysdk;

import android.app.Activity;
import android.content.Context;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;

import java.util.Timer;
import java.util.TimerTask;

public class ValroZaSupportDownJoySDK extends ThirdpartySupporter {
	private Downjoy downjoy;
	int currentMessageCode = -1; // 没有调用状态
	public String[] initData;
	/**
	 * Set only in the successful login callback, and cleared by request 20 and by the SDK logout
	 * listener. While it is true, request 10 schedules nothing.
	 */
	public boolean isLoginPlatformAccount = false;
	public String lastRechargeRequest;
	
	@Override
	public void handlePlatformRequest(int platform, int requestType,
			String request) {
		switch (requestType) {
		case 220:		// 初始化渠道SDK
			this.initPlatformSDK(getContext(),initData);
			break;
		case 10:		// 玩家在平台上 进行登录操作
			// The login dialog is delayed: the timer fires once after 900 ms, because
			// CheckLoginTask cancels its timer on the first run and the 2000000 ms period never
			// takes effect.
			if(!isLoginPlatformAccount){
				Timer loginTimer = new Timer();
			    // 多少毫秒后，每个一段时间执行一次
				loginTimer.schedule(new CheckLoginTask(loginTimer),900,2000000);				
			}
			break;
		case 20:		// 玩家在平台上 进行“注销账号”操作
			platformAccountLogout();
			break;
		case 14:
			// Request 14 opens the login dialog at once, with no timer and no flag check.
			platformAccountAgainLogin();
			break;
		case 40:			// 玩家在平台上 进行【支付】操作
		{
			// lastRechargeRequest keeps the last non-null payment request.
			if(request!=null)
			{
				lastRechargeRequest = request;
			}
			// Pays lastRechargeRequest, so a request with no text pays the last one again. It must
			// look like "playerId|amount|productName", and the amount must parse as an int.
			accessPlatformRecharge(lastRechargeRequest);
		}
			
			break;
		case -200:			// 玩家在平台上 正常的【退出】游戏
			platformApplicationExit();
			break;
		case 30:			// 玩家在平台上 进行【平台】操作
			// Requests 30 and 170 both open the member center dialog.
			platformEnterPlatform();
			break;
		case 170:			// 玩家在平台上 账户管理
			platformAccountManager();
			break;
		case 190:
			
			// Request 190 is accepted and does nothing, so it never reaches the superclass.
			break;
		default:
			super.handlePlatformRequest(platform, requestType, request);
			break;
		}
	}
	
	// 将传递参数初始化
	@Override
	public void create(Context context,ThirdpartyResponse sThirdpartyResponse,
			ThirdpartyHandler sThirdpartyHandler,ThirdpartyHelper sThirdpartyHelper,String[] data){
		super.create(context,sThirdpartyResponse, sThirdpartyHandler,sThirdpartyHelper, data);
		// Kept so that request 220 can pass these values to initPlatformSDK: merchant ID, app ID,
		// server sequence number and app key, at indexes 0 to 3.
		initData = data;
	}
	
	// 将执行平台账号登录
    private void platformAccountLogin(){
    	((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				downjoy.openLoginDialog(getContext(),
						new CallbackListener<LoginInfo>() {
							// On success (2000) sends response 11 with the value "userId,token|token".
							// For example, umid 42 and token abc give "42,abc|abc". The login flag is
							// set only after the response is sent.
							public void callback(int code,LoginInfo data) {
								if(code == 2000){
									String userId = data.getUmid();
									String token = data.getToken();
									String signing = userId+ ","+ token +"|"+ token;
									handlePlatformResponse(
											11,signing, 0);
									isLoginPlatformAccount = true;
								}
							}

				});		
			}
		});
    }
    
    // 执行平台账号管理(个人中心)
    private void platformAccountManager(){
    	((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downjoy.openMemberCenterDialog(getContext());
			}
		});
    }
    
    // 执行平台账号支付
    private void platformRecharge(String requestValue){
    	// Works in two steps. The first call sends message code 2, and the next call pays with
    	// lastRechargeRequest and resets to -1.
    	if (currentMessageCode == -1) {
			currentMessageCode = 2;		
			ThirdpartySupporter.getThirdpartyHandler().sendMessage(
					currentMessageCode);
		} else if (currentMessageCode == 2) {
			accessPlatformRecharge(lastRechargeRequest);
			currentMessageCode = -1;
		}
    }
   
    private void accessPlatformRecharge(final String requestValue){
    	((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For example, "p1|600|Gems" gives player "p1", amount 600 and product "Gems", and
				// the player ID is passed as both description arguments. The pipe is escaped
				// because split takes a regular expression. A request with fewer than three fields
				// throws ArrayIndexOutOfBoundsException on the UI thread.
				String[] arrData = requestValue.split("\\|");
				String playerId = arrData[0];
				int displayAmount = Integer.valueOf(arrData[1]);
				
				String productName = arrData[2];
				String productDesc = playerId;
				if (productDesc != null) {
			        downjoy.openPaymentDialog(getContext(),displayAmount, productName, productDesc,productDesc,
						new CallbackListener<String>() {
							public void callback(int code,String orderId) {	
								// 2000 为支付成功
								if(code == 2000){
									// Only code 2000 sends response 40 with the order ID; any
									// other code sends nothing back.
									handlePlatformResponse(40, orderId,
											0);	
								}
							}
						});	
				}
			}
		});
    }
    
    private void platformEnterPlatform(){
    	((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downjoy.openMemberCenterDialog(getContext());
			}
		});
    }
    
    private void platformAccountLogout(){
    	((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				downjoy.logout(getContext());
				// Response 21 is sent right after the logout call, whatever the SDK does. Clearing
				// the flag lets the next login request schedule the dialog again.
				isLoginPlatformAccount = false;
				handlePlatformResponse(
						21,"", 0);
			}
		});
    }
    // 应用程序退出
	private void platformApplicationExit(){
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// Unlike request 20, this leaves isLoginPlatformAccount unchanged, though it still
				// sends response 21.
				downjoy.logout(getContext());
				handlePlatformResponse(
						21,"", 0);
			}
		});
	}
	private void platformAccountAgainLogin(){
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				platformAccountLogin();
			}
		});
	}
	
	public class CheckLoginTask extends TimerTask{
		Timer timer;
		public CheckLoginTask(Timer timer) { 
			this.timer = timer;
		}
		public void run() {	
			// Skips the dialog if a login finished while the task waited, and cancels the timer
			// either way so the task never repeats.
			if(!isLoginPlatformAccount){
				platformAccountLogin();
			}
			timer.cancel();
		}
	}
	
	public void initPlatformSDK(Context context, final String[] data) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				String m_merchantId =data[0];
				String m_appId = data[1];
				String m_serverSeqNum = data[2];
				String m_appKey = data[3];
				
				// Assigned on the UI thread, so a request handled before this runnable runs still
				// finds downjoy null.
				downjoy =
				        Downjoy.getInstance(getContext(), m_merchantId,m_appId,
				                                            m_serverSeqNum,m_appKey,null);
				downjoy.showDownjoyIconAfterLogined(true);//显示或隐藏当乐SDK生成的图标
				downjoy.setInitLocation(4);//设置当乐SDK在你游戏里面出入的位置
				downjoy.setLogoutListener(new LogoutListener() {
					
					@Override
					public void onLogoutSuccess() {
						// A logout started from the SDK side follows the same steps as request 20:
						// log out, clear the flag, send 21.
						downjoy.logout(getContext());
						isLoginPlatformAccount = false;
						handlePlatformResponse(
								21,"", 0);
					}
					
					@Override
					public void onLogoutError(String retMsg) {
						// Logout failed
					}
				});
			}
		});
	}

	@Override
	public void resume() {
		super.resume();
		Activity act = (Activity) getContext();
		 // The null checks cover the time before request 220 and the time after destroy, which
		 // clears the field so that later resume or pause calls skip the SDK.
		 if (downjoy != null) {
             downjoy.resume(act);
         }
	}
	@Override
	public void pause() {
		super.pause();
		if (downjoy != null) {
            downjoy.pause();
        }
	} 
	@Override
	public void destroy() {
		super.destroy();
		if (downjoy != null) {
            downjoy.destroy();
            downjoy = null;
        }
	}
}
