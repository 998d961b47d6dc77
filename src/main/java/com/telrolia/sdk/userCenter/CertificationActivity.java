/*
 * Collects a real name and an ID card number for real-name verification and submits them. initUI
 * picks which layout rows to show from an intent flag and validates each field when it loses
 * focus. On save it checks both fields again, then calls MarbleUtil.modifyIndulgeIn on a new
 * thread with businessHandler. businessHandler hides the progress bar, then closes the screen on
 * success or shows the message text otherwise.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.util.IdentityCertification;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

/**
 * 用户中心，实名验证界面
 */
public class CertificationActivity extends UserCenterBaseActivity {

	/**
	 * Int intent extra: nonzero shows only layout_one, while zero or an absent extra shows
	 * layout_two to layout_four instead.
	 */
	public static final String INDULGEIN_KEY= "com.telrolia.sdk.userCenter.indulgeIn";
//	用于标记账号是否是防沉迷账号，用intent发送	0-非防沉迷； 1-防沉迷
	
	private EditText mRealName; 
	private EditText mIdCardNo; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(getResources().getIdentifier("telrolia_uc_certification", "layout", getPackageName()), null);
	}

	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_certification");
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		int nIndulgeOpen = 0;
		Intent intent = getIntent();
		nIndulgeOpen = intent.getIntExtra(INDULGEIN_KEY,0);
		
		LinearLayout ll_layout_one = (LinearLayout)findViewById(getId("layout_one","id"));
		LinearLayout ll_layout_two = (LinearLayout)findViewById(getId("layout_two","id"));
		LinearLayout ll_layout_three = (LinearLayout)findViewById(getId("layout_three","id"));
		LinearLayout ll_layout_four = (LinearLayout)findViewById(getId("layout_four","id"));
		
		// The two branches are exact complements, so only one of the two groups of rows is ever
		// visible.
		if(nIndulgeOpen !=0){
			ll_layout_one.setVisibility(View.VISIBLE);
			ll_layout_two.setVisibility(View.GONE);
			ll_layout_three.setVisibility(View.GONE);
			ll_layout_four.setVisibility(View.GONE);
		}else{
			ll_layout_one.setVisibility(View.GONE);
			ll_layout_two.setVisibility(View.VISIBLE);
			ll_layout_three.setVisibility(View.VISIBLE);
			ll_layout_four.setVisibility(View.VISIBLE);
		}		
		
		
		mRealName = (EditText)findViewById(getId("telrolia_uc_realname","id"));
        // Checking on focus loss gives early feedback; the save button runs the same check again
        // because a field may never gain or lose focus.
        mRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRealName();
                }
            }
        });
		
		mIdCardNo = (EditText)findViewById(getId("telrolia_uc_idcard","id"));
        mIdCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkIdCardNo();
                }
            }
        });
		
		TextView mSave = (TextView)findViewById(getId("telrolia_uc_ok","id"));
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking stops at the first failing field, which gets focus; nothing is sent
                // until both checks pass.
                if (!checkRealName()) {
                    mRealName.requestFocus();
                    return;
                }
                if (!checkIdCardNo()) {
                    mIdCardNo.requestFocus();
                    return;
                }

                // 保存信息 ****************************************************************************
                new Thread(){
                    public void run(){
                        showProgressBar();
                        MarbleUtil.modifyIndulgeIn(mRealName.getText().toString(), mIdCardNo.getText().toString(), businessHandler);
                    }
                }.start();
            }
        });

		//取消
		TextView mCancal = (TextView)findViewById(getId("telrolia_uc_cancal","id"));
		mCancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});

	}

//	businessHandler为CertificationActivity界面中实名验证业务的消息处理
	@SuppressLint("HandlerLeak")
	public Handler businessHandler = new Handler(){
		@Override
		public void handleMessage(Message mMessage) {
			super.handleMessage(mMessage);
			int errorCode = mMessage.what;
			// The progress bar is hidden for every message, success or failure, before the outcome
			// is shown.
			hideProgressBar();
			
			if(errorCode == GameboxConfig.HANDLE_WHAT_SUCCESS){
				MBTipShowUtil.showTextDialog("实名验证成功！");
				if(mContext!=null){
					mContext.finish();
				}
			}else{
				// On failure obj is read as a String message; a blank one shows nothing, and the
				// screen stays open for another try.
				if(!Validator.isBlank((String) mMessage.obj)){
					MBTipShowUtil.showTextDialog((String)mMessage.obj);
				}

			}
		}
	};
//	实名验证是否为空
	private boolean checkRealName() {
		// Returns true only when the name is not blank per Validator.isBlank, otherwise shows a
		// prompt toast; the name gets no format check.
		boolean result = false;
		String name = mRealName.getText().toString();
		if (Validator.isBlank(name)) {
			Toast.makeText(mContext, "请输入真实姓名。", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}
	
//	身份证是否为空
	private boolean checkIdCardNo() {
		// A blank input and an ID rejected by IdentityCertification.checkIDCard each get their own
		// toast and return false; the result is true only when both tests pass.
		boolean result = false;
		String idNo = mIdCardNo.getText().toString();
		if (Validator.isBlank(idNo)) {
			Toast.makeText(mContext, "请输入身份证号。", Toast.LENGTH_SHORT).show();
		} else {
			if (IdentityCertification.checkIDCard(idNo)) {
				result = true;
			} else {
				Toast.makeText(mContext, "请输入正确的身份证号。", Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}
	
}
