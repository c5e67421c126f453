/*
 * A single-method receiver for a channel's results, given to ThirdpartySupporter.create and called
 * from its handlePlatformResponse.
 */
package com.valroza.thirdparty.join;

/**
 * Receives the results of a channel's SDK before they go back to the engine.
 */
public interface ThirdpartyResponse {

	void handlePlatformResponse(int responseType, String responseValue, int kind);
}
