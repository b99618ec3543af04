// Stand-in for the UgameSDK's callback, as SDKHelper implements it.
package com.iiugame.gp.listener;

public interface GooglePayListener {
	void success(String res);
	void cancel(String res);
}
