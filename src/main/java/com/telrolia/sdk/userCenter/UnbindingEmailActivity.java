/*
 * Unbinds the email shown on screen after the user asks for a verification code and enters it. The
 * send and OK buttons each validate the fields first. They then call MarbleUtil on a worker thread
 * with businessHandler, which gets the outcome as Message.what: success closes the screen, the
 * email-code result starts a resend countdown, and anything else shows msg.obj as a message. The
 * countdown shares mTimer and mCount between the timer thread and UI posts. It ends at zero or in
 * onDestroy.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * 
 * 解绑邮箱
 */
@SuppressLint("HandlerLeak")
public class UnbindingEmailActivity extends UserCenterBaseActivity {
	private TextView mEmailAccount;
	private EditText mCertificationCode;
	private TextView mMessageLayout;
	private TextView mSendCode;
	private String mBindingEmailAccount;
	private Timer mTimer;
	private int mCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_uc_unbinding_email",
						"layout", getPackageName()), null);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The email to unbind arrives as an intent extra and is shown, not typed.
		mBindingEmailAccount = intent
				.getStringExtra("com.telrolia.sdk.userCenter.email_account_key");
		mEmailAccount = (TextView) findViewById(getId("telrolia_uc_email", "id"));
		mEmailAccount.setText(mBindingEmailAccount);
		// Losing focus validates the field right away, so a toast shows before OK is pressed.
		mEmailAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					UnbindingEmailActivity.this.checkEmailAccount();
				}
			}
		});
		mCertificationCode = (EditText) findViewById(getId(
				"telrolia_uc_vertification_code", "id"));
		mCertificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					UnbindingEmailActivity.this.checkCertificationCode();
				}
			}
		});
		LinearLayout codeLayout = (LinearLayout) findViewById(getId(
				"telrolia_uc_code_layout", "id"));
		// Tapping the row around the code field focuses it and toggles the soft keyboard.
		codeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCertificationCode.requestFocus();
				InputMethodManager imm = (InputMethodManager) mCertificationCode
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		mMessageLayout = (TextView) findViewById(getId(
				"telrolia_uc_mssage_layout", "id"));
		mSendCode = (TextView) findViewById(getId("telrolia_uc_send", "id"));
		mSendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		TextView ok = (TextView) findViewById(getId("telrolia_uc_ok", "id"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email is checked before the code, and focus moves to the first field that fails.
				if (!UnbindingEmailActivity.this.checkEmailAccount()) {
					UnbindingEmailActivity.this.mEmailAccount.requestFocus();
				} else if (!UnbindingEmailActivity.this
						.checkCertificationCode()) {
					UnbindingEmailActivity.this.mCertificationCode
							.requestFocus();
				} else {
					new Thread() {
						@Override
						public void run() {
							showProgressBar();
							// Reads the code text on the worker thread; the result comes back
							// through businessHandler.
							MarbleUtil.unbindEmailCode(mCertificationCode
									.getText().toString(), businessHandler);
						}
					}.start();
				}
			}
		});

		TextView cancal = (TextView) findViewById(getId("telrolia_uc_cancal",
				"id"));
		cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}

	private boolean checkEmailAccount() {
		String email = mEmailAccount.getText().toString();
		if (Validator.isBlank(email)) {
			Toast.makeText(mContext, "请输入邮箱账号。", Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			return true;
		}
	}

	private boolean checkCertificationCode() {
		String certificationCode = mCertificationCode.getText().toString();
		if (Validator.isBlank(certificationCode)) {
			Toast.makeText(mContext, "请输入邮箱验证码。", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Bounds are inclusive: "123" is rejected, "1234" and "12345678" pass.
		if (certificationCode.length() < 4 || certificationCode.length() > 8) {
			Toast.makeText(mContext, "请输入4-8位邮箱验证码。", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	private void getCodeSuccess() {
		// Removes the click listener so no new request can start during the countdown; it is put
		// back when the count reaches 0.
		mSendCode.setOnClickListener(null);

		String account = mEmailAccount.getText().toString();
		if (account.length() > 6) {
			account = new StringBuilder(account.substring(0, 3)).append("***")
					.append(account.substring(6)).toString();
		}
		mMessageLayout.setText("邮箱验证码已经发送到您的邮箱" + account + "，验证码有效期30分钟");
		mCount = 60;

		// Created lazily and set back to null when the countdown ends or the screen is destroyed.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// The first tick runs after 1 ms, then one runs every 1000 ms. Starting from 60, the
		// button shows (59) at once and is re-enabled after about 60 seconds. mCount is
		// decremented on the timer thread, which stops at 0 and hands each value to the UI thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount = mCount - 1;
				final int count = mCount;
				if (count == 0) {
					// Stops further ticks; the zero value is still posted below to restore the
					// button.
					cancel();
				}
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSendCode.setText("(" + count + ")重新发送");
						mSendCode.setBackgroundDrawable(getResources()
								.getDrawable(
										UnbindingEmailActivity.this.getId(
												"telrolia_uc_resend_disable",
												"drawable")));
						if (count == 0) {
							mSendCode.setText("重新发送");
							mSendCode.setBackgroundDrawable(getResources()
									.getDrawable(
											UnbindingEmailActivity.this.getId(
													"telrolia_button_bg",
													"drawable")));
							mSendCode
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											getCode();
										}
									});
							// A cancelled java.util.Timer cannot schedule again, so it is dropped
							// and the next getCodeSuccess makes a new one.
							mTimer.cancel();
							mTimer = null;
						}
					}
				});
			}
		}, 1, 1000);
	}

	/**
	 * Validates the email, then requests a code on a worker thread; a failed check only moves
	 * focus.
	 */
	private void getCode() {
		if (!checkEmailAccount()) {
			mEmailAccount.requestFocus();
		} else {
			new Thread() {
				@Override
				public void run() {
					showProgressBar();
					String email = mEmailAccount.getText().toString();
					MarbleUtil.getUnbindEmailCode(email, businessHandler);
				}
			}.start();
		}
	};

	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs on
	 * the UI thread and can touch views.
	 */
	public Handler businessHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// The progress bar is hidden for every outcome.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				MBTipShowUtil.showTextDialog("解绑邮箱成功！");
				if (mContext != null) {
					mContext.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_EMAIL_CODE) {
				getCodeSuccess();
			} else {
				// Other outcomes carry their message text in msg.obj; blank text shows nothing.
				String message = (String) msg.obj;
				if (!Validator.isBlank(message)) {
					MBTipShowUtil.showTextDialog(message);
				}

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick posts to views after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	@Override
	protected String getTitleText() {
		// Title comes from the named string resource.
		return getText("telrolia_uc_binding_email");
	}

}
