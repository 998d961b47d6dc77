/*
 * Runs the password-recovery screen: the user enters an account and a bound phone (or an email
 * when overseas is 1), requests a verification code, then submits that code to get a new password
 * that is shown on screen. Each network call runs on a new background thread through MarbleUtil,
 * which is handed businessHandler to report back. The handler starts a 60-second cooldown on the
 * code button after a code request succeeds, or swaps to the result panel when a password arrives.
 * The static context and the shared timer tie the listeners, the countdown and onDestroy together.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取密码页面
 *
 */
@SuppressLint("HandlerLeak")
public class GetPasswordActivity extends BaseActivity {

	/**
	 * Static reference to the most recently created instance, set in onCreate; listeners,
	 * runOnUiThread calls and Toasts all go through it.
	 */
	private static GetPasswordActivity context;
	// 倒计时
	private static int count = 60;
	// 账号
	private EditText userName;
	// 手机/邮箱
	private EditText phone;
	// 校验码
	private EditText checkCode;
	// 获取密码开始 
	private ScrollView get_pwd_start;
	// 获取密码结束  
	private LinearLayout get_pwd_end;
	// 新密码
	private TextView newPwd;
	// 提示用语
	private TextView newPwdTip;
	// 获取校验码按钮
	private Button getCode;
	
	//定时器
	private Timer timer;
	
