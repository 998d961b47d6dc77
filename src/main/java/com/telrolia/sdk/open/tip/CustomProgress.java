/*
 * Progress dialog whose style, layout and view ids are resolved by name at run time through
 * HelpUtil.getId. show builds, configures and displays an instance. setMessage and
 * onWindowFocusChanged then look up views of the "telrolia_progress_custom" layout. Because of
 * this, they only work on a dialog whose content view was set, as show does.
 */
package com.telrolia.sdk.open.tip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.sdk.help.util.HelpUtil;

public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context);
	}

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Needs the spinnerImageView background to be an AnimationDrawable; any other drawable makes
	 * the cast throw ClassCastException.
	 */
	public void onWindowFocusChanged(Context context, boolean hasFocus) {
		ImageView imageView = findViewById(HelpUtil
				.getId(context, "spinnerImageView", "id"));
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	};

	public void setMessage(Context context,CharSequence message) {
		// A null or empty message changes nothing, so earlier text or a hidden message view stays
		// as it was.
		if (message != null && message.length() > 0) {
			findViewById(HelpUtil.getId(context, "message", "id")).setVisibility(
					View.VISIBLE);
			TextView txt = findViewById(HelpUtil.getId(context, "message", "id"));
			txt.setText(message);
			txt.invalidate();
		}
	}

	public static CustomProgress show(Context context, CharSequence message) {

		CustomProgress dialog = new CustomProgress(context,
				HelpUtil.getId(context, "Custom_Progress", "style"));
		dialog.setTitle("");
		dialog.setContentView(HelpUtil.getId(context, "telrolia_progress_custom", "layout"));

		// GONE rather than INVISIBLE, so the empty message view takes no space in the layout.
		if (message == null || message.length() == 0) {
			dialog.findViewById(HelpUtil.getId(context, "message", "id")).setVisibility(
					View.GONE);
		} else {
			TextView txt = dialog.findViewById(HelpUtil.getId(context, "message", "id"));
			txt.setText(message);

		}
		// Back presses cannot close it; it must be dismissed in code, as TipUtil.hideProgress
		// does.
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The gravity set above is on this same attributes object, and setAttributes applies it
		// together with the light 0.2 dim.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		return dialog;
	}

}
