// Stand-in for cocos2d-x's helper: there is no GL thread here, so work meant for it runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
