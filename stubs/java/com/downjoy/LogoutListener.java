// Stand-in for the Downjoy SDK's logout listener (sign-in service, not rebuilt).
package com.downjoy;

public interface LogoutListener {

	void onLogoutSuccess();

	void onLogoutError(String retMsg);
}
