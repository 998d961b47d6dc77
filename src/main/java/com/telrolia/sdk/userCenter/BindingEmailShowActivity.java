/*
 * Shows whether an email is bound, based on extras in the launching Intent, and sets the button
 * label and message color to match. The single button opens UnbindingEmailActivity, passing the
 * bound address, or BindingEmailActivity, and then finishes this screen.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 绑定邮箱显示信息
 * 
 */
@SuppressLint("HandlerLeak")
public class BindingEmailShowActivity extends UserCenterBaseActivity {

	/**
     * key：是否已经绑定邮箱
     */
    public static final String HAS_EMAIL_ACCOUNT_KEY = "com.telrolia.sdk.userCenter.has_email_account_key";
    
    /**
     * key：需要绑定的邮箱账号
     */
    public static final String EMAIL_ACCOUNT_KEY = "com.telrolia.sdk.userCenter.email_account_key";
	
	private String mBindingEmailAccount; // 已经绑定邮箱
	/**
	 * Any non-zero value means an address is bound. A missing extra reads as 0, which means not
	 * bound.
	 */
	private int hasEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View getLayout(Bundle savedInstanceState) {
		return this.getLayoutInflater().inflate(this.getId("telrolia_uc_binding_email_show", "layout"), null);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {

		hasEmail = getIntent().getIntExtra(HAS_EMAIL_ACCOUNT_KEY, 0);
		TextView bindingMessage = (TextView) this.findViewById(getId("telrolia_uc_binding_mssage", "id"));
		TextView ok = (TextView)this.findViewById(getId("telrolia_uc_ok", "id"));
		
		if (hasEmail != 0) {
			// The address is read only in the bound case, where it is displayed and later passed
			// to the unbinding screen.
			mBindingEmailAccount = getIntent().getStringExtra(EMAIL_ACCOUNT_KEY);
			bindingMessage.setText("绑定邮箱："+mBindingEmailAccount);
			// This overload of setText takes a string resource id, which is looked up by name at
			// runtime.
			ok.setText(getId("telrolia_uc_unbinding", "string"));
			// Green marks a bound address and red marks a missing one.
			bindingMessage.setTextColor(Color.rgb(102, 160, 38));
		} else {
			bindingMessage.setText("绑定邮箱：您尚未绑定邮箱");
			ok.setText(getId("telrolia_uc_binding_email", "string"));
			bindingMessage.setTextColor(Color.rgb(255, 13, 13));
		}
		
        //绑定/解绑邮箱按钮
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (hasEmail != 0) {
					Intent i = new Intent(BindingEmailShowActivity.this, UnbindingEmailActivity.class);
					i.putExtra(EMAIL_ACCOUNT_KEY,mBindingEmailAccount);
	            	startActivity(i);
	            } else {
	            	Intent i = new Intent(BindingEmailShowActivity.this, BindingEmailActivity.class);
	            	startActivity(i);
	            } 
				
				// Finishing takes this screen off the back stack, so returning from the next
				// screen does not land on a possibly outdated status.
				mContext.finish();
			}
			
		});
	}

	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_binding_email");
	}
	
}
