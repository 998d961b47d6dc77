/*
 * Binds a mobile number to the account using the same two-step flow as the email screen: request
 * an SMS code, then submit that code with the number. Requests run on new threads through
 * MarbleUtil and report to businessHandler, which hides the progress bar and branches on msg.what.
 * A successful code request caches the number in cachePhoneNo and starts a 60-second countdown on
 * a Timer, handing each tick to the UI thread. The bind button is refused while the field differs
 * from the cached number.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机
 * 
 */
@SuppressLint("HandlerLeak")
public class BindingPhoneActivity extends UserCenterBaseActivity {

	/**
	 * Static, so it outlives this activity instance within the process. While blank, the
	 * number-match check on the bind button is skipped.
	 */
	private static String cachePhoneNo = ""; //获取验证码的手机号码
    private EditText mPhoneNo;
    private EditText mCertificationCode;
	private TextView mSendCode;
    private TextView mMessageLayout; //绑定认证码已经发送
    /**
     * Decremented on the Timer thread, which hands each value on to the UI thread.
     */
    private int mCount;//60秒之后才可以再认证
    /**
     * Created lazily per countdown and nulled when the countdown ends or in onDestroy, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer mTimer;//定时器,为了计时60秒
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return this.getLayoutInflater().inflate(this.getId("telrolia_uc_binding_phone", "layout"), null);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		mPhoneNo = (EditText) this.findViewById(getId("telrolia_uc_phone", "id"));
		// Validation on blur only shows a toast. Its result is not used.
		mPhoneNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPhoneNo();
				}
			}

		});
		mCertificationCode = (EditText) this.findViewById(getId("telrolia_uc_vertification_code", "id"));
		mCertificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			    if (!hasFocus) {
			    	checkCertificationCode();
			    }
			}

		});

		LinearLayout layout = (LinearLayout) this.findViewById(getId("telrolia_uc_code_layout", "id"));
		
		//点击区域,弹出键盘
		layout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	mCertificationCode.requestFocus();
	        	InputMethodManager inputManager = (InputMethodManager)mCertificationCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        }
        });
		
		mMessageLayout = (TextView) this.findViewById(getId("telrolia_uc_mssage_layout", "id"));
		
		//获取验证码按钮
		mSendCode = (TextView)this.findViewById(getId("telrolia_uc_send", "id"));
		mSendCode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getCode();
			}
			
		});
        
		//绑定手机按钮
		TextView ok = (TextView)this.findViewById(getId("telrolia_uc_ok", "id"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//判断手机号
				if (!checkPhoneNo()) {
					mPhoneNo.requestFocus();
					return;
				}
				
				//验证码
				if (!checkCertificationCode()) {
					mCertificationCode.requestFocus();
					return;
				}
				
				//验证码获取和发送的手机号一致
				if(!Validator.isBlank(cachePhoneNo) && !mPhoneNo.getText().toString().equals(cachePhoneNo)){
					Toast.makeText(mContext, "您输入的手机号与获取验证码的手机号不一致。", Toast.LENGTH_SHORT).show();
					mPhoneNo.requestFocus();
					return;
				}
				
				//绑定手机
				new Thread(){
					@Override
					public void run() {
						showProgressBar();
						MarbleUtil.bindPhoneCode(mCertificationCode.getText().toString(), // 验证码
												 mPhoneNo.getText().toString(), // 手机号码
												 businessHandler);
					}
				}.start();
				
			}
		});
		
		//取消按钮
		TextView cancal = (TextView)this.findViewById(getId("telrolia_uc_cancal", "id"));
		cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		
	}

    /**
     * 校验手机号码:
     * 	1、校验是否为空
     *  2、校验格式是否正确(11位数字)
     */
	private boolean checkPhoneNo() {
		// Both failure branches fall through to return this value unchanged as false.
		boolean result = false;
		
		String phoneNo = mPhoneNo.getText().toString();
		if (Validator.isBlank(phoneNo)) {
			Toast.makeText(mContext, "请输入手机号。", Toast.LENGTH_SHORT).show();
		} else {
			// matches() requires the whole input to be exactly 11 digits, so "1381234567" (10
			// digits) and "+8613812345678" both fail.
			Pattern idNumPattern = Pattern.compile("\\d{11}");
			Matcher idNumMatcher = idNumPattern.matcher(phoneNo);
			if (!idNumMatcher.matches()) {
				Toast.makeText(mContext, "请输入正确手机号。", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
        }
		
		return result;
	}
    
	/**
	 * 校验验证码：
	 * 	1、校验是否为空
	 *  2、校验字符个数
	 */
	private boolean checkCertificationCode() {
		
		boolean checkResult = false;

		String certificationCode = mCertificationCode.getText().toString();
		if (Validator.isBlank(certificationCode)) {
			Toast.makeText(mContext, "请输入短信验证码。", Toast.LENGTH_SHORT).show();
			return checkResult;
		} else if (certificationCode.length() < 4 || certificationCode.length() > 8) {
			Toast.makeText(mContext, "请输入4-8位短信验证码。", Toast.LENGTH_SHORT).show();
			return checkResult;
		}
		
		checkResult = true;
		return checkResult;
	}
	
	/**
	 * 发送验证码成功。 
	 * 
	 * 1、取消发送按钮的点击事件
	 * 2、显示短信验证已经发送
	 * 3、启动60秒倒计时
	 */
	private void getCodeSuccess() {
		// The send button stays unclickable until the countdown reaches zero and a new listener is
		// attached.
		mSendCode.setOnClickListener(null);
		
		String phone = mPhoneNo.getText().toString();
		// The first 3 and last 4 digits are kept, so "13812345678" becomes "138***5678". Numbers
		// of 7 characters or fewer are shown unmasked.
		if(phone.length() > 7){
			phone = phone.substring(0, 3) + "***" + phone.substring(phone.length() - 4);
		}
		mMessageLayout.setText("短信验证码已经发送到您的手机" + phone + "，验证码有效期30分钟");
		
		mCount = 60;
		
		if (null == mTimer) {
			mTimer = new Timer();
		}
		
		// With a 1 ms delay and a 1000 ms period, ticks show 59 down to 0, ending about 59 seconds
		// after the code request succeeds.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount = mCount - 1;
				final int count = mCount;
				// At zero the task stops itself. The Timer is cancelled and released in the UI
				// runnable.
				if (count == 0) {
					cancel();
				}
				// Views may only be changed on the UI thread, so each tick's count is posted
				// there.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSendCode.setText("(" + count + ")重新发送");
						mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_uc_resend_disable", "drawable")));
						if (count == 0) {
							mSendCode.setText("重新发送");// 计时结束
							
							//重新设置事件监听
							mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_button_bg", "drawable")));
							// Reattaching the listener re-enables code requests after the
							// countdown.
							mSendCode.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									getCode();
								}
							});
							
							//取消任务
							mTimer.cancel();
							// Nulling lets the next code request create a new Timer.
							mTimer = null;
						}
					}
				});

			}
		}, 1, 1000);
		
	}
	
	/**
	 * 发送绑定手机验证码
	 */
	private void getCode() {
		//判断手机号
		if (!checkPhoneNo()) {
			mPhoneNo.requestFocus();
			return;
		}
		
		//获取验证码
		new Thread(){
			@Override
			public void run() {
				showProgressBar();
				MarbleUtil.getBindPhoneCode(mPhoneNo.getText().toString(),businessHandler);
			}
		}.start();
	}
	
	/**
	 * 处理服务器返回结果
	 */
	public Handler businessHandler = new Handler(){
		// A no-argument Handler is tied to the looper of the thread creating the activity, so
		// replies posted from worker threads are handled there.
		@Override
		public void  handleMessage(Message msg){
			super.handleMessage(msg);
			int what = msg.what;
			
			//隐藏进度条框
			hideProgressBar();
			
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				MBTipShowUtil.showTextDialog("绑定手机成功！");
				
				//最后，关闭当前Activity
				if (null != mContext) mContext.finish(); 
			} else if (what == GameboxConfig.HANDLE_WHAT_PHONE_CODE) {
				// This cached number is later compared with the field by the bind button.
				cachePhoneNo = (String) msg.obj;
				getCodeSuccess();
			} else {
				//消息不为空时才显示
				if (!Validator.isBlank((String) msg.obj)) {
					MBTipShowUtil.showTextDialog((String) msg.obj);
				}
			}
			
		}
    };
    
    /**
     * 取消定时器
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling stops a running countdown from updating views after the activity is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
    
	@Override
	protected String getTitleText() {
		// The title is resolved by string resource name.
		return getText("telrolia_uc_binding_phone");
	}
}
