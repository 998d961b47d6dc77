/*
 * Lets the user set a password for the account whose name comes from GameboxAcc. onCreate keeps
 * the launching intent's extras in data. Whether data is non-empty decides what the back icon and
 * back key do and which token bind sends. bind() validates both password fields and then, on a
 * background thread, stores the username, the password and guest=0 in User before calling
 * MarbleUtil.bind with businessHandler. The handler's result code picks the next step: on success
 * it notifies the controller and closes; on 20203 it opens CodeActivity for a login; on 20218 it
 * opens ActiveActivity; otherwise it shows the server's message.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

// 账号绑定（设置密码）页面
@SuppressLint("HandlerLeak")
public class BindingActivity extends BaseActivity {
	private static BindingActivity context;

	private TextView userName;
	private EditText password;
	private EditText repeatPassword;

	/**
	 * Extras of the launching intent. When non-empty, bind sends User.token and the back actions
	 * only close the screen. When null or empty, an empty token is sent, and back goes to login or
	 * sends exit-login.
	 */
	private Bundle data;

	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// This runs first for every result, so the progress bar shown in bind() is always
			// cleared.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {

				MBTipShowUtil.showTextDialog("密码修改成功");

				// data is null when the launching intent carried no extras; then no notification
				// is sent.
				if (data != null) {
					TelroliaSDK.getController().notification(data);
				}
				// Marks the password as remembered only after a successful bind.
				TelroliaSetting.put("rememberPwd", "1");

				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20203) {

				// 跳转到验证码页面
				Intent intent = new Intent();
				// CodeActivity's login path reads the username and password from User, which
				// bind() stored before the request.
				intent.setClass(context, CodeActivity.class);
				intent.putExtra("cmd", "login");
				context.startActivity(intent);

				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20218) {
				// 转到激活页面去
				Intent intent = new Intent();
				intent.setClass(context, ActiveActivity.class);
				// msg.obj carries the activation URL, under the extra key that ActiveActivity
				// reads.
				intent.putExtra("activeUrl", (String) msg.obj);
				context.startActivity(intent);

				if (context != null) {
					context.finish();
				}
			} else {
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
				getResources().getIdentifier("telrolia_account_binding", "layout", getPackageName()), null);
		setContentView(rootView);
		context = this;
		// 将Activity添加到Activity集合
		TelroliaSDK.addActivity(context);
		initUI();
		initProcessBar();
		Intent intent = context.getIntent();
		data = intent.getExtras();
	}

	private void initUI() {
		userName = (TextView) findViewById(
				getResources().getIdentifier("telrolia_account_username", "id", getPackageName()));

		// The first element is shown as the username, so the returned array must hold at least one
		// entry.
		String[] acc = GameboxAcc.getGameboxAcc();
		userName.setText(acc[0]);
		password = (EditText) findViewById(
				getResources().getIdentifier("telrolia_account_password", "id", getPackageName()));
		repeatPassword = (EditText) findViewById(
				getResources().getIdentifier("telrolia_account_repeatpassword", "id", getPackageName()));
		ImageButton back = (ImageButton) findViewById(
				getResources().getIdentifier("telrolia_window_back", "id", getPackageName()));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Empty branch: with non-empty data only the screen closes; otherwise
				// LoginActivity starts first.
				if (data != null && data.size() > 0) {

				} else {
					Intent intent = new Intent(TelroliaSDK.getContext(), LoginActivity.class);
					TelroliaSDK.getContext().startActivity(intent);
				}
				if (context != null) {
					context.finish();
				}
			}
		});

		Button bind = (Button) findViewById(
				getResources().getIdentifier("telrolia_account_bind", "id", getPackageName()));
		bind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				bind();
			}
		});
	}

	private void bind() {
		if (Validator.isBlank(password.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					password.requestFocus();
					Toast.makeText(context, "请输入密码。", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// The accepted length is 6 to 12 inclusive: 5 characters are rejected, 12 pass and 13
			// are rejected. This is checked only after the blank check, so empty input gets the
			// "enter password" prompt.
			if (password.getText().toString().length() < 6 || password.getText().toString().length() > 12) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						password.requestFocus();
						Toast.makeText(context, "密码长度不对，长度为6到12位。", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (Validator.isBlank(repeatPassword.getText().toString())) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							repeatPassword.requestFocus();
							Toast.makeText(context, "请输入重复密码。", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// An exact, case-sensitive comparison with no trimming, so a trailing space
					// makes the two fields differ.
					if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
						context.runOnUiThread(new Runnable() {
							public void run() {
								repeatPassword.requestFocus();
								Toast.makeText(context, "密码与重复密码不一致，请重新输入。", Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						// 开启线程
						new Thread() {
							public void run() {
								// Shown before the request; businessHandler hides it when a result
								// arrives.
								showProgressBar();
								// 保存用户信息
								User.setUsername(userName.getText().toString());
								User.setPwd(password.getText().toString());
								// Marks the account as non-guest, which CodeActivity checks on
								// 20218. The token passed next is User.token only when data is
								// non-empty, otherwise an empty string.
								User.setGuest(0);
								// 将填写的信息传给服务器进行绑定
								MarbleUtil.bind(
										data != null && data.size() > 0 ? User.token : "",
										userName.getText().toString(), password.getText().toString(),
										businessHandler);
							}
						}.start();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same data test as the back icon: with non-empty data the key closes silently; otherwise
		// exit-login is reported first.
		if (data != null && data.size() > 0) {

		} else {

			TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录"));
		}
		context.finish();
	}
}
