// Stand-in for the UgameSDK's callback, as SDKHelper implements it.
package com.iiugame.gp.listener;

public interface OnLoginListener {
	void onLoginSuccessful(String sdkUid);
	void onLoginFailed(String reason);
}
