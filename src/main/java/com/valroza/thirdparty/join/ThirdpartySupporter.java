/*
 * Base of a channel's supporter. create keeps the context and result receiver on the instance,
 * stores the handler and helper in static fields and makes the instance the static current
 * supporter, so each later create replaces the earlier supporter. Until some create has run, every
 * static getter returns null. Requests arrive at handlePlatformRequest, which by default answers
 * only code 160. Results go back through handlePlatformResponse to the ThirdpartyResponse given at
 * create. The life-cycle hooks do nothing here, and a subclass overrides the ones it needs.
 */
package com.valroza.thirdparty.join;

import android.content.Context;
import android.content.Intent;

/**
 * The base of a channel's supporter. create registers it as the one supporter that the main
 * program forwards its requests and life cycle to.
 */
public abstract class ThirdpartySupporter {
	/**
	 * Written only by create and replaced by every later create, even one from a different
	 * subclass such as the test's recording supporter.
	 */
	private static ThirdpartySupporter sSupporter;
	private static ThirdpartyHandler sThirdpartyHandler;
	private static ThirdpartyHelper sThirdpartyHelper;
	private Context context;
	private ThirdpartyResponse thirdpartyResponse;

	public static ThirdpartySupporter getSupporter() {
		return sSupporter;
	}

	public static ThirdpartyHandler getThirdpartyHandler() {
		return sThirdpartyHandler;
	}

	public static ThirdpartyHelper getThirdpartyHelper() {
		return sThirdpartyHelper;
	}

	/**
	 * Must run before any other call, because getContext, handlePlatformResponse and the static
	 * getters read only what it stores. The arguments are stored as given, with no null checks.
	 */
	public void create(Context context,ThirdpartyResponse sThirdpartyResponse,
			ThirdpartyHandler sThirdpartyHandler,ThirdpartyHelper sThirdpartyHelper,String[] data){
		this.context = context;
		this.thirdpartyResponse = sThirdpartyResponse;
		ThirdpartySupporter.sThirdpartyHandler = sThirdpartyHandler;
		ThirdpartySupporter.sThirdpartyHelper = sThirdpartyHelper;
		sSupporter = this;
	}

	public Context getContext() {
		return context;
	}

	// 将渠道结果交给ThirdpartyResponse
	public void handlePlatformResponse(int responseType, String responseValue, int kind) {
		// Throws NullPointerException when create received a null response, as the test's
		// RecordingSupporter.register passes.
		thirdpartyResponse.handlePlatformResponse(responseType, responseValue, kind);
	}

	// 渠道不处理的请求；160 由ThirdpartyResponse填入平台参数
	public void handlePlatformRequest(int platform, int requestType, String request) {
		// Only type 160 is answered, with an empty value and kind 0. Every other type falls
		// through and is dropped unless a subclass overrides this method.
		switch (requestType) {
		case 160:
			handlePlatformResponse(160, "", 0);
			break;
		}
	}

	/**
	 * Empty hooks: the base reacts to no life-cycle event, so an override loses nothing by not
	 * calling super.
	 */
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
	}
}
