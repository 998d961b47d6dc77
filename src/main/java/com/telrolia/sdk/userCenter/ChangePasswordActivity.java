/*
 * Lets the user change the account password and shows a live strength meter for the new one. Each
 * of the three fields is checked when it loses focus. The OK button runs the checks again in the
 * order old, new, repeat, then calls MarbleUtil.resetPassword on a new thread with
 * businessHandler. Every edit to the new-password field calls changePasswordStrength, which
 * colours three bars. On success businessHandler updates the stored gamebox account password when
 * that account belongs to the current user, then closes the screen.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户中心，设置旧密码新密码界面
 */
@SuppressLint("HandlerLeak")
public class ChangePasswordActivity extends UserCenterBaseActivity {
	private TextView mChangePassword;
	private TextView mCancalChange;

	/**密码安全*/
	private Button mPsswordWeak;
	private Button mPsswordMiddle;
	private Button mPsswordStrong;

	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mRepeatPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI(Bundle savedInstanceState) {
		
		// The three buttons serve only as strength bars; changePasswordStrength sets their
		// background colours.
		mPsswordWeak = (Button)findViewById(getId("telrolia_uc_password_weak","id"));
		mPsswordMiddle = (Button)findViewById(getId("telrolia_uc_password_middle","id"));
		mPsswordStrong = (Button)findViewById(getId("telrolia_uc_password_strong","id"));
		
		mOldPassword = (EditText)findViewById(getId("telrolia_uc_old_password","id"));
        mOldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkOldPassword();
                }
            }
        });

		mNewPassword = (EditText)findViewById(getId("telrolia_uc_new_password","id"));
        mNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkNewPassword();
                }
            }
        });
		// Runs on every edit, deletions included, so clearing the field turns all three bars back
		// to grey.
		mNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changePasswordStrength(s.toString());//更新密码强度
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mRepeatPassword = (EditText)findViewById(getId("telrolia_uc_repeat_password","id"));
        mRepeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRepeatPassword();
                }
            }
        });
		
		mChangePassword = (TextView)findViewById(getId("telrolia_uc_ok","id"));
		mChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Stops at the first failing field and focuses it; checkNewPassword also reads the
                // old field and checkRepeatPassword the new field, so each check depends on the
                // other fields' current text.
                if (!checkOldPassword()) {
                    mOldPassword.requestFocus();
                    return;
                }
                if (!checkNewPassword()) {
                    mNewPassword.requestFocus();
                    return;
                }
                if (!checkRepeatPassword()) {
                    mRepeatPassword.requestFocus();
                    return;
                }

                // 修改密码 ****************************************************************************
                new Thread(){
                    public void run(){
                        showProgressBar();
                        MarbleUtil.resetPassword( mOldPassword.getText().toString(),
                                                    mNewPassword.getText().toString(),
                                                    mRepeatPassword.getText().toString(),
                                                    businessHandler );
                    }
                }.start() ;
			}
		});


		mCancalChange = (TextView)findViewById(getId("telrolia_uc_cancal","id"));
		mCancalChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		
	}

