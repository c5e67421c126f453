/*
 * Callbacks through which a channel returns results to the engine and reads the application's
 * name, screen size, device ID and version strings.
 */
package com.valroza.thirdparty.join;

/**
 * Hands results to the engine and tells a channel about the application and the device.
 */
public interface ThirdpartyHelper {

	void thirdpartyPlatformResponse(int responseType, String responseValue, int kind);

	String getApplicationName();

	String getDisplayMetrics();

	String getIMEI();

	String[] getVersion();
}
