/*
 * Shows one bulletin whose id arrives in the bulletinId intent extra. Layouts and views are looked
 * up by resource name at runtime. onCreate wires the back and close buttons, then starts a worker
 * thread. That thread fetches the bulletin from the grit read.action endpoint and fills the title
 * and content views on the UI thread. Close and the system back key start login when there is no
 * session id; otherwise they send an exit-server callback to the SDK controller, then finish. The
 * static context field holds the current instance for the thread and the listeners.
 */
package com.telrolia.sdk.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaAccount;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.getLayoutInflater().inflate(this.getResources().getIdentifier(
					"telrolia_activity_bulletin","layout",this.getPackageName()),null);
		setContentView(view);
		// Set before initUI and loadBulletin because the click listeners and the worker thread
		// both use context.
		context = this;
		TelroliaSDK.addActivity(context);
		initUI();
		initProcessBar();
		String loadBulletinId = context.getIntent().getStringExtra("bulletinId");
		loadBulletin(loadBulletinId);
		
	}
	public static BulletinActivity context;
	

	/***
	 * 加载公告信息
	 */
private void loadBulletin(String bulletinId){
	// A blank or missing id skips loading entirely: no progress bar is shown and the views stay as
	// inflated.
	if(!Validator.isBlank(bulletinId)){
		showProgressBar();
		final StringBuffer url = new StringBuffer();
	
		// For example, with sid "abc" and id "7" this builds grit +
		// "/operation/bulletin/read.action?sessionId=abc&bulletinId=7". A null sid gives an empty
		// sessionId value.
		url.append(TelroliaConfig.grit).append("/operation/bulletin/read.action")
		.append("?").append("sessionId").append("=").append(
				User.sid == null ? "" : User.sid).append("&")
				.append("bulletinId").append("=").append(bulletinId);
		Log.i("BulletinActivity.loadBulletin", "url=" + url);
		new Thread() {
			public void run() {
				// Blocking network call, which is why it runs on this thread; a null result is
				// treated as a network failure.
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadBulletin", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadBulletin", "读取公告失败");
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
					hideProgressBar();
				} else {
					// Stays 0 when the response has no "code" key, so such a response shows
					// nothing.
					int code = 0;
					try {
						JSONObject jso = new JSONObject(result);
						if (jso.has("code")) {
							code = jso.getInt("code");
						}
						if (code == Constants.HTTP_LINK_CODE_SUCCESS && jso.has("data")) {
							JSONObject data = jso.getJSONObject("data");
							
							final BulletinModel model = BulletinModel.fromJson(data);
							// A null model leaves the views unchanged, but the progress bar is
							// still hidden below.
							if(model!=null){
							context.runOnUiThread(new Runnable() {
								public void run() {
									
										TextView title = (TextView)findViewById(getResources().getIdentifier("telrolia_layout_bulletin_show_title","id",getPackageName()) );
										if(title!=null){
											title.setText(model.getSubject());
										}
										TextView content = (TextView)findViewById(getResources().getIdentifier("telrolia_layout_bulletin_show_content","id",getPackageName()) );
										if(content!=null){
											// plain text keeps its line breaks, otherwise the content is treated as HTML
											if(model.getContent()!=null&&model.getContent().indexOf("\n")>-1){
												content.setText(model.getContent());
											}else{
												content.setText(Html.fromHtml(model.getContent()));
											}
											
										}
								}
							});
						}
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after a successful parse and after a JSONException, so the bar is
					// hidden in both cases.
					hideProgressBar();
					
				}
				
			}
		}.start();
	
		}	 
	}
private void initUI() {
		
		ImageButton back = (ImageButton) findViewById(this
				.getResources().getIdentifier("telrolia_window_back", "id",
						this.getPackageName()));

		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
				// Back returns to the bulletin list and finishes this screen, without the login
				// check or the callback that close performs.
				Intent intent = new Intent();
				intent.setClass(context,
						BulletinListActivity.class);
				context.startActivity(intent);
				context.finish();
				}
			});
		}
		
		ImageButton close = (ImageButton) findViewById(
				this.getResources().getIdentifier("telrolia_window_close", "id", this.getPackageName()));

		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// Without a session id the user is sent to login; otherwise the controller is
					// told the bulletin page was closed. The screen finishes in both cases.
					if (User.sid == null) {
						
						TelroliaAccount.startLogin();
					} else {
						SPCallback spCallback =  new SPCallback(Constants.CALLBACK_TYPE_SERVER,
								Constants.CALLBACK_CODE_EXIT_SERVER,"关闭公告页面");
						TelroliaSDK.getController().sendMSG(spCallback);
					}
					context.finish();
				}
			});
		}

}
	@Override
	public void onBackPressed() {
		
		// Same branching as the close button, so the system back key does not return to the list.
		if(User.sid==null){
			TelroliaAccount.startLogin();
		}
		else{
			SPCallback spCallback =  new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER,"关闭公告页面");
			TelroliaSDK.getController().sendMSG(spCallback);
		}
		context.finish();
	}
}
