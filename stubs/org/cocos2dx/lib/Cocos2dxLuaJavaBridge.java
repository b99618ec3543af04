// Stand-in for cocos2d-x's Lua bridge: the engine and its Lua are not rebuilt here, so each call is
// logged (tag "Lua") with the global function's name and its argument.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + " " + value);
		return 0;
	}
}
