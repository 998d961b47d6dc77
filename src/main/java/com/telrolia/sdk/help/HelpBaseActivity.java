/*
 * Base for the help screens. onCreate makes the window full-screen and title-less, shows the
 * subclass's getLayout view, registers the activity with TelroliaSDK and runs initUI. It then
 * wires a close button that each layout must contain under the resource name idCloseButton.
 * Messages posted to handler reach the subclass's handleMessage through a weak reference.
 */
package com.telrolia.sdk.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrolia.sdk.TelroliaSDK;

import java.lang.ref.WeakReference;

/**
 * Activity基类
 */
@SuppressLint("HandlerLeak")
public abstract class HelpBaseActivity extends Activity {

	public HelpBaseActivity context;
	public Handler handler;
	private View idCloseButton;
	protected View progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and requestWindowFeature come before setContentView, because Android
		// rejects feature requests made after the content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout(savedInstanceState));
		// context and handler are set before initUI, because subclasses use both there to build
		// adapters and start loads.
		context = this;
		handler = new BaseHandler(this);
		TelroliaSDK.addActivity(this);
		initUI(savedInstanceState);
		idCloseButton = this.findViewById(getId("idCloseButton", "id"));
		idCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpBaseActivity.this.finish();
			}
		});
	}
	
	protected abstract View getLayout(Bundle savedInstanceState);
	protected abstract void initUI(Bundle savedInstanceState);
	public abstract void handleMessage(Message msg);
	
	static class BaseHandler extends Handler {
		
		/**
		 * Weak, so a queued message does not keep a finished activity alive; messages that arrive
		 * after it is collected are dropped.
		 */
		WeakReference<HelpBaseActivity> mActivity;
		
		BaseHandler(HelpBaseActivity activity) {
			mActivity = new WeakReference<HelpBaseActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HelpBaseActivity activity = mActivity.get();
			super.handleMessage(msg);
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
	
	protected String getText(String name) {
		return getString(getId(name, "string"));
	}
	
	/**
	 * Looks up a resource by name in the app's own package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	public int getId(String name,String type){
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