	// 是否请求大陆之外的地区
	private int overseas;
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, which is the main
	 * thread, so results posted here can touch views directly.
	 */
	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// The progress bar is hidden for every message, whatever its outcome, before the
			// message is dispatched.
			hideProgressBar();
			// HANDLE_WHAT_SUCCESS means the code was sent, and what 1 carries the new password in
			// msg.obj. Any other value is treated as an error whose text in msg.obj is shown only
			// when it is not blank.
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				getCodeSuccess();
			} else if (what == 1) {
				getPwdSuccess((String) msg.obj);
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
		LayoutInflater inflater = getLayoutInflater();
		View rootView = inflater.inflate(getResources().getIdentifier("telrolia_account_get_password", "layout", getPackageName()),
				null);

		// A blank config value means 0; any other value is parsed, and a non-numeric one throws
		// NumberFormatException. Only the value 1 switches this screen to the email field and the
		// email APIs.
		overseas = Validator.isBlank(TelroliaConfig.overseas)?0:Integer.parseInt(TelroliaConfig.overseas);
		setContentView(rootView);
		// Must be set before any click can fire, because every listener and toast uses the static
		// context.
		context = this;
		TelroliaSDK.addActivity(context);
		initUI();
		initProcessBar();
	}

	private void initUI() {

		userName = (EditText)findViewById(getResources().getIdentifier("telrolia_account_username", "id", getPackageName()));
		userName.setFocusable(true);  
		userName.setFocusableInTouchMode(true);  
		userName.requestFocus();  
		// Prefills the account name from acc[0] when the stored array has at least two entries;
		// getPwdSuccess requires exactly three before it writes back.
		String[] acc = GameboxAcc.getGameboxAcc();
		if(null != acc &&acc.length>1){
			userName.setText(acc[0]);
		}
		
		phone = (EditText) findViewById(getResources().getIdentifier("telrolia_account_phone", "id", getPackageName()));

		if (overseas == 1) {
			phone.setHint("输入绑定邮箱");
			phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		checkCode = (EditText) findViewById(getResources().getIdentifier("telrolia_account_check_code", "id", getPackageName()));

		get_pwd_start = (ScrollView) findViewById(getResources().getIdentifier("telrolia_account_get_password_start", "id", getPackageName()));
		newPwd = (TextView) findViewById(getResources().getIdentifier("telrolia_account_getpwd_new", "id", getPackageName()));
		get_pwd_end = (LinearLayout) findViewById(getResources().getIdentifier("telrolia_account_get_password_end", "id", getPackageName()));
		newPwdTip = (TextView) findViewById(getResources().getIdentifier("telrolia_account_getpwd_tip", "id", getPackageName()));
		// The result panel stays hidden until getPwdSuccess swaps it with the input panel.
		get_pwd_end.setVisibility(View.GONE);
		
		// 登录按钮
		Button getPwd_login = (Button) findViewById(getResources().getIdentifier("telrolia_account_get_password_login", "id", getPackageName()));
		// Both this button and the back arrow below open LoginActivity and finish this screen.
		getPwd_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(), LoginActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});

		// 窗口的返回按钮
		ImageButton back = (ImageButton) findViewById(getResources().getIdentifier("telrolia_window_back", "id", getPackageName()));//返回按钮
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(), LoginActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});

		// 获取校验码按钮
		getCode = (Button) findViewById(getResources().getIdentifier("telrolia_account_get_checkcode_button", "id", getPackageName()));
		getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		// 提交
		Button getPwd = (Button) findViewById(getResources().getIdentifier("telrolia_account_get_password_button", "id", getPackageName()));
		getPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPwd();
			}
		});

	}

	
	/**
	 * 获取校验码
	 */
	private void getCode() {
		// 判断账号
		if (Validator.isBlank(userName.getText().toString())) {
			// Click handlers already run on the UI thread, so runOnUiThread executes this at once;
			// the early return stops the request.
			context.runOnUiThread(new Runnable() {
				public void run() {
					userName.requestFocus();
					Toast.makeText(context, "请输入帐号。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// 判断手机/邮箱
		if (Validator.isBlank(phone.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					phone.requestFocus();
					if(overseas == 1){
						Toast.makeText(context, "您需要在用户中心先绑定邮箱才能进行此操作。", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "您需要在用户中心先绑定手机才能进行此操作。", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		// The request runs off the main thread. When overseas is 1 the email-code call is used;
		// otherwise the phone-code call is used.
		new Thread() {
			@Override
			public void run() {
				showProgressBar();
				if(overseas == 1){
					MarbleUtil.getEmailCode(userName.getText().toString(), phone.getText().toString(),businessHandler);
				}else{
					MarbleUtil.getPhoneCode(userName.getText().toString(), phone.getText().toString(),businessHandler);
				}
				
			}
		}.start();
	}
	/**
	 * 获取密码信息
	 */
	private void getPwd() {
		// 判断帐号
		if (Validator.isBlank(userName.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					userName.requestFocus();
					Toast.makeText(context, "请输入帐号。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// 判断手机/邮箱
		if (Validator.isBlank(phone.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					phone.requestFocus();
					if(overseas == 1){
						Toast.makeText(context, "您需要在用户中心先绑定邮箱才能进行此操作。", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "您需要在用户中心先绑定手机才能进行此操作。", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		// 判断校验码
		if (Validator.isBlank(checkCode.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					checkCode.requestFocus();
					Toast.makeText(context, "请输入验证码。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		// The phone field is validated above, but only the account and the code are passed to the
		// password request.
		new Thread() {
			@Override
			public void run() {
				showProgressBar();
				if(overseas == 1){
					MarbleUtil.getEmailPwd(userName.getText().toString(), checkCode.getText().toString(),businessHandler);
				}else{
					MarbleUtil.getPwd(userName.getText().toString(), checkCode.getText().toString(), businessHandler);
				}
			}
		}.start();
	}

	/**
	 * 获取验证码成功
	 */
	private void getCodeSuccess() {

		// Replaces the listener with a no-op so taps are ignored during the countdown; the
		// listener is restored when the count reaches 0.
		context.runOnUiThread(new Runnable() {
			public void run() {
				getCode.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
		});

		count = 60;
		// An existing timer is reused, so the new countdown task is scheduled on it.
		if (timer == null) {
			timer = new Timer();
		}
		// First tick after 1 ms, then every 1000 ms. Starting from 60, the label shows 59, 58 … 1,
		// and on the sixtieth tick left is 0, so the task cancels itself and the button is
		// re-enabled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				count--;
				// Each update gets its own count, and the task stops at 0.
				final int left = count;
				if (left == 0) {
					cancel();
				}
				context.runOnUiThread(new Runnable() {
					public void run() {
						getCode.setText("获取验证码(" + left + ")");
						getCode.setBackgroundDrawable(getResources().getDrawable(
								getResources().getIdentifier("telrolia_button_bg_gray", "drawable", getPackageName())));
						if (left == 0) {
							getCode.setText("重新获取验证码");
							getCode.setBackgroundDrawable(getResources().getDrawable(
									getResources().getIdentifier("telrolia_button_bg", "drawable", getPackageName())));
							getCode.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									getCode();
								}
							});
							// Cancelling and clearing the timer makes the next successful code
							// request create a fresh one.
							timer.cancel();
							timer = null;
						}
					}
				});
			}
		}, 1, 1000);
	}

	
	/**
	 * 获取密码成功
	 * @param pwd
	 */
	private void getPwdSuccess(final String pwd) {
		context.runOnUiThread(new Runnable() {
			public void run() {

				// The stored account is updated only when it has three entries and its name
				// matches the typed account. The password is stored through desEncode, which is
				// the form LoginActivity decodes with desDecode to prefill the field.
				String[] acc = GameboxAcc.getGameboxAcc();

				if (acc != null && acc.length == 3) {
					if (acc[0].equals(userName.getText().toString())) {
						GameboxAcc.setGameboxAcc(acc[0], Security.desEncode(pwd), acc[2]);
					}
				}
				newPwd.setText(pwd);
				// In overseas mode the tip also says the password was emailed; otherwise the
				// layout's default tip text stays.
				if(overseas == 1){
					newPwdTip.setText("新密码已同时发送到您的邮箱，为了您的帐号安全，请尽快登录并修改密码。");
				}
				get_pwd_start.setVisibility(View.GONE);
				get_pwd_end.setVisibility(View.VISIBLE);
			}
		});
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so no further UI updates are posted for this destroyed activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void onBackPressed() {
		// The back key reports an exit-login callback to the SDK controller and closes the screen,
		// instead of returning to the login screen.
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN,"退出登录"));
		context.finish();
	}
	
}