//	businessHandler为ChangePasswordActivity修改密码业务消息处理，判断返回结果
	public Handler businessHandler = new Handler(){
		@Override
		public void handleMessage(Message mMessage) {
			super.handleMessage(mMessage);
			int errorCode = mMessage.what;
			hideProgressBar();
			if(errorCode == GameboxConfig.HANDLE_WHAT_SUCCESS){
				MBTipShowUtil.showTextDialog("密码修改成功!");
				// The stored account array is rewritten only when it has exactly three entries and
				// its first entry equals User.username; the second slot gets Security.desEncode of
				// the new password, and the first and third slots keep their values.
				String[] gameboxAcc = GameboxAcc.getGameboxAcc(); 
				if(gameboxAcc != null && gameboxAcc.length == 3 && gameboxAcc[0].equals(User.username)){
					// The new password is read from the field when the message is handled, not
					// when the request was sent.
					GameboxAcc.setGameboxAcc(gameboxAcc[0], Security.desEncode(mNewPassword.getText().toString()), gameboxAcc[2]); 
				}
                if(mContext!=null)
				    mContext.finish();
			}else{
				// Failure keeps the screen open; a non-blank String in obj is shown as the error,
				// and a blank one shows nothing.
				if(!Validator.isBlank((String) mMessage.obj)){
					MBTipShowUtil.showTextDialog((String)mMessage.obj);
				}
			}
			
		}
	};

	/**
	 * 检查密码复杂度（数字，字母，特殊符号），按包含的类型和密码长度变更密码强度显示
	 */
	public void changePasswordStrength(String password) {
		boolean hasSymbol = false;
		boolean hasDigit = false;
		boolean hasLetter = false;

		Pattern p = null;
		Matcher m = null;
		
		// The character class holds the listed symbols plus the commas that separate them, so a
		// comma also counts as a symbol; a single match anywhere sets hasSymbol.
		p = Pattern.compile("[!,@,#,$,%,^,&,*,?,_,~,`,(,),=,+,-,.,<,>,:,;,\\,\",',\\[,\\],{,},|,\\/]");
		m = p.matcher(password);
		hasSymbol = m.find();
		p = Pattern.compile("[0-9]");
		m = p.matcher(password);
		hasDigit = m.find();
		p = Pattern.compile("[a-zA-Z]");
		m = p.matcher(password);
		hasLetter = m.find();
		
		// A symbol with length at least 6 turns all three bars green. Otherwise, any two of the
		// three kinds with length at least 6 turns the first two orange, any other non-empty text
		// turns the first one red, and empty text leaves all three grey. Examples: "abc123" is
		// middle, "ab!12345" and even "!!!!!!" are strong, "ab!" is weak because it is shorter
		// than 6, and "abcdefgh" is weak with letters only.
		if(!hasSymbol || password.length()<6){// hasSymbol:特殊符号
			if((hasDigit && hasLetter || hasSymbol && hasLetter || hasSymbol && hasDigit) && password.length()>=6){ //中
				mPsswordWeak.setBackgroundColor(Color.rgb(0xFF,0x73,0x11));
				mPsswordMiddle.setBackgroundColor(Color.rgb(0xFF,0x73,0x11));
				mPsswordStrong.setBackgroundColor(Color.rgb(144, 144, 144));
			}else{
				if(password.length()>0){ //弱
					mPsswordWeak.setBackgroundColor(Color.rgb(255, 13, 13));
					mPsswordMiddle.setBackgroundColor(Color.rgb(144, 144, 144));
					mPsswordStrong.setBackgroundColor(Color.rgb(144, 144, 144));
				}else{//默认
					mPsswordWeak.setBackgroundColor(Color.rgb(144, 144, 144));
					mPsswordMiddle.setBackgroundColor(Color.rgb(144, 144, 144));
					mPsswordStrong.setBackgroundColor(Color.rgb(144, 144, 144));
				}
			}
		}else{
			mPsswordWeak.setBackgroundColor(Color.rgb(0x18,0xC3,0x66)); //绿
			mPsswordMiddle.setBackgroundColor(Color.rgb(0x18,0xC3,0x66));
			mPsswordStrong.setBackgroundColor(Color.rgb(0x18,0xC3,0x66));
		}
		
	}

//	旧密码是否为空
	private boolean checkOldPassword() {
		boolean result = false;
		String oldPwd = mOldPassword.getText().toString();
		if (Validator.isBlank(oldPwd)) {
			Toast.makeText(mContext, "请输入原密码。", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

//	新密码是否符合要求
	private boolean checkNewPassword() {
		boolean result = false;
		String newPwd = mNewPassword.getText().toString();
		if (Validator.isBlank(newPwd)) {
			Toast.makeText(mContext, "请输入新密码。", Toast.LENGTH_SHORT).show();
		} else {
			// Length must be 6 to 12 inclusive, so 5 or 13 characters fail; the meter has no upper
			// limit, so a 13-character password can still show strong.
			if (newPwd.length() < 6 || newPwd.length() > 12) {
				Toast.makeText(mContext, "密码长度不对，长度为6到12位。", Toast.LENGTH_SHORT).show();
			} else {
				// The comparison uses String.equals, so it is exact and case-sensitive.
				if (newPwd.equals(mOldPassword.getText().toString())) {
					Toast.makeText(mContext, "新密码不能与原密码一致", Toast.LENGTH_SHORT).show();
				} else {
					result = true;
				}
			}
		}
		return result;
	}

//	重复密码是否为空
	private boolean checkRepeatPassword() {
		boolean result = false;
		String repPwd = mRepeatPassword.getText().toString();
		if (Validator.isBlank(repPwd)) {
			Toast.makeText(mContext, "请输入重复密码。", Toast.LENGTH_SHORT).show();
		} else {
			// Compared with the current new-password text, so changing the new password after
			// typing the repeat makes this check fail next time.
			if (!repPwd.equals(mNewPassword.getText().toString())) {
				Toast.makeText(mContext, "密码与重复密码不一致，请重新输入。", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected View getLayout(Bundle savedInstanceState) {
		// The layout and the title string are found by resource name at runtime, so those names
		// must exist in the app's package.
		return getLayoutInflater().inflate(getResources().getIdentifier("telrolia_uc_change_password", "layout", getPackageName()), null);
	}


	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_change_password");
	}

}
