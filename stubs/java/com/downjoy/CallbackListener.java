// Stand-in for the Downjoy SDK's callback type (sign-in and billing service, not rebuilt).
package com.downjoy;

public interface CallbackListener<T> {

	void callback(int code, T data);
}
