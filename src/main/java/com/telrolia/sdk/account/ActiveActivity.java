/*
 * Shows an account activation screen. onCreate inflates the layout by resource name, keeps this
 * instance in the static context field, registers it with TelroliaSDK and reads the activation URL
 * from the "activeUrl" intent extra. The activate button hands that URL to the SDK controller's
 * openWindow. The back icon and the login button both start LoginActivity and close this screen,
 * while the system back key sends an exit-login callback instead. businessHandler closes the
 * screen on a success message and otherwise shows a non-blank message text in a dialog.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

// 账号激活页面
@SuppressLint("HandlerLeak")
public class ActiveActivity extends BaseActivity {
	/**
	 * Shared by the handler and the click listeners; each onCreate overwrites it, so it points at
	 * the newest instance.
	 */
	private static ActiveActivity context;
	// 激活链接
	private String activeUrl;

	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// The progress bar is hidden for every message, whatever the result code.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				if (context != null) {
					context.finish();
				}
			} else {
				// msg.obj must be a String here, or the cast throws ClassCastException.
				if (!Validator.isBlank((String) msg.obj)) {
					MBTipShowUtil.showTextDialog((String) msg.obj);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = getLayoutInflater();
		View rootView = mInflater.inflate(
				getResources().getIdentifier("telrolia_account_active", "layout", getPackageName()), null);
		setContentView(rootView);
		// Set before addActivity and before any listener can fire, since both rely on it.
		context = this;
		// 将Activity添加到Activity集合
		TelroliaSDK.addActivity(context);
		initUI();
		initProcessBar();
		// Read after initUI, but listeners read activeUrl only at click time; it stays null if the
		// extra is absent.
		activeUrl = context.getIntent().getStringExtra("activeUrl");
	}

	private void initUI() {
		ImageButton back = (ImageButton) findViewById(
				getResources().getIdentifier("telrolia_window_back", "id", getPackageName()));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// login() starts LoginActivity from TelroliaSDK.context rather than from this
				// activity, so this screen can close right after.
				login();
				context.finish();
			}
		});

		// 打开激活链接
		Button active = (Button) findViewById(
				getResources().getIdentifier("telrolia_account_active_active", "id", getPackageName()));
		active.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				TelroliaSDK.getController().openWindow(activeUrl);
			}
		});

		// 返回登录页面
		Button login = (Button) findViewById(
				getResources().getIdentifier("telrolia_account_active_login", "id", getPackageName()));
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				login();
				context.finish();
			}
		});
	}

	// 返回登录页面
	private void login() {
		Intent intent = new Intent(TelroliaSDK.context, LoginActivity.class);
		TelroliaSDK.context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Unlike the back icon, the system back key does not return to login; it reports
		// exit-login through the controller and closes.
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录"));
		context.finish();
	}
}
