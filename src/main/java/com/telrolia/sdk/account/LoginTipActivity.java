/*
 * Shows a prompt for a stored gamebox account with two actions: logging in with that account, or
 * switching to BindingActivity. onCreate reads the account once, sizes the window from it and
 * passes it to initUI, whose login listener calls login. login fills User with the name and
 * decoded password, then runs MarbleUtil.login on a background thread with businessHandler.
 * Replies come back to that handler, which hides the progress bar and then finishes the window,
 * opens a follow-up window or shows the reply text. The static context is set in each onCreate,
 * and the listeners and the handler act through it.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

/**
 * 登录提示窗口
 * 
 */
@SuppressLint("HandlerLeak") 
public class LoginTipActivity extends BaseActivity {

	private static LoginTipActivity context;

	/**
	 * Static, so once the inactive-account branch sets it to false, the value stays false for
	 * later instances in the same process; nothing here sets it back.
	 */
	private static boolean active = true;

	/**
	 * Starts at 1; together with msg.arg1 it picks which window an inactive-account reply opens.
	 */
	private int quick = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String[] acc = GameboxAcc.getGameboxAcc();
		float height = 0.8f;
		// Example: {name, encodedPwd, "0"} gives 0.72; a null array, a two-element array or a
		// third element of "1" keeps 0.8.
		if (acc != null && acc.length == 3 && "0".equals(acc[2])) {
			height = 0.72f;
		}
		// The height must be known before the base class sets up the window, which is why the
		// account is read before anything else.
		super.onCreate(savedInstanceState, 0.6f, height);
		LayoutInflater layoutInflater = getLayoutInflater();
		// 获得布局文件View
		View layout = layoutInflater.inflate(
				getResources().getIdentifier("telrolia_account_login_tip",
						"layout", getPackageName()), null);
		setContentView(layout);
		context = this;
		TelroliaSDK.addActivity(context);

		initUI(acc); // 初始化界面

		// 初始化进度
		initProcessBar();
	}

	/**
	 * acc is captured by the login listener, which reads acc[0] and acc[1]. With no stored account
	 * or fewer than two elements, the click only says that the account could not be read.
	 */
	private void initUI(final String[] acc) {

		// 登入游戏
		TextView login = (TextView) findViewById(getResources().getIdentifier(
				"telrolia_account_login", "id", getPackageName()));
		login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login(acc);
			}
		});

		// 绑定帐号
		TextView binding = (TextView) findViewById(getResources()
				.getIdentifier("telrolia_account_modify_pwd", "id",
						getPackageName()));
		binding.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(TelroliaSDK.getContext(),
						BindingActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				// context is the current instance, so this closes the prompt after the binding
				// window has been started.
				context.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and handles replies posted from the login thread on the UI thread.
	 */
	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Runs for every reply, so the bar shown by login is hidden whatever the outcome.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				// 退出
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20203) {
				// 校验码
				Intent intent = new Intent();
				intent.setClass(context, CodeActivity.class);
				// An arg1 of 1 puts the verification window into register mode; any other value
				// puts it into login mode.
				if (msg.arg1 == 1) {
					intent.putExtra("cmd", "register");
				} else {
					intent.putExtra("cmd", "login");
				}
				context.startActivity(intent);
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20106) {
				Intent intent = new Intent();
				intent.setClass(context, CodeActivity.class);
				intent.putExtra("cmd", "register");
				context.startActivity(intent);
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20218) {// 玩家账号没激活
				// With quick at 1 this branch is taken whatever arg1 holds; otherwise an arg1 of 1
				// takes it.
				if (quick == 1 || msg.arg1 == 1) {
					active = false;
					MBTipShowUtil
							.showTextDialog("\u4eb2\uff0c\u8bd5\u73a9\u5e10\u53f7\u65e0\u6cd5\u6fc0\u6d3b\uff0c \u8bf7\u6ce8\u518c\u6b63\u5f0f\u5e10\u53f7\u8fdb\u884c\u6fc0\u6d3b\u4f53\u9a8c\u6e38\u620f\uff0c\u8c22\u8c22\u3002");
					// 跳转到注册绑定账号窗口
					Intent intent = new Intent(TelroliaSDK.getContext(),
							RegisterActivity.class);
					TelroliaSDK.getContext().startActivity(intent);
					context.finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActiveActivity.class);
					// msg.obj is cast to String and passed on as the activation address.
					intent.putExtra("activeUrl", (String) msg.obj);
					context.startActivity(intent);
					if (context != null) {
						context.finish();
					}
				}

			} else {
				// Any other code shows msg.obj as a dialog unless it is blank.
				if (!Validator.isBlank((String) msg.obj)) {
					MBTipShowUtil.showTextDialog((String) msg.obj);
				}
			}
		}
	};

	/**
	 * 登陆
	 */
	private void login(final String[] acc) {
		if (acc == null || acc.length < 2) {
			MBTipShowUtil.showTextDialog("获取玩家帐号失败。");
			return;
		}
		// The network call runs off the UI thread, and its result arrives through businessHandler.
		new Thread() {
			public void run() {
				// 显示进度
				showProgressBar();

				// 用户名
				User.setUsername(acc[0]);

				// 密码
				User.setPwd(Security.desDecode(acc[1]));

				// This local shadows the parameter, so the credentials sent to the server come
				// from a fresh read of the stored account, while User was filled from the captured
				// array.
				String[] acc = GameboxAcc.getGameboxAcc();
				Log.i("", "user==" + acc[0]);
				MarbleUtil.login(acc[0], Security.desDecode(acc[1]), "", "",
						businessHandler, true);
			}
		}.start();
	}
}
