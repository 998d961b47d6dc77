/*
 * Base for the SDK's activities: on create it records itself for the message handler, schedules a
 * delayed network check that shows a text dialog when offline, and resizes its window to a centred
 * box derived from screen size, density and orientation. Subclasses may call the three-argument
 * onCreate to set the landscape width and height ratios before sizing runs. It also offers a
 * touch-absorbing progress overlay, which subclasses set up with initProcessBar once their content
 * view exists and then show or hide from any thread, plus a formatter for the SDK version string.
 */
package com.telrolia.sdk.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.NetworkDetector;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	如果需要点击进度条部分不让事件传递到下层的view，在定义的时候，需要包裹一层，进行吸收事件
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity {

	// 加载进度条布局
	protected View progressBar;

	// 屏幕分辨率
	private static final int MAX_VIEW_WIDTH_480 = 1960;
	/**
	 * These are window size caps in pixels for each density bucket; in portrait the width and
	 * height caps are applied swapped.
	 */
	private static final int MAX_VIEW_HEIGHT_480= 1080;
	private static final int MAX_VIEW_WIDTH_320= 1024;
	private static final int MAX_VIEW_HEIGHT_320= 768;
	private static final int MAX_VIEW_WIDTH_240= 700;
	private static final int MAX_VIEW_HEIGHT_240= 500;

	private int densityDpi;

	/**
	 * These fractions of the screen are used in landscape when the screen is below the caps;
	 * portrait ignores them and uses 0.9 for both sides.
	 */
	private float rate_width = 0.8f;
	private float rate_height = 0.9f;

	/**
	 * Finishes the activity recorded in instance when a message with what == 1 arrives; other
	 * codes are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				if(instance!=null){
					instance.finish();
				}
				break;
			}
		}
	};
	
	private BaseActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		checkNetwork();
		resizeActivty();
	}

	protected void onCreate(Bundle savedInstanceState,float rate_width,float rate_height){
		// The rates are assigned before super.onCreate and resizeActivty so the sizing uses them;
		// a subclass calls this in place of onCreate(Bundle), since calling both would run the
		// check and the resize twice.
		this.rate_width = rate_width;
		this.rate_height = rate_height;
		super.onCreate(savedInstanceState);
		instance=this;
		checkNetwork();
		resizeActivty();
	}

	/**
	 * Runs 100 ms later on a Timer thread, so the check and dialog are posted to the SDK context's
	 * UI thread. The timer ends its thread after that one run.
	 */
	private void checkNetwork() {
		//网络检测
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				TelroliaSDK.getContext().runOnUiThread(new Runnable() {
					public void run() {
						// Connectivity is checked with the SDK's context rather than this
						// activity.
						boolean connected = NetworkDetector.detect(TelroliaSDK.getContext());
						if(!connected){
							MBTipShowUtil.showTextDialog("网络不给力，请检查您的网络");
						}
					}
				});
			}
		}, 100);
	}

	public String getVersionInfo(){
		String sdkVersionInfo = TelroliaConfig.sdkVersion + "";
		StringBuffer returnInfo = new StringBuffer();
		returnInfo.append("V");
		// A 5-digit version such as 10203 becomes V1.02.03, and a 6-digit one such as 102030
		// becomes V10.20.30; any other length is appended unformatted.
		if(sdkVersionInfo.length() == 5){
			returnInfo.append(sdkVersionInfo.substring(0,1)).append(".").append(sdkVersionInfo.substring(1,3))
			.append(".").append(sdkVersionInfo.substring(3,5));
		}
		else if(sdkVersionInfo.length() == 6){
			returnInfo.append(sdkVersionInfo.substring(0,2)).append(".").append(sdkVersionInfo.substring(2,4))
			.append(".").append(sdkVersionInfo.substring(4,6));
		}
		else{
			returnInfo.append(sdkVersionInfo);
		}
		// The isOperated value always follows after a further dot.
		returnInfo.append(".").append(TelroliaConfig.isOperated);
		return returnInfo.toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}

	private void resizeActivty(){
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）

		densityDpi = metric.densityDpi; // 密度DPI

		System.out.println("width===》" + width);
		System.out.println("height===》" + height);

		int max_w;
		int max_h;
		// Caps are picked by density: 480 dpi and above, 320 to 479 dpi, and below 320 dpi.
		if(densityDpi >= DisplayMetrics.DENSITY_XXHIGH){	//480dpi xxhdpi
			max_w = MAX_VIEW_WIDTH_480;
			max_h = MAX_VIEW_HEIGHT_480;
		}else if(densityDpi >= DisplayMetrics.DENSITY_XHIGH){	//320dpi xhdpi
			max_w = MAX_VIEW_WIDTH_320;
			max_h = MAX_VIEW_HEIGHT_320;
		}else{		//低于320dpi
			max_w = MAX_VIEW_WIDTH_240;
			max_h = MAX_VIEW_HEIGHT_240;
		}

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			if(width>=max_w && height>=max_h){	//如果宽高都比规定的宽高大，则使用规定宽高，否则按屏幕大小乘以系数
				width=max_w;
				height=max_h;
			}else{
				width = (int) (width*rate_width);
				height = (int) (height*rate_height);
			}

		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏	
			if(height>=max_w && width>=max_h){	
				height=max_w;
				width=max_h;
			}else{
				width = (int) (width*0.9);
				height = (int) (height*0.9);
			}
		}

		//为Activity设置LayoutParams
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = height;
		p.width = width;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	protected void initProcessBar(){
		progressBar = findViewById(getResources().getIdentifier(
				"telrolia_common_progressbar", "id", this.getPackageName()));
		if (progressBar != null) {
			// The overlay starts hidden and transparent until showProgressBar makes it visible.
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setBackgroundColor(Color.TRANSPARENT);
			progressBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming each touch on the overlay keeps views beneath it from receiving
					// taps while it is shown.
					return true; //吸收所有事件
				}
			});
		}
	}

	protected void showProgressBar() {
			// The change is posted through instance's runOnUiThread so background callers can use
			// it; the null check covers a subclass that never called initProcessBar or whose
			// layout lacks the view.
			instance.runOnUiThread(new Runnable() {
				public void run() {
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				}
			});
	}

	protected void hideProgressBar() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
}
