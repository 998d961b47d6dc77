/*
 * Android entry activity of the Cocos2d-x game. In onCreate it stores itself in s_instance,
 * configures TelroliaSDK with a CP integration object, the business CP code and the game code, and
 * turns on the floating tool at the left-top corner, all before calling initSDK. Each later
 * lifecycle callback runs the superclass first and then forwards the same event to the SDK's
 * controller.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

import android.content.Intent;
import android.os.Bundle;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;

/**
 * The game's activity: sets up the platform SDK for the game, then initialises it, and hands each
 * of its lifecycle calls on to it.
 */
public class AppActivity extends Cocos2dxActivity {
	public static final String BaseUrl = "http://127.0.0.1:18765/game/";
	public static final String GameCode = "1001";
	public static final String BusinessCpCode = "139g";
	/**
	 * Set in onCreate, so it stays null until the first activity is created and afterwards points
	 * at the most recently created instance.
	 */
	public static AppActivity s_instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		// cfgSDK and setNeedFloatTool run before initSDK in this method; SDK139G_CPIntegrImpl is
		// the integration object the SDK is configured with.
		TelroliaSDK.cfgSDK(this, new SDK139G_CPIntegrImpl(), BusinessCpCode, GameCode, "1", "1");
		TelroliaSDK.setNeedFloatTool(true, Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDTOP);
		TelroliaSDK.initSDK();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each override calls super before the controller, so the SDK gets the event after the
		// framework has processed it.
		TelroliaSDK.getController().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TelroliaSDK.getController().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller's resume and pause take the place of onResume and onPause here; the other
		// callbacks keep their lifecycle names.
		TelroliaSDK.getController().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TelroliaSDK.getController().pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TelroliaSDK.getController().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TelroliaSDK.getController().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TelroliaSDK.getController().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TelroliaSDK.getController().onActivityResult(requestCode, resultCode, data);
	}
}
