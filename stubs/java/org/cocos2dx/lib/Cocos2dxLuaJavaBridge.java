/*
 * Stand-in for the cocos2d-x engine's Java-to-Lua bridge (the engine and its Lua game are not
 * rebuilt here): each call is logged with the Lua function's name and its argument, so that a
 * run shows what the game receives.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, luaFunctionName + " " + value);
		return 0;
	}
}
