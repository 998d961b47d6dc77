/*
 * Draws a floating button bitmap and turns touches on it into either a tap, which toggles the
 * toolbox panel, or a drag, which moves the overlay window and snaps it to a screen edge on
 * release. Orientation (1 pins the window's x to the screen width, 2 to 0), selection state,
 * window params and views are static fields of FloatToolkit that these methods read and write.
 * Each tap, release and toggle stamps lastEvent and schedules a 6-second check that collapses the
 * button to half a bitmap if no newer stamp arrived. onDraw must run before the first move event,
 * since it creates rect.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telrolia.sdk.TelroliaSDK;

public class FloatToolkitView extends View{
	
	/**
	 * Static, so every instance shares the hide flags and the latest event stamp.
	 */
	private static boolean needHide = false;
	private static boolean isHide = false;
	int x;
	int y;
	int roll_w;
	int h;
	int w;
	private int lastX;
	private int lastY;
	/**
	 * Hit box of the bitmap as last drawn, in view coordinates; null until onDraw runs, and
	 * ACTION_MOVE uses it to tell a drag from a touch on the button.
	 */
	Rect rect;
	private boolean isMoving = false;
	private static long lastEvent = 0;

	
	int drawX;
	int drawY;
	
	BitmapDrawable bitmap_roller;
	BitmapDrawable bitmap_roller_s;
	Bitmap roller;

	public FloatToolkitView(Context context) {
		super(context);
		bitmap_roller = (BitmapDrawable) context.getResources().getDrawable(
				context.getResources().getIdentifier("telrolia_float_b",
						"drawable", context.getPackageName()));
		bitmap_roller_s = (BitmapDrawable) context
				.getResources()
				.getDrawable(
						context.getResources().getIdentifier(
								"telrolia_float_b_s", "drawable",
								context.getPackageName()));

		h = bitmap_roller.getBitmap().getHeight();
		roll_w = bitmap_roller.getBitmap().getWidth();
		w = bitmap_roller.getBitmap().getWidth();
		roller = bitmap_roller_s.getBitmap();
	}
	

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(roller, drawX, drawY,null);
		
		rect=new Rect(drawX,drawY,drawX+roller.getWidth(),drawY+roller.getHeight());
	}
	
	/**
	 * Debounce: the runnable acts only if lastEvent still equals the stamp it was given, so any
	 * later stamp cancels it. Example: a release at 1000 ms schedules a check at 7000 ms; a touch
	 * at 3000 ms sets lastEvent to 3000, and that check does nothing.
	 */
	private void hideRoller(final long lastTime){
		FloatToolkit.mParentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i("FloatToolKitView.hideRoller", "needHide="+needHide);
				if(!isHide){
					if(lastEvent==lastTime){
						Log.i("FloatToolKitView.hideRoller", "FloatToolkit.FloatToolkit_Orientation="+FloatToolkit.FloatToolkit_Orientation);
						if(FloatToolkit.FloatToolkit_Orientation==1){
							FloatToolkit.showHalfLeftRoller();
						}else{
							FloatToolkit.showHalfRightRoller();
						}
						needHide = true;
						isHide = true;
						FloatToolkit.isSelected = false;
						FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
					}
				}
			}
		}, 6000);
	}
	
	/**
	 * Crops the normal bitmap to half its width. For an 80-pixel bitmap, orientation 1 keeps
	 * columns 0 to 39 and sets drawX to 40, the cropped width; other orientations keep columns 40
	 * to 79 and leave drawX unchanged.
	 */
	public void resetRoller(){
		roller = bitmap_roller.getBitmap();
		if(FloatToolkit.FloatToolkit_Orientation==1){
			roller = Bitmap.createBitmap(roller, 0, 0, roller.getWidth()/2, roller.getHeight());
			drawX=roller.getWidth();
		}else{
			roller = Bitmap.createBitmap(roller, roller.getWidth()/2, 0, roller.getWidth()/2, roller.getHeight());
		}
	}
	
	/**
	 * Toggles FloatToolkit.isSelected: going unselected restores the full normal bitmap, rotates
	 * back and removes the box; going selected shows the selected bitmap, shows and re-adds the
	 * box and relays out the whole window. drawX returns to 0 because both bitmaps are drawn
	 * uncropped.
	 */
	public void selectedRoller(){
		drawX=0;
		FloatToolkit.isSelected = !FloatToolkit.isSelected;
		if(!FloatToolkit.isSelected){
			
			roller = bitmap_roller.getBitmap();
			needHide = true;
			if(FloatToolkit.FloatToolkit_Orientation==1){
				startAnimation(FloatToolkit.back_rotateAnimation);
				FloatToolkit.mFloatBoxt.setVisibility(View.GONE);
				FloatToolkit.RemoveLeftLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
			}else{
				startAnimation(FloatToolkit.back_rotateAnimation);
				FloatToolkit.mFloatBoxt.setVisibility(View.GONE);
				FloatToolkit.RemoveRightLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
			}
		}else{
			
			roller = bitmap_roller_s.getBitmap();
			needHide = false;
			isHide = false;
			if(FloatToolkit.FloatToolkit_Orientation==1){
				
				startAnimation(FloatToolkit.rotateAnimation);
				FloatToolkit.mFloatBoxt.setVisibility(View.VISIBLE);
				FloatToolkit.ReaddLeftLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_left_layoutparams);
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
			}else{
			
				startAnimation(FloatToolkit.rotateAnimation);
				FloatToolkit.mFloatBoxt.setVisibility(View.VISIBLE);
				FloatToolkit.ReaddRightLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
			}
			
		}
		
		
		lastEvent = System.currentTimeMillis();
		hideRoller(lastEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		DisplayMetrics metric = new DisplayMetrics();
		TelroliaSDK.getContext().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		
		
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastEvent = System.currentTimeMillis();
			// Every release schedules a collapse; after a drag it is scheduled again below, and
			// the later stamp supersedes this one (if both fall in the same millisecond, isHide
			// stops the second run).
			hideRoller(lastEvent);
			if(isMoving){
				isMoving = false;
				if(!FloatToolkit.isSelected){
					needHide = true;
				}
				if(FloatToolkit.FloatToolkit_Orientation==2){
					// A drag released past the midpoint flips the orientation, otherwise the
					// window snaps back to its edge; on a 1080-pixel screen under orientation 2, a
					// release at x 700 is past 540 and flips it.
					if(event.getRawX()>width/2){
						FloatToolkit.OrientationInformChange();
					}else{
						FloatToolkit.wmParams.x = 0;
						
					}
				}else if(FloatToolkit.FloatToolkit_Orientation==1){
					if(event.getRawX()<width/2){
						FloatToolkit.OrientationInformChange();
					}else{
						FloatToolkit.wmParams.x = width;
					}
				}
				FloatToolkit.mWindowManager.updateViewLayout(
						FloatToolkit.mParentView, FloatToolkit.wmParams);
				lastEvent = System.currentTimeMillis();
				hideRoller(lastEvent);
			}else{
				selectedRoller();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			
			// A drag begins only once the finger leaves the drawn bitmap, so small moves inside it
			// still end as a tap.
			if(!rect.contains((int)event.getX(), (int)event.getY())){
				
				// Forcing isSelected to true makes selectedRoller toggle it to false, so a
				// collapsed button returns to the full unselected bitmap before dragging.
				if(isHide){
					FloatToolkit.isSelected = true;
					selectedRoller();
				}
				
				needHide = false;
				isHide = false;
				isMoving = true;
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				FloatToolkit.wmParams.x = lastX;
				FloatToolkit.wmParams.y = lastY;
				FloatToolkit.mWindowManager.updateViewLayout(
						FloatToolkit.mParentView, FloatToolkit.wmParams);
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A fresh stamp cancels any pending collapse check.
			lastEvent = System.currentTimeMillis();
			needHide = false;
		}
		// Consuming every event keeps MOVE and UP events coming to this view.
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		resetRollerPosition();
	}
	
	/**
	 * Runs on every measure pass: orientation 2 puts x at 0, orientation 1 at the screen width,
	 * and any other value leaves x alone but still relays out the window.
	 */
	private void resetRollerPosition(){
		DisplayMetrics metric = new DisplayMetrics();
		TelroliaSDK.getContext().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		
		
		if(FloatToolkit.FloatToolkit_Orientation==2){
			FloatToolkit.wmParams.x = 0;
		}else if(FloatToolkit.FloatToolkit_Orientation==1){
			FloatToolkit.wmParams.x = width;
		}
		FloatToolkit.mWindowManager.updateViewLayout(
				FloatToolkit.mParentView, FloatToolkit.wmParams);
	}
	
	/**
	 * EXACTLY returns the spec size, AT_MOST the smaller of bitmap width and spec (80 and 50 give
	 * 50), UNSPECIFIED the bitmap width.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)// match_parent , accurate
		{
			result = specSize;
		} else {
			result = w;
			if (specMode == MeasureSpec.AT_MOST)// wrap_content
			{
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * Same rule as measureWidth, using the bitmap height.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)// match_parent , accurate
		{
			result = specSize;
		} else {
			result = h;
			if (specMode == MeasureSpec.AT_MOST)// wrap_content
			{
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

}
