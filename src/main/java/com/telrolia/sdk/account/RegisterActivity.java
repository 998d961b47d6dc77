/*
 * Registers a new account from a form. On start it asks the server whether real-name fields are
 * needed. It then validates input on the UI thread and sends the registration from a worker
 * thread. Both replies come back as messages to businessHandler, which hides the progress bar and
 * then closes the screen, opens a follow-up screen, toggles the real-name block or shows the
 * server's text. The indulge value set by that handler decides whether register() also asks for a
 * real name and ID number.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass below.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity{
	private EditText userName;
	private EditText password;
	private EditText repeatPassword;
	private EditText realName;
	private EditText idCard;
	private CheckBox agreeProtocol;
    /**
     * Real-name mode, copied from msg.arg1 of the server reply. It stays 0 until that reply
     * arrives, and only the value 1 makes register() require the real-name fields.
     */
    private int indulge;
    private RegisterActivity context;
    private LinearLayout layout_indulge;
    /**
     * Built with the no-argument constructor as a field initializer, so it is bound to the looper
     * of the thread that constructs the activity and handles messages there. MarbleUtil posts to
     * it from worker threads.
     */
    public Handler businessHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Every reply ends the wait, including the real-name-mode reply that loadIndulge asked
			// for.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20203) {
				// Each follow-up branch starts the next screen before finishing this one. The cmd
				// extra tells the code screen which flow it serves.
				Intent intent = new Intent();
				intent.setClass(context, CodeActivity.class);
				intent.putExtra("cmd", "login");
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
			} else if (what == GameboxConfig.HANDLE_WHAT_20218) {
				Intent intent = new Intent();
				intent.setClass(context, ActiveActivity.class);
				// The message object carries the URL that is handed to ActiveActivity under
				// activeUrl.
				intent.putExtra("activeUrl", (String)msg.obj);
				context.startActivity(intent);
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WAHT_INDULGE) {
				indulge = msg.arg1;
				showIndulge();
			} else {
				// Any other code is handled as an error whose text is shown in a dialog if it is
				// not blank. With a blank text the screen stays as it is, with the progress bar
				// hidden.
				if (!Validator.isBlank((String)msg.obj)) {
					MBTipShowUtil.showTextDialog((String)msg.obj);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout and view ids are looked up by name at runtime, so these resource names must
		// exist in the host package; getIdentifier returns 0 for an unknown name.
		View layout = this.getLayoutInflater().inflate(this.getResources().getIdentifier("telrolia_account_register", "layout", this.getPackageName()), null);
		this.setContentView(layout);
		// context is this screen, and the handler and listeners finish it through it.
		context = this;
		TelroliaSDK.addActivity(context);
		initUI();
		// 初始化ProcessBar
		initProcessBar();
	}

	private void initUI() {
		userName = (EditText) this.findViewById(this.getResources().getIdentifier("telrolia_account_username", "id", this.getPackageName()));
		password = (EditText) this.findViewById(this.getResources().getIdentifier("telrolia_account_password", "id", this.getPackageName()));
		repeatPassword= (EditText) this.findViewById(this.getResources().getIdentifier("telrolia_account_repeatpassword", "id", this.getPackageName()));
		realName = (EditText) this.findViewById(this.getResources().getIdentifier("telrolia_account_realName", "id", this.getPackageName()));
		idCard = (EditText) this.findViewById(this.getResources().getIdentifier("telrolia_account_idcard", "id", this.getPackageName()));
		agreeProtocol = (CheckBox) this.findViewById(this.getResources().getIdentifier("telrolia_account_protocol_read", "id", this.getPackageName()));
		layout_indulge = (LinearLayout) this.findViewById(this.getResources().getIdentifier("telrolia_account_indulge", "id", this.getPackageName()));
		// Stays hidden until the server reply selects real-name mode.
		layout_indulge.setVisibility(View.GONE);
		
		
	    ImageButton back = (ImageButton) this.findViewById(this.getResources().getIdentifier("telrolia_window_back", "id", this.getPackageName()));
	    back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back returns to the login screen, which is started from the SDK context, and
				// then this screen finishes.
				Intent intent = new Intent(TelroliaSDK.getContext(), LoginActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
	    });
	    
	    //协议条文
	    TextView protocol = (TextView) this.findViewById(this.getResources().getIdentifier("telrolia_account_protocol", "id", this.getPackageName()));
	    protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TelroliaSDK.getContext(), ProtocalActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
	    });
	    
	    //注册
	    Button register = (Button) this.findViewById(this.getResources().getIdentifier("telrolia_account_register", "id", this.getPackageName()));
	    register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				register();
			}
	    });
	
	    // Runs last, after the views are found, because its reply reaches showIndulge, which uses
	    // layout_indulge.
	    loadIndulge();
	}
	
	// 用户实名是否防沉迷
    private void loadIndulge() {
        new Thread() {
            public void run() {
                // The progress bar is raised on this worker thread, and businessHandler hides it
                // when MarbleUtil posts the reply.
                showProgressBar();
                MarbleUtil.switchRealName(businessHandler);
            }
        }.start();// 开启线程
    }
    
    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing a toast. For example, with a valid user name and the password "abc12" (5
     * characters), the 6-12 length check fails before the repeat field is examined. Only when
     * every check passes does a worker thread store the values in User and call
     * MarbleUtil.register.
     */
    private void register()
    {
    	if (Validator.isBlank(userName.getText().toString())) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					userName.requestFocus();
					Toast.makeText(context, "请输入帐号。", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (!Validator.isUserName(userName.getText().toString())) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					userName.requestFocus();
					Toast.makeText(context, "格式错误，帐号长度6-12位，由字母、数字组成。", Toast.LENGTH_SHORT).show();		
				}
			});
		} else if (Validator.isBlank(password.getText().toString())) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					password.requestFocus();
					Toast.makeText(context, "请输入密码。", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (password.getText().toString().length() < 6 || password.getText().toString().length() > 12) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					password.requestFocus();
					Toast.makeText(context, "密码长度不对，长度为6到12位。", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (Validator.isBlank(repeatPassword.getText().toString())) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					repeatPassword.requestFocus();
					Toast.makeText(context, "请输入重复密码。", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ( ! password.getText().toString().equals(repeatPassword.getText().toString())) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					repeatPassword.requestFocus();
					Toast.makeText(context, "密码与重复密码不一致，请重新输入。", Toast.LENGTH_SHORT).show();
				}
			});
		} else if(indulge == 1) {
			if (Validator.isBlank(realName.getText().toString())) {
				context.runOnUiThread(new Runnable()
				{
					public void run()
					{
						realName.requestFocus();
						Toast.makeText(context, "请输入真实姓名。", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else if (Validator.isBlank(idCard.getText().toString())) {
				context.runOnUiThread(new Runnable()
				{
					public void run()
					{
						idCard.requestFocus();
						Toast.makeText(context, "请输入身份证号。", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else if (!agreeProtocol.isChecked()) {
				context.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(context, "请同意用户注册服务协议。", Toast.LENGTH_SHORT).show();
					}
				});
				return;
		    } else {
		    	 new Thread() {
		             public void run() {
		            	 showProgressBar();

		            	 // User is filled before the request is sent, so it holds the submitted
		            	 // account whatever the server replies.
		            	 User.setUsername(userName.getText().toString());
		            	 User.setPwd(password.getText().toString());
		            	 User.setRealName(realName.getText().toString());
		            	 User.setIdCard(idCard.getText().toString());
		            	 User.setGuest(0);
		            	 // The result, success or error, arrives through businessHandler.
		            	 MarbleUtil.register(userName.getText().toString(), password.getText().toString(), 0, "", "", businessHandler, realName.getText().toString(), idCard.getText().toString());
		             }
		         }.start();// 开启线程
		     }
		} else if (!agreeProtocol.isChecked()) {
			context.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(context, "请同意用户注册服务协议。", Toast.LENGTH_SHORT).show();
				}
			});
		    return;
		} else {
             new Thread() {
                 public void run() {
                	 showProgressBar();
                	 
                	 User.setUsername(userName.getText().toString());
                	 User.setPwd(password.getText().toString());
                	 // Outside real-name mode, the real name and ID number are sent as the hidden
                	 // fields hold them.
                	 User.setRealName(realName.getText().toString());
                	 User.setIdCard(idCard.getText().toString());
                	 User.setGuest(0);
                	 MarbleUtil.register(userName.getText().toString(), password.getText().toString(), 0, "", "", businessHandler, realName.getText().toString(), idCard.getText().toString());
                 }
             }.start();// 开启线程
		}
    }
    
    /**
     * Called by businessHandler after indulge is set. 0 hides the real-name block and any other
     * value shows it.
     */
    private void showIndulge()
    {
    	context.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(indulge ==0)
		    	{
		    		layout_indulge.setVisibility(View.GONE);
		    	}else{
		    		layout_indulge.setVisibility(View.VISIBLE);
		    	}
			}
			
		});
    }
	
	public void onBackPressed()
	{
		// Back reports a login exit through the SDK controller and then finishes this screen
		// directly without calling super.
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录"));
		
		context.finish();
	}
}
