/*
 * Shows an image captcha and then runs the pending account command with the typed code. onCreate
 * derives iKey once from the current time and this instance's hash code, and reads cmd from the
 * intent. getCode fetches a picture for iKey on a background thread, and doCmd sends the typed
 * code with the same iKey, so refreshes and submissions on one screen share one key. cmd selects
 * login, register, quickLogin or changeArea, each reading its credentials from User; any other
 * value does nothing after the blank check. businessHandler closes on success, handles the
 * not-activated code 20218, and otherwise shows the message.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.DisplayUtil;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

// 图片验证码界面
@SuppressLint("HandlerLeak")
public class CodeActivity extends BaseActivity {
	private static CodeActivity context;

	private ImageView code;

	/**
	 * Fixed for the life of this instance; tapping the picture to refresh it does not change the
	 * key.
	 */
	private String iKey;

	private String cmd;

	private EditText checkCode;

	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Cleared for every result, matching the showProgressBar call in each doCmd thread.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20218) {
				// 账号未激活
				if (User.guest == 1) {
					MBTipShowUtil.showTextDialog("亲，此试玩帐号无法激活， 请注册正式帐号进行激活体验游戏，谢谢。");
				} else {
					// 转到激活页面去
					Intent intent = new Intent();
					intent.setClass(context, ActiveActivity.class);
					intent.putExtra("activeUrl", (String) msg.obj);
					context.startActivity(intent);
					if (context != null) {
						context.finish();
					}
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
				getResources().getIdentifier("telrolia_account_code", "layout", getPackageName()), null);
		setContentView(rootView);
		context = this;
		// 将Activity添加到Activity集合
		TelroliaSDK.addActivity(context);
		// The "" forces string concatenation rather than long-plus-int addition: time
		// 1700000000000 and hash 12345 become "170000000000012345" before hashing.
		iKey = Security.md5(System.currentTimeMillis() + "" + this.hashCode());
		cmd = context.getIntent().getStringExtra("cmd");
		initUI();
		initProcessBar();
	}

	private void initUI() {
		checkCode = (EditText) findViewById(
				getResources().getIdentifier("telrolia_account_code", "id", getPackageName()));

		Button sure = (Button) findViewById(
				getResources().getIdentifier("telrolia_account_code_button", "id", getPackageName()));
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				doCmd();
			}
		});

		code = (ImageView) findViewById(
				getResources().getIdentifier("telrolia_account_code_icon", "id", getPackageName()));
		code.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getCode();
			}
		});

		// The first picture is fetched as soon as the views exist; each tap on the image fetches
		// another.
		getCode();
		MBTipShowUtil.showTextDialog("亲，您可以点击验证码图片更换验证码。");
	}

	// 获取验证码图片
	private void getCode() {
		new Thread() {
			public void run() {
				showProgressBar();
				// Sizes of 150, 34 and 22 dp are converted by DisplayUtil.dip2px and passed as
				// decimal strings, together with iKey.
				final Bitmap pic = MarbleUtil.getCode(
						"" + DisplayUtil.dip2px(context, 150.0F), "" + DisplayUtil.dip2px(context, 34.0F),
						"" + DisplayUtil.dip2px(context, 22.0F), iKey);
				// Hidden here rather than in businessHandler, because this request returns the
				// Bitmap directly instead of posting a message.
				hideProgressBar();
				// A null result leaves the previous picture in place.
				if (pic != null) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							code.setImageBitmap(pic);
						}
					});
				}
			}
		}.start();
	}

	private void doCmd() {
		if (Validator.isBlank(checkCode.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					checkCode.requestFocus();
					Toast.makeText(context, "请输入验证码。", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Four independent checks; cmd matches at most one. A null cmd matches none, because
			// "login".equals(null) is false.
			if ("login".equals(cmd)) {
				new Thread() {
					public void run() {
						showProgressBar();
						// 登录
						MarbleUtil.login(User.getUsername(), User.getPwd(), checkCode.getText().toString(),
								iKey, businessHandler, true);
					}
				}.start();
			}
			if ("register".equals(cmd)) {
				new Thread() {
					public void run() {
						showProgressBar();
						// 注册
						MarbleUtil.register(User.getUsername(), User.getPwd(), User.getGuest(),
								checkCode.getText().toString(), iKey, businessHandler,
								User.getRealName(), User.getIdCard());
					}
				}.start();
			}
			if ("quickLogin".equals(cmd)) {
				new Thread() {
					public void run() {
						showProgressBar();
						// 快速登录
						MarbleUtil.quickLogin(User.getUsername(), User.getPwd(), User.getAreaKey(),
								checkCode.getText().toString(), iKey, businessHandler);
					}
				}.start();
			}
			if ("changeArea".equals(cmd)) {
				new Thread() {
					public void run() {
						showProgressBar();
						// 切换大区登录
						MarbleUtil.changeArea(User.getUsername(), User.getPwd(),
								checkCode.getText().toString(), iKey, businessHandler);
					}
				}.start();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The back key always reports exit-login, whichever command was pending.
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录"));
		context.finish();
	}
}
