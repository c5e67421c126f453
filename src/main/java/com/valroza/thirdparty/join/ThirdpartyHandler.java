/*
 * A single-method callback through which a channel passes integer message codes back to the main
 * program.
 */
package com.valroza.thirdparty.join;

/**
 * Takes the message codes that a channel sends to the main program.
 */
public interface ThirdpartyHandler {

	void sendMessage(int messageCode);
}
