/*
 * Shows the stored gamebox account with its last area, and lets the player enter the game with it,
 * change the area, or go to the full login window. onCreate clears User, builds the UI from the
 * stored account, then fetches up to two bulletins in the background, which showBulletin rotates
 * on a timer. Taps on the enter button and the area field fill User and call MarbleUtil.quickLogin
 * or changeArea on a background thread, recording in type which one ran. businessHandler reads
 * type and quick when the reply arrives on the main thread. onDestroy stops the rotation timer.
 */
package com.telrolia.sdk.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.server.AutoTextView;
import com.telrolia.sdk.server.BulletinActivity;
import com.telrolia.sdk.server.BulletinModel;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 * 
 */
@SuppressLint("HandlerLeak") 
public class QuickLoginActivity extends BaseActivity {

	/**
	 * Set to each new instance in onCreate; listeners, background threads and the handler all
	 * reach the window through it.
	 */
	private static QuickLoginActivity context;

	/**
	 * Read from settings in initUI and sent with the quick login; it stays null if initUI returned
	 * early.
	 */
	private String areaKey;

	/**
	 * Parsed from the third element of the stored account; a value of 1 makes an inactive-account
	 * reply lead to binding instead of activation.
	 */
	private int quick;

	// 公告
	private AutoTextView textView_bulletin;
	/**
	 * Hidden in initUI and made visible only once showBulletin has at least one bulletin.
	 */
	private LinearLayout gonggao;
	// 公告列表
	private ArrayList<BulletinModel> bulletinList;
	// 定时器
	private Timer timer_bulletin;
	// 当前公告
	private int currentBulletin = 0;
	// 操作类型[1:修改区服;0:快速登录]
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0.6f, 0.8f);
		LayoutInflater layoutInflater = getLayoutInflater();
		// 获得布局文件View
		View layout = layoutInflater.inflate(
				getResources().getIdentifier("telrolia_account_quick_login",
						"layout", getPackageName()), null);
		// Clears the user state before the window is built; the tap handlers fill it again before
		// each request.
		User.clear();
		setContentView(layout);
		context = this;
		TelroliaSDK.addActivity(context);
		initUI();

		// 初始化进度
		initProcessBar();

		// 获取公告列表
		loadBulletin();
	}

	private void initUI() {
		// Read once; every listener below captures this array rather than reading the store again.
		final String[] acc = GameboxAcc.getGameboxAcc();

		// 用户名
		final EditText userName = (EditText) findViewById(getResources()
				.getIdentifier("telrolia_account_username", "id",
						getPackageName()));
		userName.setCursorVisible(false);// 设置输入框中的光标不可见
		userName.setFocusable(false);// 无焦点
		userName.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		// The name field only acts as a button, swapping this window for the full login window.
		userName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TelroliaSDK.getContext(),
						LoginActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
				context.finish();
			}
		});

		// 区服
		final EditText area = (EditText) findViewById(getResources()
				.getIdentifier("telrolia_account_area", "id", getPackageName()));
		area.setCursorVisible(false);// 设置输入框中的光标不可见
		area.setFocusable(false);// 无焦点
		area.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		
		// No stored account, or an array whose length is not 3, stops here. Returning leaves the
		// area, enter and bulletin views unset, so no bulletin and no ad is shown.
		if(acc==null||acc.length!=3){
			MBTipShowUtil.showTextDialog("获取玩家帐号失败。");
			return;
		}
		
		area.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new Thread() {
					public void run() {
						// 显示进度
						showProgressBar();

						// 用户名
						User.setUsername(acc[0]);

						// 密码
						User.setPwd(Security.desDecode(acc[1]));
						// type is set on the worker thread before the request, so the handler can
						// tell an area change from a quick login when a verification code is
						// demanded.
						type = 1;
						MarbleUtil.changeArea(acc[0],
								Security.desDecode(acc[1]), "", "",
								businessHandler);
					}
				}.start();
			}
		});

		// Throws NumberFormatException if the third element is not a decimal integer.
		quick = Integer.parseInt(acc[2]);	
		// The settings keys carry the user name: for user "abc" they are "areaKey_abc" and
		// "areaName_abc".
		areaKey = (String) TelroliaSetting.get("areaKey_" + acc[0]);
		String areaName = (String) TelroliaSetting.get("areaName_" + acc[0]);
		userName.setText(acc[0]);
		area.setText(areaName);

		// 进入游戏
		TextView enter = (TextView) findViewById(getResources().getIdentifier(
				"telrolia_account_enter", "id", getPackageName()));
		enter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				new Thread() {
					public void run() {
						// 显示进度
						showProgressBar();

						// 用户名
						User.setUsername(acc[0]);

						// 密码
						User.setPwd(Security.desDecode(acc[1]));

						// 区服key
						User.setAreaKey(areaKey);
						type = 0;
						// The area key read when the window opened is sent with the decoded
						// password, and the reply goes to businessHandler.
						MarbleUtil.quickLogin(acc[0],
								Security.desDecode(acc[1]), areaKey, "", "",
								businessHandler);
					}
				}.start();
			}
		});

		// 公告
		textView_bulletin = (AutoTextView) findViewById(getResources()
				.getIdentifier("telrolia_bulletin_title", "id", getPackageName()));
		textView_bulletin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (bulletinList != null) {
					// currentBulletin belongs to this window and is only ever 0 or 1, set by the
					// rotation timer.
					BulletinModel model = bulletinList.get(currentBulletin);
					if (model != null) {
						Intent intent = new Intent();
						// Opens the details of whichever bulletin the rotation currently shows,
						// then closes this window.
						intent.setClass(context, BulletinActivity.class);
						intent.putExtra("bulletinId", model.getId());
						context.startActivity(intent);
						context.finish();
					}
				}

			}
		});

		// 公告所在的父容器
		gonggao = (LinearLayout) findViewById(getResources().getIdentifier(
				"telrolia_layout_gonggao", "id", getPackageName()));
		// Kept hidden so that an empty bulletin strip is not shown when the request fails or
		// returns nothing.
		gonggao.setVisibility(LinearLayout.GONE);

		// version
		TextView version = (TextView) findViewById(getResources().getIdentifier(
				"telrolia_sdk_version", "id", getPackageName()));
		version.setText(getVersionInfo());
		
		new AdController().showActivity(context);
	}

	/**
	 * 获取公告信息
	 */
	private void loadBulletin() {
		// 带请求参数的地址
		StringBuffer url = new StringBuffer();
		// Example: the URL ends in
		// list.action?pageSize=2&channelCode=…&gameCode=…&clientType=…&clientVersion=…; a page
		// size of 2 matches the two slots the rotation alternates between.
		url.append(TelroliaConfig.grit).append("/operation/bulletin/list.action")
				.append("?").append("pageSize")
				.append("=").append(2);
		url.append("&channelCode=").append(TelroliaConfig.channel);
		url.append("&gameCode=").append(TelroliaConfig.gameId);
		url.append("&clientType=").append(TelroliaConfig.ctype);
		url.append("&clientVersion=").append(TelroliaConfig.version);
		Log.i("loadBulletin", "url=" + url);
		new Thread() {
			public void run() {

				// Runs on a background thread; a null result means the request failed, and only a
				// toast is shown, posted to the UI thread.
				String result = HttpUtil.get(url.toString(), null);
				Log.i("loadBulletin", "result=" + result);
				if (result == null) {
					Log.i("loadBulletin", "读取公告失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});

				} else {
					try {
						JSONObject objects = new JSONObject(result);
						// A missing code stays 0, and anything other than the success code leaves
						// bulletinList as it was.
						int code = 0;
						if (objects.has("code")) {
							code = objects.getInt("code");
						}
						if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (objects.has("data")) {
								JSONObject jso = objects
										.getJSONObject("data");
								if (jso.has("list")) {
									JSONArray array = jso
											.getJSONArray("list");
									if (array != null && array.length() > 0) {
										// A fresh list replaces any earlier one only when the
										// response holds at least one entry.
										bulletinList = null;
										bulletinList = new ArrayList<BulletinModel>();
										for (int i = 0; i < array.length(); i++) {
											BulletinModel model = BulletinModel
													.fromJson(array
															.getJSONObject(i));
											// Entries for which BulletinModel.fromJson returns null are
											// skipped, so the list can end up empty and
											// showBulletin then does nothing.
											if (model != null) {
												bulletinList.add(model);
											}
										}

										// 显示公告
										showBulletin();
									}
								}
							}
						}
					} catch (JSONException e) {
						// A malformed response is printed and otherwise ignored, leaving the strip
						// as it was.
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 显示公告
	 */
	public void showBulletin() {
		// Called from the loading thread, so view changes are posted to the UI thread; gonggao is
		// null when initUI returned early.
		if (gonggao != null && bulletinList != null && bulletinList.size() > 0) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gonggao.setVisibility(LinearLayout.VISIBLE);
					textView_bulletin.setCurrentText(getBulletinTitle(0));
				}
			});

			// The null check keeps a second call from starting another timer.
			if (timer_bulletin == null) {
				timer_bulletin = new Timer();
				// The first switch comes after 6 s, then one every 8 s; the task runs on the
				// timer's own thread and posts each switch to the UI thread.
				timer_bulletin.schedule(new TimerTask() {
					@Override
					public void run() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int show = 0;
								// Alternates between the first two entries: with two bulletins the
								// index goes 0, 1, 0, …; with one it stays 0, and entries beyond
								// the second are never shown.
								if (currentBulletin == 0) {
									show = 1;
								} else {
									show = 0;
								}
								if (bulletinList.size() == 1) {
									show = 0;
								}
								currentBulletin = show;
								textView_bulletin
										.setText(getBulletinTitle(currentBulletin));
								textView_bulletin.next();
							}
						});
					}

				}, 1000 * 6, 1000 * 8);
			}
		}
	}

	/**
	 * Subjects longer than 16 characters are cut to 16 plus "...", so a 20-character subject
	 * becomes 19 characters; a null subject is returned as null.
	 */
	private String getBulletinTitle(int index) {
		String title = "";
		BulletinModel model = bulletinList.get(index);
		if (model != null) {
			title = model.getSubject();
		}
		if (title != null && title.length() > 16) {
			title = title.substring(0, 16) + "...";
		}
		return title;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the task from posting title changes to a destroyed window.
		if (timer_bulletin != null) {
			timer_bulletin.cancel();
			timer_bulletin = null;
		}
	}

	public Handler businessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Runs for every reply, so the bar shown before the request is hidden whatever the
			// outcome.
			hideProgressBar();
			if (what == GameboxConfig.HANDLE_WHAT_SUCCESS) {
				// 退出
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20203) {
				// 校验码
				Intent intent = new Intent();
				intent.setClass(context, CodeActivity.class);
				// The cmd extra follows the type set before the request: changeArea for 1,
				// quickLogin otherwise.
				if (type == 1) {
					//修改区服
					intent.putExtra("cmd", "changeArea");
				} else {
					//快速登录
					intent.putExtra("cmd", "quickLogin");
				}
				context.startActivity(intent);
				if (context != null) {
					context.finish();
				}
			} else if (what == GameboxConfig.HANDLE_WHAT_20218) {// 玩家账号没激活
				// Only quick decides here and msg.arg1 is not read; both branches end by finishing
				// this window.
				if (quick == 1) {
					MBTipShowUtil
							.showTextDialog("\u4eb2\uff0c\u6b64\u8bd5\u73a9\u5e10\u53f7\u65e0\u6cd5\u6fc0\u6d3b\uff0c \u8bf7\u7ed1\u5b9a\u6b63\u5f0f\u5e10\u53f7\u8fdb\u884c\u6fc0\u6d3b\u4f53\u9a8c\u6e38\u620f\uff0c\u8c22\u8c22\u3002");
					// 跳转到绑定账号窗口
					Intent intent = new Intent(TelroliaSDK.getContext(),
							BindingActivity.class);
					TelroliaSDK.getContext().startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActiveActivity.class);
					intent.putExtra("activeUrl", (String) msg.obj);
					context.startActivity(intent);
				}
				if (context != null) {
					context.finish();
				}
			} else {
				// Other codes show msg.obj as a dialog unless it is blank.
				if (!Validator.isBlank((String) msg.obj)) {
					MBTipShowUtil.showTextDialog((String) msg.obj);
				}
			}
		}
	};

	/**
	 * super is not called, so back does not close the window by itself; the window is handed to
	 * AdController.showClose instead.
	 */
	public void onBackPressed() {
		new AdController().showClose(this);
	}
}
