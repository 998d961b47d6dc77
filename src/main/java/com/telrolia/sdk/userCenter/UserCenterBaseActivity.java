/*
 * Shared frame for the user-center screens: onCreate makes the window full screen without a title,
 * sets the subclass layout, registers the activity with TelroliaSDK, wires the title bar, lets the
 * subclass build its UI and finally sets up the progress overlay. Subclasses supply the layout,
 * the UI setup and the title, and find views and resources by name through getId. The overlay can
 * be shown and hidden from any thread.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;

/**
 * 用户中心基类
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class UserCenterBaseActivity extends Activity {

	/**
	 * Set to this in onCreate; listeners and handlers use it to reach the activity.
	 */
	public UserCenterBaseActivity mContext;
	protected ImageButton mWindowBack;
	protected ImageButton mWindowClose;
	protected TextView mWindowTitle;
	protected View progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayout(savedInstanceState));
		mContext = this;

		TelroliaSDK.addActivity(this);

		// initMenuBar needs the title-bar views from the layout set above and calls getTitleText,
		// so subclasses must answer it before their initUI has run.
		initMenuBar();
		initUI(savedInstanceState);
		// Runs after initUI, so progressBar is still null during initUI; the null checks in
		// showProgressBar and hideProgressBar cover that case.
		initProcessBar();
	}

	/**
	 * 初始化菜单项
	 */
	public void initMenuBar() {
		mWindowBack = (ImageButton) findViewById(getId("telrolia_window_back", "id"));
		mWindowBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContext.finish();
			}
		});
		mWindowTitle = (TextView) findViewById(getId("telrolia_uc_title", "id"));
		mWindowTitle.setText(getTitleText());
		mWindowClose = (ImageButton) findViewById(getId("telrolia_window_close", "id"));
		mWindowClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Close clears all activities registered through TelroliaSDK.addActivity, not just
				// this one.
				TelroliaSDK.clearActivity();
			}
		});
	}

	protected String getText(String name) {
		return getString(getId(name, "string"));
	}

	/**
	 * getIdentifier returns 0 when no resource matches the name, so a misspelled name shows up
	 * only where the id is used.
	 */
	public int getId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	/**
	 * 初始化ui
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initUI(Bundle savedInstanceState);

	/**
	 * 获取布局文件
	 * 
	 * @param savedInstanceState
	 * @return
	 */
	protected abstract View getLayout(Bundle savedInstanceState);

	protected abstract String getTitleText();

	protected void initProcessBar() {
		progressBar = findViewById(getResources().getIdentifier("telrolia_common_progressbar", "id", getPackageName()));
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setBackgroundColor(Color.TRANSPARENT);
			progressBar.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch on the overlay, so while it is visible
					// taps on it do not reach the views beneath.
					return true;
				}
			});
		}
	}

	/**
	 * Posts to the UI thread, so subclasses' worker threads may call it directly.
	 */
	protected void showProgressBar() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void hideProgressBar() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * what 1 finishes this activity; other values are ignored.
	 */
	public Handler closehandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int messageId = msg.what;
			switch (messageId) {

			case 1:
				if (mContext != null) {
					mContext.finish();
				}
				break;

			default:
				break;
			}

		};
	};

}
