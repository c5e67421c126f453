/*
 * Creates the DownJoy supporter and passes its results on to the game. The constructor fills in
 * default init data when none is given, then hands the context, this object, the handler and the
 * helper to ValroZaSupportDownJoySDK.create. handlePlatformResponse forwards every result to
 * ThirdpartySupporter.getThirdpartyHelper() except type 160, which it replaces with a
 * device-details string built by requestPlatformExtras.
 */
package com.valroza.support;

import android.content.Context;
import android.util.Log;

import com.valroza.support.downjoysdk.ValroZaSupportDownJoySDK;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;

/**
 * 具有渠道行为的ThirdpartyResponse，创建当乐渠道的支持类并转发平台结果。
 */
public class ThirdpartyResponseSupporter implements ThirdpartyResponse {

	public ThirdpartyResponseSupporter(Context context,
			ThirdpartyHandler sThirdpartyHandler,ThirdpartyHelper sThirdpartyHelper,String[] data) {
		ValroZaSupportDownJoySDK supporter = new ValroZaSupportDownJoySDK();
		// Order matters, because initPlatformSDK reads these values by index 0 to 3.
		if(data==null){
			// merchantId, appId, serverSeqNum, appKey
			data = new String[]{"YOUR_MERCHANT_ID","YOUR_APP_ID","1000","YOUR_APP_KEY"};
		}
		supporter.create(context,this,sThirdpartyHandler,sThirdpartyHelper, data);
		
	}

	// 可以对特殊情况下的结果进行处理，再回调系统统一接口
	@Override
	public void handlePlatformResponse(int responseType, String responseValue,
			int kind) {
		switch (responseType) {
			case 160:
				requestPlatformExtras();
				break;
			default:
				// With no helper registered, the result is dropped silently.
				if (ThirdpartySupporter.getThirdpartyHelper() != null) {
					ThirdpartySupporter.getThirdpartyHelper()
							.thirdpartyPlatformResponse(responseType,
									responseValue, kind);
				}
				break;
		}
	}
	
	// 处理向渠道提供的若干参数
	public void requestPlatformExtras() {
		String strIMEI = "";
		String[] version = {"","",""};
		String strDisplayMetrics = "";
		if (ThirdpartySupporter.getThirdpartyHelper() != null) {
			// 应用程序的IMEI			
			strIMEI = ThirdpartySupporter.getThirdpartyHelper().getIMEI();
		
			// 应用程序的版本信息			
			version = ThirdpartySupporter.getThirdpartyHelper().getVersion();
			
			strDisplayMetrics = ThirdpartySupporter.getThirdpartyHelper().getDisplayMetrics();
		}
		
		// Builds eight lines, each ending in CRLF. The version array must have at least three
		// entries, and only entries 2 and 1 are used, in that order. Spaces become "&nbsp;", so a
		// metrics value of "720 x 1280" is sent as "720&nbsp;x&nbsp;1280". Without a helper, IMEI
		// and metrics stay empty and nothing is sent.
		String strExt = "downjoy\r\n";
		strExt += "downjoy\r\n";
		strExt += "Android\r\n";            // 终端类型
		strExt += strIMEI + "\r\n";
		strExt += version[2] + "\r\n";
		strExt += strDisplayMetrics + "\r\n";  // 分辨率
		strExt += version[1] + "\r\n";
		strExt += "AndroidMacNil\r\n";
		
		strExt = strExt.replaceAll(" ", "&nbsp;");
		Log.i("extras : ",strExt);
		if (ThirdpartySupporter.getThirdpartyHelper() != null) {
			ThirdpartySupporter
					.getThirdpartyHelper()
					.thirdpartyPlatformResponse(
							160,
							strExt, 0);
		}
	}
}
