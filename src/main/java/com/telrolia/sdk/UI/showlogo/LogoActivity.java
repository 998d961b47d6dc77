/*
 * Shows full-screen splash screens, then hands control back through sp.logoAfter() and finishes.
 * startLogo stores its arguments in static fields and starts the activity, and onCreate reads
 * them. With showCPLogo at 0 it finishes at once; otherwise an optional channel logo shows for
 * 1500 ms, then either a static logo stays for 3000 ms or a chain runs: a frame animation, a
 * slide, CP logos fading in and out, then finish. Timers run the delays on background threads and
 * pass UI work back through runOnUiThread or a Handler whose message codes mark the steps;
 * onDestroy recycles bitmaps and clears the statics.
 */
package com.telrolia.sdk.UI.showlogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LogoActivity extends Activity {

	/**
	 * Static so startLogo can set them before the activity exists; onDestroy clears sp, gImage and
	 * cImage.
	 */
	public static String gImage;
	public static int gColor;
	public static String cImage;
	public static int cColor;
	public static LogoActivity context;
	public static SPInsertAPI sp;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when timer threads
	 * send the messages; codes 1, 2 and 4 are steps and any other code ends the activity.
	 */
	private static Handler handler;
	ImageView imageView;
	private Timer timer;
	/**
	 * Frame counter for message 2, counted up from its initial 0 by the timer thread.
	 */
	private int position;
	
	private TranslateAnimation anim_move; 
	// 透明动画
	private Animation anim_alpha_in;
	private Animation anim_alpha_out;
	private AnimationListener animlistener;
	private AnimationListener animlistener_out;
	private LinearLayout logo;
	private LinearLayout logo_front;
	private ImageView logo_right;
	private LinearLayout logo_cp;
	private RelativeLayout layout;
	private boolean fadedOut = false;
	
	/**
	 * Every frame bitmap is kept here so onDestroy can recycle it.
	 */
	private List<Bitmap> bitlist;
	
	private Bitmap cpLogoBitmap = null;
	private Bitmap channelLogoBitmap = null;

	private boolean isLandscape = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bitlist = new ArrayList<Bitmap>();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(getResources().getIdentifier("telrolia_logoactivity", "layout", getPackageName()));
		context = this;
		
		// No CP logo configured: hand over and close with no transition animation.
		if (TelroliaConfig.showCPLogo == 0) {// 本身没有cp图标
			if (sp != null) {
				sp.logoAfter();// 监听开始其他界面
			}
			if (context != null) {
				context.finish();
				overridePendingTransition(0, 0);
			}
		} else {
			final ImageView channelLogo = (ImageView) findViewById(getResources().getIdentifier("image_channel_Logo", "id", getPackageName()));
			int logoId = getResources().getIdentifier("telrolia_logo", "drawable", getPackageName());
			channelLogo.setVisibility(View.GONE);
			layout = (RelativeLayout) findViewById(getResources().getIdentifier("layout_logo", "id", getPackageName()));

			// White while the channel logo shows; the delayed task below turns it black.
			layout.setBackgroundColor(0xFFFFFFFF);
			logo_front = (LinearLayout) findViewById(getResources().getIdentifier("linearlayout_logo1", "id", getPackageName()));
			logo_cp = (LinearLayout) findViewById(getResources().getIdentifier("linearlayout_logo2", "id", getPackageName()));
			logo_cp.setVisibility(View.GONE);
			logo = (LinearLayout) findViewById(getResources().getIdentifier("linearlayout_logo", "id", getPackageName()));
			logo.setVisibility(View.GONE);

			logo_right = (ImageView) findViewById(getResources().getIdentifier("imageViewLogo3", "id", getPackageName()));
			
			// 放图片
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message 1 shows the cImage resource on cColor for 2000 ms, then moves on to
					// message 2.
					if (msg.what == 1 && cImage != null && getResources().getIdentifier(cImage, "id", getPackageName()) > 0) {
						imageView.setImageResource(getResources().getIdentifier(cImage, "id", getPackageName()));
						imageView.setBackgroundColor(cColor);
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (handler != null) {
									handler.sendEmptyMessage(2);
								}
							}
						}, 2000);
					} else if (msg.what == 2) {
						// Cancels the timer that led here before the field is reused for the frame
						// timer.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						// Frame animation: every 60 ms the next telrolia_xu_logo_<position>
						// drawable is shown, for frames 1..38 (about 2.3 s). At frame 38 it stops
						// and sends 4.
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								position++;
								// Copied on the timer thread so the UI runnable loads the frame
								// number current when it was posted, not one incremented later.
								final int frame = position;
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										final Bitmap bit = DisplayUtil.readBitMap(
												context,
												getResources()
														.getIdentifier(
																"telrolia_xu_logo_"
																		+ frame,
																"drawable",
																getPackageName()));
										if(bitlist!=null){
											bitlist.add(bit);
										}
										if (imageView != null) {
											imageView.setImageBitmap(bit);
											imageView.setScaleType(ImageView.ScaleType.FIT_XY);
										}
										if (logo_front != null) {
											logo_front
													.setVisibility(View.VISIBLE);
										}
									}
								});
								if (position == 38) {
									if (handler != null) {
										handler.sendEmptyMessage(4);
									}
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
								}
							}
						}, 0, 60);
					} else if(msg.what==4){
						// Starts the slide; animlistener's end callback carries the sequence on
						// from here.
						imageView.startAnimation(anim_move);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}else {
						// Reached for message 3 from the fade-out, or for any code other than 1, 2
						// and 4.
						if (sp != null) {
							sp.logoAfter();// 监听开始其他界面
						}
						if (context != null) {
							context.finish();
						}
					}
				}
			};

			
		
			// getIdentifier returns 0 when the resource is absent, so logoId > 0 is the test for a
			// channel logo.
			if (logoId >= 0) {
				imageView = (ImageView) findViewById(getResources().getIdentifier("imageViewLogo", "id", getPackageName()));
				// gColor fills the frame view's background behind the animation frames.
				imageView.setBackgroundColor(gColor);
				// Delay before the channel logo is hidden: 1500 ms when it is shown, otherwise 0
				// so the task runs at once.
				int time = 0;

				if (logoId > 0) {
					if(TelroliaConfig.showChannelLogo){
						channelLogo.setVisibility(View.VISIBLE);
						channelLogoBitmap = DisplayUtil.readBitMap(context, logoId);
						channelLogo.setImageBitmap(channelLogoBitmap);
						channelLogo.setScaleType(ImageView.ScaleType.FIT_XY);
						time= 1500;
					}else{
						channelLogo.setVisibility(View.GONE);
						layout.setBackgroundColor(0xFF000000);
					}
				} else {
					channelLogo.setVisibility(View.GONE);
					layout.setBackgroundColor(0xFF000000);
				}
				if (timer == null) {
					timer = new Timer();
				}
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (channelLogo != null) {
									channelLogo.setVisibility(View.GONE);
								}
								if (layout != null) {
									layout.setBackgroundColor(0xFF000000);
								}
							}
						});
						// With a static logo the chain stops here and the block below finishes the
						// activity; otherwise message 2 starts the frame animation.
						if(TelroliaConfig.showStaticLogo){
						}else {
							if(handler!=null)
								handler.sendEmptyMessage(2);
						}
					}
				}, time);
			}
			
			
			if(TelroliaConfig.showStaticLogo){
				// Shows telrolia_logo_static for 3000 ms, then hands over and finishes; if either
				// view is missing, it does so at once.
				LinearLayout static_layout = (LinearLayout) findViewById(getResources().getIdentifier("static_layout", "id", getPackageName()));
				ImageView static_logo_image = (ImageView) findViewById(getResources().getIdentifier("static_logo_image", "id", getPackageName()));
				if(static_layout!=null&&static_logo_image!=null){
					static_layout.setVisibility(View.VISIBLE);
					static_logo_image.setImageResource(getResources().getIdentifier("telrolia_logo_static", "drawable", getPackageName()));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (sp != null) {
								sp.logoAfter();// 监听开始其他界面
							}
							if (context != null) {
								context.finish();
								overridePendingTransition(0, 0);
							}
						}
					}, 3000);
				}else{
					if (sp != null) {
						sp.logoAfter();// 监听开始其他界面
					}
					if (context != null) {
						context.finish();
						overridePendingTransition(0, 0);
					}
				}
			}else{
				
				// Fade-in to full opacity and fade-out to 10%, 700 ms each, held at their end
				// values by setFillAfter.
				anim_alpha_in = new AlphaAnimation(0, 1);// 参数设置的是透明度变化，具体含义view动画的接口文档
				anim_alpha_in.setDuration(700);// 设置动画显示时间
				anim_alpha_in.setFillAfter(true);
				
				anim_alpha_out = new AlphaAnimation(1, 0.1f);// 参数设置的是透明度变化，具体含义view动画的接口文档
				anim_alpha_out.setDuration(700);// 设置动画显示时间
				anim_alpha_out.setFillAfter(true);
				
				animlistener_out = new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {

					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// anim_alpha_out runs on both logo and logo_cp, so this end callback fires
						// twice; fadedOut limits it to one message 3.
						if(!fadedOut){
							fadedOut = true;
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									if(handler!=null)
										handler.sendEmptyMessage(3);
								}
							}, 300);
						}
					}
				};
				anim_alpha_out.setAnimationListener(animlistener_out);

				
				// Slides left by 26% of the view's own width in 500 ms; with fillAfter false the
				// view returns to its place when done.
				anim_move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.26f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				anim_move.setDuration(500);
				anim_move.setFillAfter(false);
				animlistener = new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					// Swaps the animated logo for the final layout, fades logo_right and the CP
					// logos in, and 1500 ms later fades logo and logo_cp out. Timeline from the
					// slide's end at T: fade-in ends near T+700, fade-out runs from about T+1500
					// to T+2200, and message 3 follows near T+2500.
					@Override
					public void onAnimationEnd(Animation animation) {

						logo_front.setVisibility(View.GONE);
						logo.setVisibility(View.VISIBLE);
						logo_right.startAnimation(anim_alpha_in);
						logo_cp.setVisibility(View.VISIBLE);
						logo_cp.startAnimation(anim_alpha_in);

						// A separate timer from the timer field, so cancelling that field
						// elsewhere does not stop the fade-out.
						Timer timer_end = new Timer();
						timer_end.schedule(new TimerTask() {
							@Override
							public void run() {
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (logo != null) {
											logo.startAnimation(anim_alpha_out);
										}
										if (logo_cp != null) {
											logo_cp.startAnimation(anim_alpha_out);
										}
									}
								});

							}
						}, 1500);

					}
				};

				anim_move.setAnimationListener(animlistener);

				addCpLogo();
				
			}
			
		}
	}

	/**
	 * Adds telrolia_logo_cp_1 to telrolia_logo_cp_5 in order, skipping missing ones. Each copies
	 * logo0's layout params; logo0 itself stays visible only when firstName is "gamebox".
	 */
	private void addCpLogo() {
		if (logo_cp != null) {
			ImageView logo0 = (ImageView) findViewById(getResources().getIdentifier("logo_cp", "id", getPackageName()));
			if(!"gamebox".equals(TelroliaConfig.firstName)){
				logo0.setVisibility(View.GONE);
			}
			for (int i = 1; i <= 5; i++) {
				int logoId = getResources().getIdentifier("telrolia_logo_cp_" + i, "drawable", getPackageName());
				if (logoId > 0) {
					ImageView image = new ImageView(context);
					cpLogoBitmap = DisplayUtil.readBitMap(context, logoId);
					image.setImageBitmap(cpLogoBitmap);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setLayoutParams(logo0.getLayoutParams());
					logo_cp.addView(image);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitlist!=null){
			Log.i("LogoActivity", "回收bitmap;bitmap="+bitlist.size());
			for(int i=0;i<bitlist.size();i++){
				Bitmap b = bitlist.get(i);
				if(b!=null&&!b.isRecycled()){
					b.recycle();
				}
			}
		}
		if (cpLogoBitmap != null && !cpLogoBitmap.isRecycled()) {
			Log.i("LogoActivity", "回收bitmap;cpLogoBitmap="+cpLogoBitmap);
			cpLogoBitmap.recycle();
		}
		if (channelLogoBitmap != null && !channelLogoBitmap.isRecycled()) {
			Log.i("LogoActivity", "回收bitmap;channelLogoBitmap="+channelLogoBitmap);
			channelLogoBitmap.recycle();
		}
		System.gc();
		sp = null;
		gImage = null;
		cImage = null;
		handler = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (logo_right != null) {
			// The bitmap behind logo_right's drawable is recycled, then the image and the
			// drawable's callback are cleared so the view no longer refers to it.
			Drawable d = logo_right.getDrawable();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				bmp.recycle();
			}
			logo_right.setImageBitmap(null);
			if (d != null) {
				d.setCallback(null);
			}
		}
	}


	/**
	 * Calls super but always reports the key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		return false;
	}

	/**
	 * Arguments go into static fields because the activity reads them in onCreate; the activity is
	 * started from the SDK's stored context.
	 */
	public static void startLogo(final SPInsertAPI _sp,
			final String _gImage, final int _gColor, final String _cImage,
			final int _cColor) {
		gImage = _gImage;
		gColor = _gColor;
		cImage = _cImage;
		cColor = _cColor;
		sp = _sp;
		Intent intent = new Intent(TelroliaSDK.getContext(),// 当前界面
				LogoActivity.class);// 目标Activity
		TelroliaSDK.getContext().startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
