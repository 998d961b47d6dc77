package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

import android.os.Bundle;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;

/**
 * The game's activity: sets up the platform SDK for the game, then initialises it.
 */
public class AppActivity extends Cocos2dxActivity {
	public static final String BaseUrl = "http://127.0.0.1:18765/game/";
	public static final String GameCode = "1001";
	public static final String BusinessCpCode = "139g";
	public static AppActivity s_instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		TelroliaSDK.cfgSDK(this, new SDK139G_CPIntegrImpl(), BusinessCpCode, GameCode, "1", "1");
		TelroliaSDK.setNeedFloatTool(true, Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDTOP);
		TelroliaSDK.initSDK();
	}
}
