/*
 * Binds an email address to the account in two server round trips: first it requests a code for
 * the entered address, then it submits that code together with the address. Both requests run on
 * new threads through MarbleUtil and report back to businessHandler, which hides the progress bar
 * and branches on msg.what. A successful code request stores the address in cacheEmailAccount and
 * starts a 60-second countdown that keeps the send button disabled. The bind button is refused
 * while the field differs from that cached address.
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

/**
 * 绑定邮箱
 * 
 */
@SuppressLint("HandlerLeak")
public class BindingEmailActivity extends UserCenterBaseActivity {
	
    /**
     * Static, so it keeps its value after this screen is finished and opened again in the same
     * process. While blank, the address-match check on the bind button is skipped.
     */
    private static String cacheEmailAccount = ""; //获取验证码的邮箱地址
    private EditText mEmailAccount;
    private EditText mCertificationCode;
    private TextView mSendCode;
    private TextView mMessageLayout; //绑定认证码已经发送
    /**
     * Decremented on the Timer thread, which hands each value on to the UI thread.
     */
    private int mCount;//60秒之后才可以再认证
    /**
     * Created lazily in getCodeSuccess and set back to null when the countdown ends or the screen
     * is destroyed. A cancelled java.util.Timer accepts no new tasks.
     */
    private Timer mTimer;//定时器,为了计时60秒
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected View getLayout(Bundle savedInstanceState) {
		// The layout is found by resource name at runtime rather than through a generated R
		// constant.
		return this.getLayoutInflater().inflate(this.getResources().getIdentifier("telrolia_uc_binding_email", "layout", this.getPackageName()), null);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		mEmailAccount = (EditText) this.findViewById(getId("telrolia_uc_email", "id"));
		// Leaving the field validates it only to show a toast. The boolean result is ignored here.
		mEmailAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
			    	checkEmailAccount();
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
		
		// Tapping anywhere in the code row moves focus to the code field and toggles the soft
		// keyboard, so a second tap can hide it again.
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
        
		//绑定邮箱按钮
		TextView ok = (TextView)this.findViewById(getId("telrolia_uc_ok", "id"));
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				//判断邮件地址
				if (!checkEmailAccount()) {
					mEmailAccount.requestFocus();
					return;
				}
				
				//验证码
				if (!checkCertificationCode()) {
					mCertificationCode.requestFocus();
					return;
				}
				
				//验证码获取和发送的邮件地址一致
				if(!Validator.isBlank(cacheEmailAccount) && !mEmailAccount.getText().toString().equals(cacheEmailAccount)){
					Toast.makeText(mContext, "您输入的Email与获取验证码的Email不一致。", Toast.LENGTH_SHORT).show();
					mEmailAccount.requestFocus();
					return;
				}
				
				// The bind request runs off the UI thread. Its outcome comes back as a message to
				// businessHandler.
				new Thread(){
					@Override
					public void run() {
						showProgressBar();
						MarbleUtil.bindEmailCode(mCertificationCode.getText().toString(), // 验证码
								 mEmailAccount.getText().toString(), // 邮箱地址
								 businessHandler);
					}
				}.start();
				
			}
			
		});
		
		//取消按钮
		TextView cancal = (TextView)this.findViewById(getId("telrolia_uc_cancal", "id"));
		cancal.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mContext.finish();
			}
			
		});
		
	}

    /**
     * 检查邮箱地址:校验是否为空
     */
    private boolean checkEmailAccount() {
    	boolean checkResult = false;
		
    	// Only blankness is checked here, so an entry like "abc" passes and is left for the server
    	// to judge.
    	String email = mEmailAccount.getText().toString();
		if(Validator.isBlank(email)){
			Toast.makeText(mContext, "请输入邮箱账号。", Toast.LENGTH_SHORT).show();
			return checkResult;
		}
		
		checkResult = true;
		return checkResult;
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
			Toast.makeText(mContext, "请输入邮箱验证码。", Toast.LENGTH_SHORT).show();
			return checkResult;
		} else if (certificationCode.length() < 4 || certificationCode.length() > 8) {
			Toast.makeText(mContext, "请输入4-8位邮箱验证码。", Toast.LENGTH_SHORT).show();
			return checkResult;
		}
		
		checkResult = true;
		return checkResult;
	}
	
	/**
	 * 发送验证码成功。 
	 */
	private void getCodeSuccess() {
		// Removing the listener stops repeat requests during the countdown. The listener is
		// attached again when the count reaches zero.
		mSendCode.setOnClickListener(null);
		
		String email = mEmailAccount.getText().toString();
		if(email.length() > 6){
			email = email.substring(0, 3) + "***" + email.substring(6);
		}
		mMessageLayout.setText("邮箱验证码已经发送到您的邮箱" + email + "，验证码有效期30分钟");
		
		//启动定时器,为了计时60秒
		mCount = 60;
		if (null == mTimer) {
			mTimer = new Timer();
		}
		// A delay of 1 ms and a period of 1000 ms make the first tick show (59) almost at once.
		// The 60th tick, about 59 seconds later, reaches 0.
		mTimer.schedule(new TimerTask() {// 每隔1秒执行
			@Override
			public void run() {
				// The value is copied into a final local so the UI runnable shows the count from
				// this tick, not a later one.
				mCount = mCount - 1;
				final int count = mCount;
				if (count == 0) {
					// This stops further runs of this task. The Timer itself is cancelled and
					// released on the UI thread below.
					cancel();
				}
				// View changes must happen on the UI thread, so each tick posts its update there.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSendCode.setText("(" + count + ")重新发送");
						mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_uc_resend_disable", "drawable")));
						if (count == 0) {
							mSendCode.setText("重新发送");// 计时结束
							
							//重新设置事件监听
							mSendCode.setBackgroundDrawable(getResources().getDrawable(getId("telrolia_button_bg", "drawable")));
							// At zero the button's enabled background and click listener are
							// restored, so a new code can be requested.
							mSendCode.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									getCode();
								}
							});
							
							//取消任务
							mTimer.cancel();
							// Clearing the reference makes the next successful code request build
							// a fresh Timer.
							mTimer = null;
						}
					}
				});

			}
		}, 1, 1000);
		
	}
	
	/**
	 * 发送绑定邮件验证码
	 */
	private void getCode() {
		//判断邮件地址		
		if (!checkEmailAccount()) {
			mEmailAccount.requestFocus();
			return;
		}
		
		//获取验证码
		new Thread(){
			@Override
			public void run() {
				showProgressBar();
				MarbleUtil.getBindEmailCode(mEmailAccount.getText().toString(), businessHandler);
			}
		}.start();
				
	}
	
	/**
	 * 处理服务器返回结果
	 */
	public Handler businessHandler = new Handler(){
		// A Handler built with no arguments uses the looper of the thread that creates the
		// activity. So handleMessage runs there, even though the requests are posted from worker
		// threads.
		@Override
		public void  handleMessage(Message msg){
			super.handleMessage(msg);
			int what = msg.what;
			
			//隐藏进度条框
			hideProgressBar();
			
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				MBTipShowUtil.showTextDialog("绑定邮箱成功！");
				
				//最后，关闭当前Activity
				if (null != mContext) mContext.finish();
			} else if (what == GameboxConfig.HANDLE_WHAT_EMAIL_CODE) {
				// This cached value is what the bind button later compares against the field.
				cacheEmailAccount = (String) msg.obj;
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
		
		// Cancelling here stops pending ticks from posting UI updates to a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_binding_email");
	}
	
}
