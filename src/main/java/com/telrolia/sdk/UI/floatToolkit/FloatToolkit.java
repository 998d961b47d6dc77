package com.telrolia.sdk.UI.floatToolkit;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

/**
 * The floating tool: one window of the host activity (an application window, so no overlay
 * permission) holding the roller and, while the roller is selected, the strip of icons beside it.
 * Orientation 1 docks the window to the right edge and opens the box on the roller's left; 2 docks
 * it to the left edge and opens the box on the right.
 */
public class FloatToolkit {

	static int FloatToolkit_Orientation = 2;
	static boolean isSelected;
	static WindowManager mWindowManager;
	static WindowManager.LayoutParams wmParams;
	static LinearLayout mParentView;
	static FloatToolkitView mFloatRoller;
	static FloatToolitBox mFloatBoxt;
	// In the horizontal parent the box's index sets its side, so both are plain wrap_content.
	static LinearLayout.LayoutParams roller_right_layoutparams;
	static LinearLayout.LayoutParams roller_left_layoutparams;
	static Animation rotateAnimation;
	static Animation back_rotateAnimation;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the tool after a login. The window is built once for the host activity; later calls
	 * only show it again. loc gives the side and the height (RANDOM or null pick both at random),
	 * offY moves it down from the top or middle, up from the bottom. The window's x is pinned to
	 * the docking edge, so offX has no effect.
	 */
	public static void createFloatView(final Constants.CATSFloatToolLocation loc, int offX, final int offY, boolean flag) {
		ui(new Runnable() {
			public void run() {
				Activity act = TelroliaSDK.getContext();
				if (act == null)
					return;
				if (mParentView != null && mParentView.getContext() == act && mParentView.getParent() != null) {
					mParentView.setVisibility(View.VISIBLE);
					return;
				}
				exit();
				mWindowManager = act.getWindowManager();
				DisplayMetrics dm = screen();
				String where = loc == null ? "" : loc.name();
				isSelected = false;
				FloatToolkit_Orientation = where.contains("RIGHT") ? 1 : where.contains("LEFT") ? 2 : 1 + (int) (Math.random() * 2);
				mFloatRoller = new FloatToolkitView(act);
				int h = mFloatRoller.h, room = dm.heightPixels - h;
				// One icon wider than its icons: half an icon at each end, which onDraw shifts by
				// a quarter of the height toward the open end.
				int icon = new FloatToolitBox(act).usercenter.getBitmap().getWidth();
				mFloatBoxt = new FloatToolitBox(act, ((Validator.isBlank(TelroliaConfig.share_class) ? 6 : 7) + 1) * icon, h);
				mFloatBoxt.setVisibility(View.GONE);
				rotateAnimation = rotate(0, 360);
				back_rotateAnimation = rotate(360, 0);
				roller_right_layoutparams = new LinearLayout.LayoutParams(-2, -2);
				roller_left_layoutparams = new LinearLayout.LayoutParams(-2, -2);
				mParentView = new LinearLayout(act);
				mParentView.setGravity(Gravity.CENTER_VERTICAL);
				mParentView.addView(mFloatRoller, roller_right_layoutparams);
				mFloatRoller.resetRoller();
				wmParams = new WindowManager.LayoutParams(-2, -2, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				wmParams.x = FloatToolkit_Orientation == 1 ? dm.widthPixels : 0;
				wmParams.y = where.contains("TOP") ? offY : where.contains("MIDDLE") ? room / 2 + offY
						: where.contains("BOTTOM") ? room - offY : (int) (Math.random() * room);
				mWindowManager.addView(mParentView, wmParams);
			}
		});
	}

	/** Removes the window, if there is one. */
	public static void exit() {
		ui(new Runnable() {
			public void run() {
				if (mParentView != null && mParentView.getParent() != null)
					mWindowManager.removeViewImmediate(mParentView);
			}
		});
	}

	/**
	 * Hides the whole tool, box closed and roller collapsed, until show() or the next login.
	 * Posted, so that the box is not taken out while it handles the touch that asked for this.
	 */
	public static void hide() {
		handler.post(new Runnable() {
			public void run() {
				if (mParentView == null)
					return;
				collapse();
				isSelected = false;
				mParentView.setVisibility(View.GONE);
			}
		});
	}

	/** Shows the tool again after hide(); nothing happens if it was never created. */
	public static void show() {
		ui(new Runnable() {
			public void run() {
				if (mParentView != null)
					mParentView.setVisibility(View.VISIBLE);
			}
		});
	}

	static void showHalfLeftRoller() {
		collapse();
	}

	static void showHalfRightRoller() {
		collapse();
	}

	/** Closes the box and leaves half of the roller at the edge (resetRoller picks the half). */
	private static void collapse() {
		mFloatBoxt.setVisibility(View.GONE);
		mParentView.removeView(mFloatBoxt);
		mFloatRoller.resetRoller();
		mFloatRoller.invalidate();
	}

	static void ReaddLeftLayoutBox() {
		mParentView.removeView(mFloatBoxt);
		mParentView.addView(mFloatBoxt, 0);
	}

	static void ReaddRightLayoutBox() {
		mParentView.removeView(mFloatBoxt);
		mParentView.addView(mFloatBoxt);
	}

	static void RemoveLeftLayoutBox() {
		mParentView.removeView(mFloatBoxt);
	}

	static void RemoveRightLayoutBox() {
		mParentView.removeView(mFloatBoxt);
	}

	/** Moves the dock to the other edge; an open box moves to the roller's other side. */
	static void OrientationInformChange() {
		FloatToolkit_Orientation = FloatToolkit_Orientation == 1 ? 2 : 1;
		wmParams.x = FloatToolkit_Orientation == 1 ? screen().widthPixels : 0;
		if (isSelected) {
			if (FloatToolkit_Orientation == 1)
				ReaddLeftLayoutBox();
			else
				ReaddRightLayoutBox();
		}
	}

	private static DisplayMetrics screen() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	private static Animation rotate(float from, float to) {
		Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(300);
		return a;
	}

	private static void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			handler.post(r);
	}
}
