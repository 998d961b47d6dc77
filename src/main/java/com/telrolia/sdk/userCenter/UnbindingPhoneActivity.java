/*
 * Lets the user remove the phone number bound to the account in two steps: request an SMS code for
 * the number passed in the launching intent, then submit that code. Both requests run on a new
 * thread that shows the progress overlay and hands businessHandler to MarbleUtil, and the reply's
 * what value decides the next step. A code-sent reply starts a 60-second countdown that disables
 * the send button, and an unbind success closes the screen. The countdown Timer is shared by
 * getCodeSuccess, its own task and onDestroy, which cancels it.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 解绑手机
 * 
 */
@SuppressLint("HandlerLeak")
public class UnbindingPhoneActivity extends UserCenterBaseActivity {

	public static final int PHONE_RESULT = 515165251;
	/**
	 * Intent extra key for the bound number shown on this screen; UserCenterActivity's handler
	 * puts an extra under the same literal string.
	 */
	public static final String PHONE_NUM_KEY = "com.telrolia.sdk.userCenter.phone_num_key";
	private String mBindingPhoneNo;
	private TextView mPhoneNo;
	private EditText mCertificationCode;
	private TextView mMessageLayout;
	private TextView mSendCode;
	private Timer mTimer;
	/**
	 * Seconds left in the resend countdown; getCodeSuccess sets it to 60 and each Timer tick
	 * lowers it by one on the Timer thread.
	 */
	private int mCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(getId("telrolia_uc_unbinding_phone", "layout"), null);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		mBindingPhoneNo = getIntent().getStringExtra(PHONE_NUM_KEY);
		mPhoneNo = (TextView) findViewById(getId("telrolia_uc_phone", "id"));
		mPhoneNo.setText(mBindingPhoneNo);
		// Validation also runs when either field loses focus, so an empty entry produces a toast
		// before the OK button is pressed.
		mPhoneNo.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPhoneNo();
				}
			}
		});
		mCertificationCode = (EditText) findViewById(getId("telrolia_uc_vertification_code", "id"));
		mCertificationCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkCertificationCode();
				}
			}
		});
		// Tapping anywhere in the code row moves focus to the code field and toggles the soft
		// keyboard.
		LinearLayout layout = (LinearLayout) findViewById(getId("telrolia_uc_code_layout", "id"));
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCertificationCode.requestFocus();
				InputMethodManager imm = (InputMethodManager) mCertificationCode.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE); 
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		mMessageLayout = (TextView) findViewById(getId("telrolia_uc_mssage_layout", "id"));
		mSendCode = (TextView) findViewById(getId("telrolia_uc_send", "id"));
		mSendCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		TextView ok = (TextView) findViewById(getId("telrolia_uc_ok", "id"));
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields are checked in order and the first invalid one takes focus, so a code
				// error is not reported while the phone field is empty.
				if(!checkPhoneNo()){
					mPhoneNo.requestFocus();
				}else if(!checkCertificationCode()){
					mCertificationCode.requestFocus();
				}else{
					//解绑手机的接口
					new Thread(){
						public void run(){
							showProgressBar();
							// Only the code is sent; the phone number is not part of this request,
							// and the result arrives on businessHandler.
							MarbleUtil.unbindPhoneCode(mCertificationCode.getText().toString(), businessHandler);
						};
					}.start();
				}
			}
		});
		TextView cancal = (TextView) findViewById(getId("telrolia_uc_cancal", "id"));
		cancal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}
	
	/**
	 * 验证手机号
	 * @return
	 */
	private boolean checkPhoneNo() {
		boolean result = false;
		String phoneNo = mPhoneNo.getText().toString();
		// Only blankness is checked here; any non-blank text, whatever its length, passes.
		if (Validator.isBlank(phoneNo)) {
			Toast.makeText(mContext, "请输入手机号。", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 验证验证码
	 * @return
	 */
	private boolean checkCertificationCode(){
		boolean result = false;
		String certificationCode = mCertificationCode.getText().toString();
		if(Validator.isBlank(certificationCode)){
			Toast.makeText(mContext, "请输入短信验证码。", Toast.LENGTH_SHORT).show();
		}else if(certificationCode.length() >= 4 && certificationCode.length() <= 8){
			result = true;
		}else{
			Toast.makeText(mContext, "请输入4-8位短信验证码。", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	
	/**
	 * 验证码发送成功
	 */
	private void getCodeSuccess() {

		// Detaching the listener disables the send button until the countdown reaches 0 and
		// attaches a new one.
		mSendCode.setOnClickListener(null);
		String phone = mPhoneNo.getText().toString();
		// Masks the middle of numbers longer than 7 characters, keeping the first 3 and last 4, so
		// "12345678901" becomes "123***8901"; shorter numbers are shown unmasked.
		if (phone.length() > 7) {
			phone = phone.substring(0, 3) + "***" + phone.substring(phone.length() - 4);
		}
		mMessageLayout.setText("短信验证码已经发送到您的手机" + phone + "，验证码有效期30分钟");
		mCount = 60;
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// The task first runs after 1 ms and then every 1000 ms; from 60, the first tick shows
		// "(59)重新发送" and the 60th tick reaches 0, cancels the task and restores the button.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The decrement runs on the Timer thread, and the view updates are posted to the
				// UI thread because views may only be changed there; each update gets its own count,
				// and the task stops at 0.
				mCount--;
				final int count = mCount;
				if (count == 0) {
					cancel();
				}
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSendCode.setText("(" + count + ")重新发送");
						mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_uc_resend_disable", "drawable")));
						if (count == 0) {
							mSendCode.setText("重新发送");
							mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_button_bg", "drawable")));
							mSendCode.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									getCode();
									
								}
							});
							// Cancelling and clearing the field lets the next getCodeSuccess
							// create a new Timer, since a cancelled Timer cannot schedule further
							// tasks.
							mTimer.cancel();
							mTimer = null;
						}
					}
				});
			}
		}, 1, 1000);
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(){
		if (!checkPhoneNo()) {
			mPhoneNo.requestFocus();
		} else {
			new Thread(){
				
				public void run(){
					showProgressBar();
					MarbleUtil.getUnbindPhoneCode(mPhoneNo.getText().toString(), businessHandler);
				}
			}.start();
		}
	}
	
	/**
	 * Handles replies to both MarbleUtil calls on the looper of the thread that created the
	 * activity, and hides the overlay before acting on any reply.
	 */
	public Handler businessHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int messageId = msg.what;
			hideProgressBar();
			//解绑手机成功
			if(messageId == GameboxConfig.HANDLE_WHAT_SUCCESS){
				MBTipShowUtil.showTextDialog("解绑手机成功！");
				if(mContext != null){
				mContext.finish();
				}
			}else if(messageId == GameboxConfig.HANDLE_WHAT_PHONE_CODE){//获取验证码成功
				getCodeSuccess();
			}else{
				// Any other what value is treated as a failure whose obj is a String message,
				// shown only when Validator does not find it blank.
				if (!Validator.isBlank((String) msg.obj)) {
                    MBTipShowUtil.showTextDialog((String) msg.obj);
                }
			}
			
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its task does not keep posting updates to the destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected String getTitleText() {
		// Uses the same string resource as the bind-phone entry in UserCenterActivity's grid.
		return getText("telrolia_uc_binding_phone");
	}
}
