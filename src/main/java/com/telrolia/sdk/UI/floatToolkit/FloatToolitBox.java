/*
 * Draws a horizontal tool bar as a custom View and turns presses on it into SDK actions. The
 * constructor loads seven bitmap icons from drawable resources by name. The sized constructor sets
 * the bar size. onDraw paints a gradient rounded bar, works out the left x of each icon, stores it
 * in a field and draws the icon there. onTouchEvent compares the x of a press with those stored
 * starts to choose the action, so hit areas stay right only after a draw with the current icons
 * and share setting. Before the first draw every start is 0, so any press at x >= 0 hides the
 * toolkit.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

public class FloatToolitBox extends View
{
	/**
	 * Horizontal offset of the whole icon row; onDraw recomputes it on every draw from the docked
	 * side and h.
	 */
	int loc_x=0;
	Paint mPaint = new Paint();
	BitmapDrawable usercenter;
	BitmapDrawable web;
	BitmapDrawable bbs;
	BitmapDrawable gift;
	BitmapDrawable rule;
	BitmapDrawable share;
	BitmapDrawable hide;
	RectF bounds;
	int w;
	int h;
	
	/**
	 * Left edges of the icons in view pixels, written by onDraw and read by onTouchEvent. Each one
	 * is also the right end of the previous icon's hit area.
	 */
	private int usercenter_start;
	private int website_start;
    private int gift_start;
    private int rule_start;
    private int bbs_start;
	private int share_start;
	private int hide_start;

	/**
	 * getIdentifier returns 0 for a missing name, and getDrawable then throws
	 * Resources.NotFoundException. A drawable that is not a bitmap fails the BitmapDrawable cast
	 * instead, so all seven resources must be bitmap images.
	 */
	public FloatToolitBox(Context context) 
	{
		super(context);

		usercenter = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_usercenter", "drawable", context.getPackageName()));
		web = (BitmapDrawable)context.getResources().getDrawable(
				context.getResources().getIdentifier("telrolia_web","drawable", context.getPackageName()));
		bbs = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_bbs", "drawable", context.getPackageName()));
		gift = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_packs", "drawable", context.getPackageName()));
		rule = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_radius", "drawable", context.getPackageName()));
		share = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_share", "drawable", context.getPackageName()));
		hide = (BitmapDrawable)context.getResources().getDrawable(
			context.getResources().getIdentifier("telrolia_hide", "drawable", context.getPackageName()));
	}
	
	/**
	 * Only this constructor sets w, h and bounds. With the one-argument form w stays 0, so nothing is
	 * drawn and the view measures 0 wide unless its size is exact.
	 */
	public FloatToolitBox(Context ctx, int x, int y) 
	{
		this(ctx);
		w=x;
		h=y;		
        bounds= new RectF();  
        bounds.left =0;  
        bounds.top = 0;  
        bounds.right =x;  
        bounds.bottom =y;
        System.out.println("box:w="+x);
        System.out.println("box:h="+y);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// This guard also keeps bounds, which is null when no size was given, from being drawn.
		if(w!=0)
		{
			// Docked at the left (2) shifts the icons right by a quarter of the height, and
			// docked at the right shifts them left; h=80 gives 20 or -20.
			if(FloatToolkit.FloatToolkit_Orientation==2)
			{
				loc_x=h/4;
			}
			else
			{
				loc_x=-(h/4);
			}
			
			mPaint.setStyle(Paint.Style.FILL);
	
			// Vertical gradient from y 0 to h: light at top and bottom, darkest at the middle stop
			// 0.5. The square block and the rounded bar share this paint, so they blend as one
			// shape.
			LinearGradient lg = new LinearGradient(0, 0, 0, h, new int[] 
			{
				Color.rgb(100, 142, 226), 
				Color.rgb(36,74,148),
				Color.rgb(100, 142, 226) ,
			}, new float[] 
			{
				0, 
				0.5f, 
				1.0f
			}, 
			Shader.TileMode.REPEAT);
			mPaint.setShader(lg);
			
			mPaint.setAntiAlias(true);
			
			// Square block under one end of the rounded rect, so that end shows square corners:
			// the left end when docked at the left, the right otherwise. With w=300 and h=80 it spans
			// 10..40 or 260..290.
			if(FloatToolkit.FloatToolkit_Orientation==2)
			{
				canvas.drawRect(10, 0, h/2, h, mPaint);
			}
			else
			{
				canvas.drawRect(w-(h/2), 0, w-10, h, mPaint);
			}
			
			// Drawn after the square block, so the rounded bar covers it except at the chosen end,
			// where the block's corners show.
			canvas.drawRoundRect(bounds, 27 , 40, mPaint);  
			
			Bitmap b_usercenter;
			Bitmap b_web;
			Bitmap b_bbs;
			Bitmap b_gift;
			Bitmap b_rule;
			Bitmap b_share;
			Bitmap b_hide;
			
			b_usercenter=usercenter.getBitmap();
			b_web=web.getBitmap();
			b_bbs=bbs.getBitmap();
			b_gift=gift.getBitmap();
			b_rule=rule.getBitmap();
			b_share=share.getBitmap();
			b_hide=hide.getBitmap();
					
			// Each icon starts half an icon width after loc_x, then icons follow edge to edge.
			// With every icon 40 wide and loc_x 20, the starts are 40, 80, 120, 160, 200 and 240,
			// and hide is at 280. The rule and later formulas add half the web width plus half the
			// gift width instead of the web width, which gives the same sum only when the two are
			// equally wide.
			usercenter_start = loc_x + (b_usercenter.getWidth() / 2);
			website_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth();
			gift_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth() +
					b_web.getWidth();
			rule_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth() +
					(b_web.getWidth() / 2) + (b_gift.getWidth() / 2) + b_gift.getWidth();
			bbs_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth() +
					(b_web.getWidth() / 2) + (b_gift.getWidth() / 2) + b_gift.getWidth() + b_rule.getWidth();
			share_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth() +
					(b_web.getWidth() / 2) + (b_gift.getWidth() / 2) + b_gift.getWidth() + b_rule.getWidth() + b_bbs.getWidth();

			// Without a share class the share icon is not drawn, so hide takes its slot. With the
			// example widths, hide moves from 280 to 240.
			if(!Validator.isBlank(TelroliaConfig.share_class)) {
				hide_start = loc_x + (b_usercenter.getWidth() / 2) + b_usercenter.getWidth() +
						(b_web.getWidth() / 2) + (b_gift.getWidth() / 2) + b_gift.getWidth() + b_rule.getWidth() + b_bbs.getWidth() + b_share.getWidth();
			} else {
				hide_start = share_start;
			}
					
			// Icons are drawn unscaled with their tops at y 0, so bitmaps taller than h are
			// clipped by the view.
			canvas.drawBitmap(b_usercenter, usercenter_start, 0f, null);
			canvas.drawBitmap(b_web, website_start, 0f, null);
			canvas.drawBitmap(b_gift, gift_start, 0f, null);
			canvas.drawBitmap(b_rule, rule_start, 0f, null);
			canvas.drawBitmap(b_bbs, bbs_start, 0f, null);
			canvas.drawBitmap(b_hide, hide_start, 0f, null);
			if(!Validator.isBlank(TelroliaConfig.share_class)) {
				canvas.drawBitmap(b_share, share_start, 0f, null);
			}
		}

		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{

		// Returning true for every event keeps the whole gesture in this view, but only
		// ACTION_DOWN triggers an action. Move and up events do nothing.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			float clickX = event.getX();
			// Each hit area runs from one start to the next, so the gap left of the first icon
			// also opens the user center. With the example starts, a press at x 90 falls below
			// gift_start (120) and opens the website.
			if (clickX < website_start)
			{
				TelroliaSDK.getController().openUserCenter();
			}
			else if (clickX < gift_start)
			{
				TelroliaSDK.getController().officialWebsite();
			}
			else if (clickX < rule_start)
			{
				TelroliaSDK.getController().openGift();
			}
			else if (clickX < bbs_start)
			{
				TelroliaSDK.getController().openRaiders();
			}
			else
			{
				// With share shown, the share area is share_start to hide_start. Without it,
				// hide_start equals share_start, so the bbs area ends where the hide icon begins
				// and every press past it hides the toolkit.
				if(!Validator.isBlank(TelroliaConfig.share_class)) {
					if (clickX < share_start) {
						TelroliaSDK.getController().officialBBS();
					}
					else if (clickX < hide_start) {
						TelroliaSDK.getController().showShare(TelroliaConfig.cherry);
					} else {
						FloatToolkit.hide();
					}
				} else {
					if (clickX < hide_start) {
						TelroliaSDK.getController().officialBBS();
					}
					else {
						FloatToolkit.hide();
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Width and height follow the same rule with w and h as the preferred sizes.
		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY uses the parent's size, AT_MOST caps w at that size and UNSPECIFIED gives w. For
	 * example, w 300 with AT_MOST 250 measures 250.
	 */
	private int measureWidth(int measureSpec) 
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) 
		{
			result = specSize;
		} 
		else 
		{
			result = w;
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) 
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) 
		{
			result = specSize;
		} 
		else 
		{ 
			// As in measureWidth: h is used unless the spec is EXACTLY, and AT_MOST caps it, so h
			// 80 with AT_MOST 60 gives 60.
			result = h;
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

}
