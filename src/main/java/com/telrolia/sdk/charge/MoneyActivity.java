/*
 * Shows a recharge amount screen where nine preset amount ids, spread over three radio groups,
 * fill a text field; submitting validates that field, stores the amount in TelroliaCharge and
 * starts the charge flow. A static reference holds the live instance, and each new onCreate
 * finishes the previous one and takes its place. The close button, the back key and a valid submit
 * all finish through that reference. Closing without submitting sends an exit-recharge SPCallback
 * to the SDK controller, while a valid submit sends none from here.
 */
package com.telrolia.sdk.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.util.Validator;

public class MoneyActivity extends BaseActivity implements View.OnClickListener , RadioGroup.OnCheckedChangeListener{

	private Button submitButton;
	private EditText moneyValue;
	private RadioGroup money_small,money_middle,money_large;
	/**
	 * Set while one group clears the other two, so the onCheckedChanged calls those clears trigger
	 * skip the clearing block instead of clearing back.
	 */
	private Boolean changeGroup = false;
	
	/**
	 * Holds the single live instance and also serves as the Context for the toasts in doSumbit.
	 */
	public static MoneyActivity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are resolved by name through getIdentifier, so resources with
		// exactly these names must exist in the host package.
		View layout = getLayoutInflater().inflate(getResources().getIdentifier("telrolia_charge_money", "layout", getPackageName()), null);
		setContentView(layout);
		
		// Finishes any earlier instance that is still open before this one takes over the static
		// field.
		if(context != null){
			if(!context.isFinishing()){
				context.finish();
			}
		}
		context = this;
		initUI();
	}
	
	private void initUI(){
		ImageButton closeButton = findViewById(getResources().getIdentifier("telrolia_window_close", "id", getPackageName()));
		if(closeButton != null){
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 关闭充值页面的回调
					SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE,Constants.CALLBACK_CODE_EXIT_RECHARGE, "关闭充值页面");
					TelroliaSDK.getController().sendMSG(spCallback);
					// Finishes through the static reference, which onCreate has pointed at the
					// newest instance.
					MoneyActivity.context.finish();
				}
			});
		}
		
		
		money_small = findViewById(getResources().getIdentifier("telrolia_charge_money_small", "id", getPackageName()));
		money_middle = findViewById(getResources().getIdentifier("telrolia_charge_money_middle", "id", getPackageName()));
		money_large = findViewById(getResources().getIdentifier("telrolia_charge_money_large", "id", getPackageName()));
		money_small.setOnCheckedChangeListener(this);
		money_middle.setOnCheckedChangeListener(this);
		money_large.setOnCheckedChangeListener(this);
		
		moneyValue = findViewById(getResources().getIdentifier("telrolia_charge_money_value", "id", getPackageName()));
		String money = moneyValue.getText().toString();
		if(!Validator.isBlank(money)){
			// Places the cursor after any text the layout put in the field.
			moneyValue.setSelection(money.length());
		}
		
		submitButton = findViewById(getResources().getIdentifier("telrolia_charge_money_submit", "id", getPackageName()));
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 三组金额互斥，选中一组时清除另外两组的选中状态
		if(group != null && checkedId > -1 && !changeGroup){
			if(group == money_small){
				changeGroup = true;
				money_middle.clearCheck();
				money_large.clearCheck();
				changeGroup = false;
			}else if(group == money_middle){
				changeGroup = true;
				money_small.clearCheck();
				money_large.clearCheck();
				changeGroup = false;
			}else if(group == money_large){
				changeGroup = true;
				money_small.clearCheck();
				money_middle.clearCheck();
				changeGroup = false;
			}
		}
		
		// An unrecognised id, including the -1 sent when a group is cleared, keeps the default
		// "10". Nested calls from clearCheck therefore write "10" first, and the outer call then
		// overwrites it with the chosen amount.
		String text = "10";
		if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_10", "id", getPackageName())){
			text = "10";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_30", "id", getPackageName())){
			text = "30";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_50", "id", getPackageName())){
			text = "50";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_100", "id", getPackageName())){
			text = "100";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_200", "id", getPackageName())){
			text = "200";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_500", "id", getPackageName())){
			text = "500";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_1000", "id", getPackageName())){
			text = "1000";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_2000", "id", getPackageName())){
			text = "2000";
		}else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_3000", "id", getPackageName())){
			text = "3000";
		}
		
		moneyValue.setText(text);
		moneyValue.setSelection(text.length());
	}
	
	@Override
	public void onClick(View arg0) {
		doSumbit();
	}

	private void doSumbit(){
		String money = moneyValue.getText().toString(); //对输入金额进行校验，有异常时提示
		
		if(Validator.isBlank(money)){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "请选择或输入金额。",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		
		// The pattern accepts 1 to 4 digits with no leading zero, so "0", "05" and "12.5" fail,
		// and the parseInt below cannot overflow.
		if(!checkString(money.trim())){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "您输入的金额格式不正确。",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		
		int m = Integer.parseInt(money.trim());
		// The regex lets 1000 to 9999 through, so this bound is what rejects e.g. "5000"; "4999"
		// is the largest amount accepted.
		if(m < 1 || m > 4999){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "单笔充值金额最低1元，最高4999元。",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		
		// The trimmed amount is handed over through a static field, because startChargeSDK takes
		// no arguments.
		TelroliaCharge.amount = money.trim();
		TelroliaCharge.startChargeSDK();
		context.finish();
	}
	
	private boolean checkString(String s){    
		return s.matches("^[1-9]\\d{0,3}$");    
	}
	
	/**
	 * super.onBackPressed is not called; the exit callback is sent and the activity is finished
	 * through the static reference instead.
	 */
	@Override
	public void onBackPressed() {
		// 关闭充值页面的回调
		SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE,Constants.CALLBACK_CODE_EXIT_RECHARGE, "关闭充值页面");
		TelroliaSDK.getController().sendMSG(spCallback);
		MoneyActivity.context.finish();
	}
}
