/*
 * Shows the user agreement as HTML text loaded from a string resource. The on-screen back button
 * returns to RegisterActivity. The system back key reports a login-exit callback to the SDK
 * controller and closes the window.
 */
package com.telrolia.sdk.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;

/**
 * 用户协议界面
 * 
 */
public class ProtocalActivity extends BaseActivity {

	/**
	 * Set in onCreate; the back-button listener and onBackPressed finish the window through it.
	 */
	private static ProtocalActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = getLayoutInflater();
		// 获得布局文件View
		View layout = layoutInflater.inflate(
				getResources().getIdentifier("telrolia_account_protocal",
						"layout", getPackageName()), null);
		setContentView(layout);
		context = this;
		TelroliaSDK.addActivity(context);

		initUI();

		// 初始化进度
		initProcessBar();
	}

	private void initUI() {
		// 协议内容
		TextView protocal = (TextView) findViewById(getResources()
				.getIdentifier("telrolia_account_protocol_content_id", "id",
						getPackageName()));
		// The view and the text are both looked up by resource name at run time, and the string is
		// parsed as HTML so its markup is rendered rather than shown literally.
		protocal.setText(Html.fromHtml(getString(getResources().getIdentifier(
				"telrolia_account_protocol_content", "string", getPackageName()))));

		// 返回按钮
		ImageButton back = (ImageButton) findViewById(getResources()
				.getIdentifier("telrolia_window_back", "id", getPackageName()));
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(),
						RegisterActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 取消登录返回消息
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN,
				"\u9000\u51fa\u767b\u5f55"));
		// super.onBackPressed is not called, so the window closes only through this finish, after
		// the exit callback has been sent.
		context.finish();
	}
}
