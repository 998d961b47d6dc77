/*
 * Shows prompts on the SDK activity: short and long toasts, a spinner dialog that closes itself
 * after a delay, and a fixed-size exit dialog. Each method posts its UI work through
 * runOnUiThread, so it may be called from any thread and returns before that work runs.
 */
package com.telrolia.sdk.util.tip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.TelroliaSDK;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一些提示框
 */
public class MBTipShowUtil {

	/**
	 * Holds the latest spinner from showProgressDialogIntervalTime and is null until one is made;
	 * informCancelTip dismisses whatever it holds.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * @param 提示文字
	 */
	public static boolean showTextDialog(final String tip) {
		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TelroliaSDK.getContext(), tip, Toast.LENGTH_SHORT).show();
			}
		});
		return true;
	}

	/**
	 * @param 提示文字
	 */
	public static boolean showTextDialogLong(final String tip) {
		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TelroliaSDK.getContext(), tip, Toast.LENGTH_LONG).show();
			}
		});
		return true;
	}

	/**
	 * @param 提示文字
	 * @param 显示时间
	 */
	public static boolean showProgressDialogIntervalTime(final String tip, final long time) {
		// One-slot holder so the timer dismisses the dialog this call made, even if progressDialog
		// later points to a newer one.
		final ProgressDialog[] shown = new ProgressDialog[1];

		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				informCancelTip();
				progressDialog = null;

				progressDialog = shown[0] = new ProgressDialog(TelroliaSDK.getContext());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setInverseBackgroundForced(false);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.setMessage(tip);
				progressDialog.show();

			}
		});

		// The task runs once on the Timer's background thread after time ms, so 3000 closes the
		// dialog about three seconds later; cancel ends that thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				// Dismissal is posted back to the UI thread, since views must not be touched from
				// the timer thread.
				TelroliaSDK.getContext().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						shown[0].dismiss();
					}
				});

			}
		};
		timer.schedule(task, time);

		return true;
	}

	/**
	 * 取消提示框
	 */
	public static boolean informCancelTip() {
		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});

		return true;
	}

	public static void showDialogSureExit() {
		TelroliaSDK.context.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final AlertDialog dlg =
						new AlertDialog.Builder(TelroliaSDK.context).create();
				dlg.setCancelable(false);
				// Content is swapped in after show(). The layout and button are found by resource
				// name, so those names must exist in the app's resources.
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(TelroliaSDK.context.getLayoutInflater().inflate(TelroliaSDK.context

								.getResources()
								.getIdentifier(
										"telrolia_dialog_checknet_exit", "layout",

										TelroliaSDK.context.getPackageName()), null));

				DisplayMetrics dm = new DisplayMetrics();
				TelroliaSDK.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenheight = dm.heightPixels;
				WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
				// Uses 60% of screen height and 50% of width, so a 1920x1080 screen gives a dialog
				// 960 wide by 648 high.
				params.height = (int) (screenheight * 0.6F);
				params.width = (int) (screenWidth * 0.5F);
				dlg.getWindow().setAttributes(params);

				TextView alert =
						window.findViewById(TelroliaSDK.context.getResources()
								.getIdentifier(
										"telrolia_dialog_button2", "id", TelroliaSDK.context.getPackageName()));

				alert.setOnClickListener(new View.OnClickListener() {

					@Override

					public void onClick(View v) {

						// Ends the whole process, not just the dialog.
						System.exit(0);
					}

				});

			}
		});
	}
}
