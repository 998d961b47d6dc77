/*
 * Shows whether the account has a bound phone and sends the user to the matching next screen.
 * initUI reads the intent extras and sets the message text, its colour and the button label; the
 * single button opens either the unbinding screen, carrying the number, or the binding screen,
 * then closes this one.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 用户中心，绑定手机展示界面
 */
@SuppressLint("HandlerLeak")
public class BindingPhoneShowActivity extends UserCenterBaseActivity {
	/**
	 * Intent extra key for the bound number; it is read here and forwarded under the same key to
	 * UnbindingPhoneActivity.
	 */
	public static final String PHONE_NUM_KEY= "com.telrolia.sdk.userCenter.phone_num_key";
	/**
	 * Int intent extra key: any nonzero value means a phone is bound, and an absent extra reads as
	 * 0, which is treated as unbound.
	 */
	public static final String HAS_PHONE_KEY= "com.telrolia.sdk.userCenter.has_phone_num_key";
	private int hasPhone = 0;
	private String mBindingPhoneNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(getId("telrolia_uc_binding_phone_show","layout"), null);
	}

	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_binding_phone");
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {

		Intent intent = getIntent();
		hasPhone = intent.getIntExtra(HAS_PHONE_KEY,0);

		TextView mBindingMsg = (TextView)findViewById(getId("telrolia_uc_binding_mssage","id"));
		TextView mOk = (TextView)findViewById(getId("telrolia_uc_ok","id"));

		// A nonzero flag shows the number in green with the unbind label; zero shows the not-bound
		// notice in red with the bind label.
		if(hasPhone!=0){
            mBindingPhoneNo = getIntent().getStringExtra( PHONE_NUM_KEY);
            mBindingMsg.setText("绑定手机："+mBindingPhoneNo);
			mOk.setText(getId("telrolia_uc_unbinding", "string"));
			mBindingMsg.setTextColor(Color.rgb(102, 160, 38));
		}else{
			mBindingMsg.setText("绑定手机：您尚未绑定手机");
			mOk.setText(getId("telrolia_uc_binding_phone", "string"));
            mBindingMsg.setTextColor(Color.rgb(255, 13, 13));
		}

		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(hasPhone != 0){
					Intent intent = new Intent(BindingPhoneShowActivity.this,UnbindingPhoneActivity.class);
                    intent.putExtra(PHONE_NUM_KEY, mBindingPhoneNo);
					startActivity(intent);
				}else{
					Intent intent = new Intent(BindingPhoneShowActivity.this,BindingPhoneActivity.class);
					startActivity(intent);
				}
                // This screen closes after either choice, so going back from the next screen does
                // not return to it.
                mContext.finish();
			}
		});

	}

}
