/*
 * Shows an SDK web page in a WebView, either as a centred window sized from the screen density
 * (cmd 0) or as a dialog layout with a close button. onCreate reads url, type and cmd from the
 * launching Intent's extras and inflates the matching layout. It then sets up the WebView clients,
 * the JsBridge interface and a download listener, and loads the URL. The static instance and
 * static handler let other code close the current screen or load a new URL into it, and a delayed
 * network check posts to that handler. webProcedure picks which SPCallback goes to the SDK
 * controller when back is pressed or the URL is missing.
 */
package com.telrolia.channel.gamebox.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.pipe.C2SPipeController;
import com.telrolia.sdk.util.NetworkDetector;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class WebActivity extends Activity {

	/**
	 * Most recently created WebActivity; onCreate finishes an earlier one that is still alive, and
	 * onDestroy clears this field only while it still points at the activity being destroyed.
	 */
	private static WebActivity instance;
	private WebActivity context;
	WebView webview;

	private String url;
	ValueCallback<Uri> mUploadMessage;

	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Request type from the "type" extra; values 1, 2, 4 and 14 select a callback in exitError and
	 * onKeyDown, and other values send nothing.
	 */
	private int webProcedure;
	private static View Cur_Layout;
	/**
	 * Display mode from the "cmd" extra: 0 uses the telrolia_webview layout in a resized
	 * transparent window, and any other value uses the dialog layout with a close button and a
	 * white page background.
	 */
	private int cmd;
	View pb = null;

	/**
	 * Pixel limits for the window in landscape, chosen by densityDpi bucket in resizeWebActivty;
	 * in portrait the width and height limits are swapped.
	 */
	public static final int MAX_VIEW_WIDTH_240 = 700;// 横屏显示大小
	public static final int MAX_VIEW_HEIGHT_240 = 500;
	
	public static final int MAX_VIEW_WIDTH_320 = 1024;// 横屏显示大小
	public static final int MAX_VIEW_HEIGHT_320 = 768;
	
	public static final int MAX_VIEW_WIDTH_480 = 1960;// 横屏显示大小
	public static final int MAX_VIEW_HEIGHT_480 = 1080;

	/**
	 * Size last computed by resizeWebActivty; these are static, so every instance shares them.
	 */
	public static int SHOW_VIEW_HEIGHT;// 显示大小，即界面的宽高
	public static int SHOW_VIEW_WIDTH;


	// 控制本地Activity退出
	public Handler closehandler = new Handler() {
		// A message with what 1 finishes the activity held in context; other codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (context != null) {
					context.finish();
				}
				break;
			}
		};
	};

	/**
	 * Reports a start error to the SDK controller for request types 1, 2, 4 and 14, which all send
	 * the same exit type, code and message; any other type reports nothing.
	 */
	public void exitError() {
		if (webProcedure == 1) {
			TelroliaSDK
					.getController()
					.sendMSG(
							new SPCallback(Constants.CALLBACK_TYPE_EXIT,
									Constants.CALLBACK_CODE_EXIT_STARTERROR,
									"目标地址为空"));
		} else if (webProcedure == 2) {
			TelroliaSDK
					.getController()
					.sendMSG(
							new SPCallback(Constants.CALLBACK_TYPE_EXIT,
									Constants.CALLBACK_CODE_EXIT_STARTERROR,
									"目标地址为空"));
		} else if (webProcedure == 14) {
			TelroliaSDK
					.getController()
					.sendMSG(
							new SPCallback(
									Constants.CALLBACK_TYPE_EXIT,
									Constants.CALLBACK_CODE_EXIT_STARTERROR,
									"目标地址为空"));

		} else if (webProcedure == 4) {
			TelroliaSDK
					.getController()
					.sendMSG(
							new SPCallback(
									Constants.CALLBACK_TYPE_EXIT,
									Constants.CALLBACK_CODE_EXIT_STARTERROR,
									"目标地址为空"));

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme is overridden below to ignore its argument, so this applies
		// Theme_Black_NoTitleBar before super.onCreate builds the window.
		setTheme(0);
		super.onCreate(savedInstanceState);

		// Only one screen is kept: an earlier instance that is not already finishing is closed
		// before this one takes its place.
		if (instance != null && !instance.isFinishing()) {
			instance.finish();
		}
		instance = this;
		context = this;
		
		TelroliaSDK.addActivity(this);
		
		// The extras must be present; getInt gives 0 for an absent key, so a missing cmd selects
		// the full layout.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		webProcedure = bundle.getInt("type");
		cmd = bundle.getInt("cmd");

		// 延迟检测网络是否可用
		checkNetwork();
		// 显示透明对话框还是全屏对话框
		if (cmd == 0)
			Cur_Layout = this.getLayoutInflater().inflate(
					getResources().getIdentifier("telrolia_webview", "layout",
							getPackageName()), null);

		else
			Cur_Layout = this.getLayoutInflater().inflate(
					getResources().getIdentifier("telrolia_webview_dialog",
							"layout", getPackageName()), null);

		// requestWindowFeature has to run before setContentView, which is why the window setup
		// sits between inflating and attaching the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.setContentView(Cur_Layout);
		webview = (WebView) this.findViewById(getResources().getIdentifier(
				"webview", "id", getPackageName()));
		webview.setBackgroundColor(0);// 透明背景
		webview.setDownloadListener(new MyWebViewDownLoadListener());

		// A missing URL closes the screen at once and reports the start error for the current type
		// instead of loading anything.
		if (url == null) {
			url = null;
			finish();
			exitError();
		} else {

			initialProgressbar();
			initialWebViewUI();
			webview.loadUrl(url);
			// Only the full layout is resized to the screen; the dialog layout gets its close
			// button wired instead.
			if(cmd==0){
			resizeWebActivty();
			}else{
				ImageView close = (ImageView) this.findViewById(getResources().getIdentifier("telrolia_dialog_close", "id",getPackageName()));
				close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Closing the dialog first asks AdController to show an ad on the SDK
						// context, then finishes this activity.
						new AdController().showAd(TelroliaSDK.context);
						if (context != null) {
							context.finish();
						}
					}
				});
			}

			// Replaces the static handler so that messages from other code reach this instance.
			// FINISHACT closes the current screen. RELOADURL takes a new URL from obj and a new
			// type from arg1, then loads that URL or, if it is null, closes with the start error.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case GameboxConfig.HANDLE_WAHT_FINISHACT:
						if (instance != null) {
							instance.finish();
						}
						break;
					case GameboxConfig.HANDLE_WAHT_RELOADURL:
						instance.url = (String) msg.obj;
						instance.webProcedure = msg.arg1;
						if (instance.url == null) {
							instance.url = null;
							instance.finish();
							instance.exitError();
						} else {
							instance.webview.loadUrl(instance.url);
						}
						msg.obj = null;//手动释放变量
						break;
					}
				};
			};
		}

	}

	/**
	 * Starts as a plain Handler with no message handling, so messages sent before onCreate
	 * replaces it do nothing.
	 */
	public static Handler handler = new Handler();

	/**
	 * Waits 100 ms on a Timer thread, then checks connectivity on the SDK context's UI thread.
	 * With no network it shows a toast, asks the static handler to finish the screen and sends a
	 * network-error exit callback.
	 */
	private void checkNetwork() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				TelroliaSDK.getContext().runOnUiThread(new Runnable() {
					public void run() {
						if (!NetworkDetector.detect(TelroliaSDK.getContext())) { // 检测手机网络是否可用
							Toast.makeText(TelroliaSDK.getContext(),
									"网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
							WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WAHT_FINISHACT); // 网络不可用，通知界面退出
							TelroliaSDK
									.getController()
									.sendMSG(
											new SPCallback(
													Constants.CALLBACK_TYPE_EXIT,
													Constants.CALLBACK_CODE_NETWORK_ERROR,
													"网络不可用"));
						}
					}
				});
			}
		}, 100);
	}

	@SuppressLint("InlinedApi")
	public void setTheme(int resid) {
		super.setTheme(android.R.style.Theme_Black_NoTitleBar);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initialWebViewUI() {

		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				setProgressValue(progress);
			}

			// Each of the three openFileChooser overloads stores the upload callback and opens an
			// image picker whose result returns through onActivityResult under
			// FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				instance.startActivityForResult(
						Intent.createChooser(i, "完成操作需要使用"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				instance.startActivityForResult(
						Intent.createChooser(i, "完成操作需要使用"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				instance.startActivityForResult(
						Intent.createChooser(i, "完成操作需要使用"),
						FILECHOOSER_RESULTCODE);

			}
		});

		webview.setWebViewClient(new WebViewClient() {

			// Page start shows the progress view and page finish hides it, so the indicator
			// follows each navigation, including links loaded through shouldOverrideUrlLoading.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				cancelProgress();
				System.out.println("加载完毕" + url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				showProgress();
				System.out.println("准备加载" + url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("链接错误" + description);
				System.out.println("链接错误" + failingUrl);
			}

			// Hosts are compared with this activity's current url. For example, with a start URL
			// on host A, a link to another page on host A stays in the WebView, while a link to
			// host B goes to an ACTION_VIEW intent. Returning true stops the WebView from
			// navigating on its own.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("加载地址" + url);
				// 站外链接交给浏览器打开，不在带JsBridge的界面内加载
				Uri link = Uri.parse(url);
				if (link.getHost() != null && link.getHost().equals(Uri.parse(WebActivity.this.url).getHost())) {
					webview.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, link));
				}
				return true;
			}

		});

		// Requesting focus on each touch lets input fields take the keyboard; returning false
		// leaves the event to the WebView's own handling.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webview.requestFocus();
				return false;
			}
		});
		// Scripts must be enabled for pages to use the JsBridge interface added at the end of this
		// method.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setNeedInitialFocus(false);
		// Pages are fetched from the network rather than the cache, and form data and passwords
		// are not stored.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.clearFormData();
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setSavePassword(false);

		// Transparent for the full layout so the window background shows through, white for the
		// dialog layout.
		webview.setBackgroundColor(cmd == 0 ? 0 : Color.WHITE);
		webview.setClickable(true);
		initialWebViewJS();
	}

	/**
	 * Finds the webProgressBar view by resource name; cancelProgress and showProgress need pb set
	 * here before the first page starts.
	 */
	public void initialProgressbar() {
		pb = this.findViewById(getResources().getIdentifier(
				"webProgressBar", "id", getPackageName()));
		pb.setVisibility(View.VISIBLE);
		pb.setBackgroundColor(0);
	}

	public void cancelProgress() {
		pb.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		pb.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives each progress value from onProgressChanged; with an empty body, only onPageStarted
	 * and onPageFinished change the progress view.
	 */
	public void setProgressValue(int value) {

	}

	/**
	 * Recomputes the window size after rotation for the full layout only; the dialog layout keeps
	 * its own size.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("翻转属性，重新加载");

		if (cmd == 0) {
			resizeWebActivty();
		}
	}

	/**
	 * Picks limits by density, then either clamps to them or scales the screen. For example, a
	 * landscape 1920x1080 screen at 480 dpi has a width below 1960, so it is scaled to 1536x972. A
	 * 2560x1440 screen at the same density meets both limits and becomes 1960x1080.
	 */
	public void resizeWebActivty() {
		int width = 0, height = 0;
		float density = 0;
		int densityDpi=0;
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度
		densityDpi = metric.densityDpi; // 屏幕密度DPI
		System.out.println("webview 检测到界面属性===》");
		System.out.println("width===》" + width);
		System.out.println("height===》" + height);
		System.out.println("density===》" + density);
		System.out.println("densityDpi===》" + densityDpi);
		int max_w,max_h;
		// 480 dpi and above use the largest limits, 320 to 479 the middle ones, and anything lower
		// the smallest.
		if (densityDpi >= 480){
			max_w = MAX_VIEW_WIDTH_480;
			max_h = MAX_VIEW_HEIGHT_480; 
		}
		else if (densityDpi >= 320){
			max_w = MAX_VIEW_WIDTH_320;
			max_h = MAX_VIEW_HEIGHT_320; 
		}
		else{
			max_w = MAX_VIEW_WIDTH_240;
			max_h = MAX_VIEW_HEIGHT_240; 
		}
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)

		{

			if (width >= max_w && height >= max_h) // 横屏时默认界面分辨率

			{
				width = max_w;
				height = max_h;
			} else {

				width = (int) (width * 0.8);
				height = (int) (height * 0.9);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

		{

			// Height is tested against the width limit and width against the height limit, so the
			// landscape size is turned on its side; a 1080x2400 screen at 480 dpi becomes 1080
			// wide and 1960 high.
			if (height >= max_w && width >= max_h) // 竖屏默认界面分辨率

			{
				height = max_w;
				width = max_h;
			} else {

				width = (int) (width * 0.9);
				height = (int) (height * 0.9);
			}
		}
		// If the orientation is neither landscape nor portrait, the full screen size is kept.
		SHOW_VIEW_WIDTH = width;
		SHOW_VIEW_HEIGHT = height;

		// 设置的透明窗体大小
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The computed size goes into the window attributes, and the window is centred, so the
		// rest of the screen shows through the transparent background.
		p.height = SHOW_VIEW_HEIGHT;
		p.width = SHOW_VIEW_WIDTH;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

	}

	public void initialWebViewJS() {

		// Page scripts reach the JsBridge object under the name JsBridge.
		webview.addJavascriptInterface(new JsBridge(), "JsBridge");
	}

	/**
	 * Loads the URL from the Intent or from the last RELOADURL message.
	 */
	public void reLoad() {
		webview.loadUrl(url);
	}

	protected void onStart() {
		super.onStart();
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 再次打开时旧界面在新界面之后销毁，此时不清除新界面的实例和布局
		if (instance == this) {
			Cur_Layout = null;
			url=null;
			instance=null;
		}
		// Reset on every destroy, including when an old instance is replaced by a newer one.
		C2SPipeController.isOpen=false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// A cancelled pick or missing data still answers the pending request with null, and the
		// field is then cleared so a later pick starts fresh.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the exit callback for the request type (14 user center, 2 recharge, 1 login,
		// 4 server), then falls through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SPCallback exitCallback = null;

			switch (webProcedure) {
			case 14:
				exitCallback = new SPCallback(
						Constants.CALLBACK_TYPE_EXIT,
						Constants.CALLBACK_CODE_EXIT_USERCENTER,
						"退出个人中心");

				break;
			case 2:
				exitCallback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE,
						Constants.CALLBACK_CODE_EXIT_RECHARGE, "退出充值");
				break;
			case 1:
				exitCallback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN,
						Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录");

				break;
			case 4:
				exitCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER,
						Constants.CALLBACK_CODE_EXIT_SERVER,
						"退出区服");

				break;
			}

			if (exitCallback != null) {
				TelroliaSDK.getController().sendMSG(exitCallback);
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Passes every download link to an ACTION_VIEW intent instead of downloading inside the
	 * WebView.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}
}
