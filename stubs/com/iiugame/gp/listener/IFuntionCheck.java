// Stand-in for the UgameSDK's callback, as SDKHelper implements it.
package com.iiugame.gp.listener;

public interface IFuntionCheck {
	void checkFunctionOpen(String fbflag, String rateFlag, String paymentflag);
}
