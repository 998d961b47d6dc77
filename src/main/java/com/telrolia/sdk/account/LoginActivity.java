/*
 * Runs the login dialog: it prefills the account from the stored gamebox account, lets the user
 * log in or register as a guest, and links to the register, binding and password-recovery screens.
 * Each request runs on a background thread through MarbleUtil with businessHandler. The handler
 * routes the outcome by its what code to CodeActivity, ActiveActivity or RegisterActivity,
 * finishes the dialog on success, or shows an error dialog. The quick flag, taken from the stored
 * account's third field, marks a trial account and drives the binding link, the login-tip flow and
 * the refusal to activate.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

/**
 * 登录页面
 * 
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {
	/**
	 * Static reference to the latest instance, used by the listeners and the handler to start
	 * screens and finish.
	 */
	private static LoginActivity context;
	// 账号
	private EditText userName;
	// 密码
	private EditText password;
	// 记住密码
	private CheckBox rememberPwd;

	private TextView guest;
	//用来判断是否是激活点进来的
	private static boolean active = true;
	// 快速登录
	private int quick;
	
	/**
	 * Created in initUI; its bitmaps are released in onDestroy.
	 */
	private AdController adController;

	/**
	 * Handler
	 */
	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// The progress bar is hidden for every result before routing it.
			hideProgressBar();
			// 登录成功
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				if (context != null){
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20203) {
				Intent intent = new Intent();
				intent.setClass(context, CodeActivity.class);
				if(msg.arg1 == 1){
					intent.putExtra("cmd", "register");
				}else{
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
			}else if (what == GameboxConfig.HANDLE_WHAT_20218) {
				//试玩账号不能激活的相关
				if(quick == 1||msg.arg1==1){
					// A trial account, known from quick or from arg1 being 1, cannot be activated,
					// so the user is sent to register instead of to ActiveActivity.
					active =  false;
					MBTipShowUtil.showTextDialog("亲，试玩帐号无法激活， 请注册正式帐号进行激活体验游戏，谢谢。");
					
					Intent intent = new Intent(TelroliaSDK.getContext(), RegisterActivity.class);
					TelroliaSDK.getContext().startActivity(intent);
					context.finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(context, ActiveActivity.class);
					// The activation URL arrives in msg.obj.
					intent.putExtra("activeUrl", (String)msg.obj);
					context.startActivity(intent);
					if (context != null){
						context.finish();
					}
				}
				
			}else {
				if (!Validator.isBlank((String) msg.obj)) {
					MBTipShowUtil.showTextDialog((String) msg.obj);
				}
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // The account is read before super.onCreate because the dialog height depends on it. The
		 // height is 0.8 by default and 0.72 for a stored three-field account whose third field is
		 // "0". The same array is then passed to initUI.
		 String[] acc = GameboxAcc.getGameboxAcc();
		 float height = 0.8f;
		 if(acc != null && acc.length == 3 && "0".equals(acc[2])){
			 height = 0.72f;
		 }
		super.onCreate(savedInstanceState,0.6f,height);
		LayoutInflater inflater = getLayoutInflater();
		View rootView = inflater.inflate(getResources().getIdentifier("telrolia_account_login", "layout", getPackageName()),null);

		setContentView(rootView);
		context = this;
		TelroliaSDK.addActivity(context);
		// 初始化组件
		initUI(acc);
		initProcessBar();
	}

	/**
	 * 初始化UI
	 */
	private void initUI(String[] acc) {
		// 账号
		userName = (EditText) findViewById(getResources().getIdentifier("telrolia_account_username", "id", getPackageName()));
		// 密码
		password = (EditText) findViewById(getResources().getIdentifier("telrolia_account_password", "id", getPackageName()));
		// 记住密码
		rememberPwd = (CheckBox) findViewById(getResources().getIdentifier("telrolia_account_remember", "id", getPackageName()));

		// 绑定游戏帐号
		TextView binding = (TextView) findViewById(getResources().getIdentifier("telrolia_account_binding", "id", getPackageName()));
		binding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(), BindingActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});

		// 找回密码
		TextView forgetPwd = (TextView) findViewById(getResources().getIdentifier("telrolia_account_forget", "id", getPackageName()));
		forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(), GetPasswordActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});
		// 游客登录
		guest = (TextView) findViewById(getResources().getIdentifier("telrolia_account_guest", "id", getPackageName()));
		guest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				new Thread() {
					@Override
					public void run() {
						showProgressBar();
						User.setGuest(1);
						// Guest login sets the User guest flag to 1 and registers with empty
						// credentials and a 1 argument.
						MarbleUtil.register("", "", 1, "", "", businessHandler, "", "");
					}
				}.start();
			}
		});

		// 登录按钮
		TextView login = (TextView) findViewById(getResources().getIdentifier("telrolia_account_login", "id", getPackageName()));
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		// 注册按钮
		TextView register = (TextView) findViewById(getResources().getIdentifier("telrolia_account_register", "id", getPackageName()));
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(), RegisterActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});
		// 1.配置游戏帐号信息

		if (acc == null || acc.length != 3) {
			// With no stored account, the guest button is hidden only after a trial activation has
			// been refused.
			if(!active){
				guest.setVisibility(View.GONE);
			}
		} else {
			
			userName.setText(acc[0]);
			
			// A "1" decodes and fills the saved password with the box checked. A null value,
			// meaning never saved, leaves the field empty but checks the box. Any other value
			// leaves it unchecked.
			String rememberFlag = (String) TelroliaSetting.get("rememberPwd");
			if (rememberFlag != null && "1".equals(rememberFlag)) {
				password.setText(Security.desDecode(acc[1]));
				rememberPwd.setChecked(true);
			} else {
				password.setText("");
				if(rememberFlag == null){
					rememberPwd.setChecked(true);
				}else{
					rememberPwd.setChecked(false);
				}
			}
			// The guest button is always hidden when an account is stored.
			guest.setVisibility(View.GONE);
			// A non-numeric third field would throw here. For a trial account ("1"), the binding
			// link is shown and the password is always prefilled with the box checked, whatever
			// the remember setting says.
			quick = Integer.parseInt(acc[2]);
			if ("1".equals(acc[2])) {
				binding.setVisibility(View.VISIBLE);
				password.setText(Security.desDecode(acc[1]));
				rememberPwd.setChecked(true);
			}
		}
		TextView version = (TextView)findViewById(getResources().getIdentifier("telrolia_sdk_version", "id", getPackageName()));
		version.setText(this.getVersionInfo());
		adController = new AdController();
		adController.showActivity(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adController != null){
			adController.clearBitmap();
		}
	}
	
	
	/**
	 * 登录
	 */
	private void login() {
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
		String[] acc = GameboxAcc.getGameboxAcc();
		if (acc != null && acc.length == 3) {
			// Typing a different account drops trial handling, so the tip flow and the activation
			// refusal apply only to the stored trial account.
			if (!userName.getText().toString().equals(acc[0]) && quick == 1) {
				quick = 0;
			}
		}
		// 判断密码
		if (Validator.isBlank(password.getText().toString())) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					password.requestFocus();
					Toast.makeText(context, "请输入密码。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The choice is saved before the request and read by initUI on the next launch.
		if (rememberPwd.isChecked()) {
			TelroliaSetting.put("rememberPwd", "1");
		} else {
			TelroliaSetting.put("rememberPwd", "0");
		}

		Object loginTip = TelroliaSetting.get("loginTip");
		Log.i("LoginActivity", "loginTip====" + loginTip);
		// A trial login shows LoginTipActivity on its first three attempts. loginTip goes
		// null→"1", "1"→"2", "2"→"3", and each of those attempts opens the tip; at "3" the test
		// fails and a real login is sent.
		if (quick == 1 && (loginTip==null|| Integer.parseInt(loginTip.toString()) < 3)) {
			if(loginTip==null ||"".equals(loginTip)){
				TelroliaSetting.put("loginTip", "1");
			}else{
				TelroliaSetting.put("loginTip", (Integer.parseInt(loginTip.toString()) + 1)+"");
			}
			Intent intent = new Intent();
			intent.setClass(context, LoginTipActivity.class);
			context.startActivity(intent);
			context.finish();
		} else {
			new Thread() {
				@Override
				public void run() {
					showProgressBar();
					// The credentials are recorded in User before the request, then sent with the
					// handler.
					User.setUsername(userName.getText().toString());
					User.setPwd(password.getText().toString());
					Log.i("", "user==" + userName.getText().toString());
					MarbleUtil.login(userName.getText().toString(), password.getText().toString(), "", "", businessHandler, true);
				}
			}.start();

		}
	}

	@Override
	public void onBackPressed() {
		// Back runs the ad controller's close flow instead of the default finish.
		new AdController().showClose(this);
	}

}
