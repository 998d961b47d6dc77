/*
 * Shows ad popups when entering the game (lists 0 and 2) and on exit (list 1). Each list is
 * fetched on a worker thread and shown as a dialog on the UI thread. showAds then starts a Timer
 * that cycles the list's images in the dialog's image view. The fetch thread, the timer thread and
 * the UI thread share ads, content, the image cache and index, and the static dlg holds the last
 * popup any controller showed. Confirming the exit reports it, closes the float toolkit, sends a
 * terminal callback and clears the user.
 */
package com.telrolia.sdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.component.RoundImageView;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdController {
	
	/**
	 * Static, so shared by every controller. It is cleared only after a fetch returns ads, so an
	 * empty fetch leaves it set and a later call tries again.
	 */
	public static boolean showActivity = true;
	/**
	 * Cleared only by the first button of the ad popup; after that, showAd does nothing.
	 */
	public static boolean showAd = true;
	
	private Timer timer;
	private RoundImageView content;
	private List<AdInfo> ads;
	/**
	 * Downloaded images in the order they were first shown. Once it is as long as ads, ticks read
	 * from it instead of downloading.
	 */
	private List<Bitmap> bitmap_ads;
	/**
	 * Position in ads for the next tick; it wraps to 0 after the last entry.
	 */
	private int index;
	/**
	 * Static, so there is one slot across all controllers: each new popup first cancels whatever
	 * any controller left open.
	 */
	private static AlertDialog dlg;
	// The popup this controller showed last; only its cancel stops the timer.
	private AlertDialog popup;
	private Bitmap defaultBitmap;
	
	/**
	 * 进入游戏弹窗活动广告
	 * @param activity
	 */
	public void showActivity(final Activity activity) {
		if (showActivity) {
			new Thread(){
	            public void run(){
	            	ads = MarbleUtil.getAds(0);
	            	if (ads != null && ads.size() > 0) {
	            		showActivity = false;
	            		activity.runOnUiThread(new Runnable() {
	        				@Override
	        				public void run() {
	        					closeDialog();
	        	    			alertActivity(activity);
	        				}
	            		});
	            		// The dialog is built by the posted runnable while this fetch thread goes
	            		// straight on to showAds. The first image is set one second later.
	            		showAds(activity);
	            	}
	            }
	        }.start();
		}
	}
	
	/**
	 * 清理广告资源
	 */
	public void clearBitmap() {
		if (bitmap_ads != null) {
			// Recycled bitmaps can no longer be drawn, so call this only once no popup or tick can
			// still show them. The list itself is kept.
			for (int i=0;i<bitmap_ads.size();i++) {
				Bitmap b = bitmap_ads.get(i);
				if (b != null && !b.isRecycled())
					b.recycle();
			}
		}
		
		if (defaultBitmap != null && !defaultBitmap.isRecycled())
			defaultBitmap.recycle();
	}
	
	
	/**
	 * 进入游戏弹窗补贴广告
	 * @param activity
	 */
	public void showAd(final Activity activity) {
		if (showAd) {
			new Thread(){
	            public void run(){
	            	ads = MarbleUtil.getAds(2);
	            	if (ads != null && ads.size() > 0) {
	            		activity.runOnUiThread(new Runnable() {
	        				@Override
	        				public void run() {
	        					closeDialog();
	        	    			alertAd(activity);
	        				}
	            		});
	            		showAds(activity);
	            	}
	            }
	        }.start();
		}
	}
	
	/**
	 * 退出提示广告
	 * @param activity
	 */
	public void showClose(final Activity activity) {
		// With the exit popup turned off, exitOk's steps run at once, without closing a dialog.
		if (!TelroliaConfig.isShowAdDialog) {//不显示广告，直接退出
			// The SDK's own context activity is never finished here, and neither is an activity
			// outside BaseActivity.
			if (TelroliaSDK.context != activity && activity instanceof BaseActivity)
				activity.finish();
	    	MarbleUtil.submitData("0");// 记录退出
	    	FloatToolkit.exit();
			TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, 0, null));
			//清除用户信息
			User.clear();
		} else {//显示
			new Thread(){
	            public void run(){
	            	// Unlike the entry popups, the exit dialog is shown even when this list is
	            	// null or empty. showAds then starts no timer, so the dialog gets no image
	            	// from the rotation.
	            	ads = MarbleUtil.getAds(1);
	            	activity.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					closeDialog();
        	    			alertClose(activity);
        				}
            		});
            		showAds(activity);
	            }
	        }.start();
		}
	}
	
	private void showAds(final Activity activity) {
		// A new list replaces the old one, so any timer this controller left running is stopped
		// before the cache and index restart.
		clearTimer();
		if (ads != null && ads.size() > 0) {
			bitmap_ads = new ArrayList<Bitmap>();
			index = 0;
			// An own copy, not the resources' cached one, since clearBitmap recycles it.
			defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("telrolia_default_ad", "drawable", activity.getPackageName()));
			
			// Only one timer runs at a time: one left from an earlier popup of this controller was
			// stopped above, and this one serves the new popup and its activity.
			if (timer == null) {
				timer = new Timer();
				// First tick after 1000 ms, then one every 2000 ms. With three ads, the images
				// shown go 0, 1, 2, 0, and so on.
				timer.schedule(new TimerTask() {
					public void run() {
						// An activity closed without cancelling its popup stops the rotation.
						if (activity.isFinishing()) {
							clearTimer();
							return;
						}
						final AdInfo info = ads.get(index);
						if (info != null && !Validator.isBlank(info.getAdImage())) {
							Bitmap pic = null;
							// The first pass downloads each image and reports one view (type 0)
							// per ad. For example, with three ads, ticks 1 to 3 download indices 0
							// to 2, and tick 4 reads index 0 from the cache.
							if (ads.size() == bitmap_ads.size())//直接从已下载的maps中获取
								pic = bitmap_ads.get(index);
							else {
								pic = MarbleUtil.getImage(info.getAdImage());
								bitmap_ads.add(pic);
								MarbleUtil.sendAdsData(info.getId(), 0);// 显示
							}
							
							// A failed download stores null in the cache, so this fallback also
							// covers later passes.
							if (pic == null)
								pic = defaultBitmap;
							
							final Bitmap tmp = pic;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									content.setImageBitmap(tmp);
									// The listener is replaced on every tick, so a click reports
									// (type 1) and opens the link of the ad currently shown, then
									// closes the popup.
									content.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											MarbleUtil.sendAdsData(info.getId(), 1);// 点击
											TelroliaSDK.getController().openWindow(info.getAdLink());
											closeDialog();
										}
									});
								}
							});
						}
						
						index++;
						if (index == ads.size())
							index = 0;
					}
				}, 1000, 2000);
			}
		}
	}
	
	/**
	 * cancel() fires the dialog's cancel listener, which stops the timer, so closing any popup
	 * also stops the rotation, unless its controller has since shown a newer popup that the timer
	 * now serves.
	 */
	private void closeDialog() {
		if (dlg != null) 
			dlg.cancel();
	     
	    // Cleared even when dlg was already null, so a second call does nothing.
	    dlg = null;
	}
	
	private void clearTimer(){
		if (timer != null){
			// Cancelling and dropping the timer lets showAds create a fresh one; a tick already
			// running still finishes.
			timer.cancel();
			timer = null;
		}
	}
	
	private void alertActivity(final Activity activity) {
		// 获取Dialog
		dlg = popup = new AlertDialog.Builder(activity).create();
		dlg.show();
		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dlg.getWindow();
		// The layout is swapped after show(), replacing the whole window content, so the views are
		// then looked up on the window.
		window.setContentView(activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier("telrolia_dialog_alert",
						"layout", activity.getPackageName()), null));
		// 设置窗口宽高
    	DisplayMetrics metric = new DisplayMetrics();//当前窗体 的尺
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        
        // Each popup is sized to half the screen width and 60% of its height; for example, 1080 by
        // 1920 pixels gives 540 by 1152.
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (height * 0.6F);   //高度设置为屏幕的0.6
        p.width = (int) (width * 0.5F);
        dlg.getWindow().setAttributes(p);//设置生效

		content = (RoundImageView)window.findViewById(activity.getResources().getIdentifier(
						"telrolia_dialog_content", "id", activity.getPackageName()));
		TextView enter = (TextView)window.findViewById(activity.getResources().getIdentifier(
								"telrolia_dialog_button", "id", activity.getPackageName()));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
		
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (arg0 == popup)
					clearTimer();
			}
		});
	}
	
	private void alertAd(final Activity activity) {
		// 获取Dialog
		dlg = popup = new AlertDialog.Builder(activity).create();
		dlg.show();
		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dlg.getWindow();
		window.setContentView(activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier("telrolia_dialog_confirm",
						"layout", activity.getPackageName()), null));
		// 设置窗口宽高
    	DisplayMetrics metric = new DisplayMetrics();//当前窗体 的尺
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (height * 0.6F);   //高度设置为屏幕的0.6
        p.width = (int) (width * 0.5F);
        dlg.getWindow().setAttributes(p);//设置生效

		content = (RoundImageView)window.findViewById(activity.getResources().getIdentifier(
						"telrolia_dialog_content", "id", activity.getPackageName()));
		TextView alert = (TextView)window.findViewById(activity.getResources().getIdentifier(
								"telrolia_dialog_button", "id", activity.getPackageName()));
		// Besides closing, this button turns off later ad popups through the static showAd.
		alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAd = false;
				closeDialog();
			}
		});
		
		TextView enter = (TextView)window.findViewById(activity.getResources().getIdentifier(
				"telrolia_dialog_button2", "id", activity.getPackageName()));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
		
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (arg0 == popup)
					clearTimer();
			}
		});
	}
	
	private void alertClose(final Activity activity) {
		// 获取Dialog
		dlg = popup = new AlertDialog.Builder(activity).create();
		// Set before show(). It consumes every key by returning true, and Back runs exitOk, so
		// Back confirms the exit instead of dismissing the dialog.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					exitOk(activity);
				}
				return true;
			}
		});
		dlg.show();
		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dlg.getWindow();
		window.setContentView(activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier("telrolia_dialog_exit",
						"layout", activity.getPackageName()), null));
		// 设置窗口宽高
    	DisplayMetrics metric = new DisplayMetrics();//当前窗体 的尺
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (height * 0.6F);   //高度设置为屏幕的0.6
        p.width = (int) (width * 0.5F);
        dlg.getWindow().setAttributes(p);//设置生效

		content = (RoundImageView)window.findViewById(activity.getResources().getIdentifier(
						"telrolia_dialog_content", "id", activity.getPackageName()));
		TextView alert = (TextView)window.findViewById(activity.getResources().getIdentifier(
								"telrolia_dialog_button", "id", activity.getPackageName()));
		// Only closes the popup, so the game keeps running.
		alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
		
		TextView enter = (TextView)window.findViewById(activity.getResources().getIdentifier(
				"telrolia_dialog_button2", "id", activity.getPackageName()));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitOk(activity);
			}
		});
		
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (arg0 == popup)
					clearTimer();
			}
		});
	}
	
	/**
	 * Runs the same steps as the direct exit in showClose, then closes the popup, whose cancel
	 * stops the rotation.
	 */
	private void exitOk(final Activity activity) {
		if (TelroliaSDK.context != activity && activity instanceof BaseActivity)
			activity.finish();
    	MarbleUtil.submitData("0");// 记录退出
    	FloatToolkit.exit();
		TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, 0, null));
		//清除用户信息
		User.clear();
		
		closeDialog();
	}
}
