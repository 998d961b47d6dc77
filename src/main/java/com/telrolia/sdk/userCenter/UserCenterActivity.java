/*
 * Shows the signed-in username and a grid of account actions whose items depend on
 * TelroliaConfig.overseas: three items when it equals "1", six otherwise. Some taps open a screen
 * directly; others first call MarbleUtil.getPlayerInfo with a type of 4, 6 or 7 on a worker
 * thread, and businessHandler turns the JSON reply into extras for the screen that matches that
 * type. Because positions 1 and 2 mean different actions in the two modes, getImages, getTexts and
 * onItemClick must stay aligned.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * 
 */
@SuppressLint("HandlerLeak")
public class UserCenterActivity extends UserCenterBaseActivity {

	/**
	 * Static, so every instance shares it; onDestroy sets it back to false.
	 */
	public static boolean isOpen = false;
	/**
	 * Intent extra key for the URL that the 更多 item opens with a VIEW intent.
	 */
	public static final String USER_CENTER_URL_KEY = " com.telrolia.sdk.userCenter.user_center_url_key";

	private String[] mTexts = null;
	private int[] mImages = null;
	private String mUserCenterUrl;
	private TextView mUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		// The back button is hidden here, leaving the base class's close button in the title bar.
		mWindowBack.setVisibility(View.GONE);
		mUserCenterUrl = getIntent().getStringExtra(USER_CENTER_URL_KEY);
		mUserName = (TextView) findViewById(getId("telrolia_uc_username", "id"));
		mUserName.setText(User.username);
		// Both arrays come from the same overseas check, so they have equal length; the loop
		// indexes mTexts by mImages.length and depends on that.
		mTexts = getTexts();
		mImages = getImages();
		GridView gridview = (GridView) findViewById(getId("telrolia_uc_gridview", "id"));
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mImages.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", mImages[i]);
			map.put("itemText", mTexts[i]);
			lstImageItem.add(map);
		}
		// SimpleAdapter binds each map key to the view id at the same index: itemImage to the
		// image view, itemText to the text view.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, getId("telrolia_uc_item", "layout"),
				new String[] { "itemImage", "itemText" },
				new int[] { getId("itemImage", "id"), getId("itemText", "id") });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow getImages order: in overseas mode only 0-2 occur, with 1 email
				// and 2 charge; otherwise 1 is phone, 2 email, 3 real-name, 4 charge and 5 the
				// URL.
				switch (position) {
				case 0:// 修改密码
					Intent passwordIntent = new Intent(UserCenterActivity.this, ChangePasswordActivity.class);
					startActivity(passwordIntent);
					break;
				case 1:// 绑定手机/绑定邮箱
						// The request runs off the UI thread; showProgressBar posts to the UI
						// thread, and businessHandler hides the overlay when any reply arrives.
						new Thread() {
							@Override
							public void run() {
								showProgressBar();
								if ("1".equals(TelroliaConfig.overseas)) {
									MarbleUtil.getPlayerInfo(6, businessHandler);
								} else {
									MarbleUtil.getPlayerInfo(4, businessHandler);
								}
							}
						}.start();
					break;
				case 2:// 绑定邮箱/充值
					new Thread() {
						@Override
						public void run() {
							// In overseas mode this opens the charge list with no request, so no
							// overlay is shown.
							if ("1".equals(TelroliaConfig.overseas)) {
								Intent chargeIntent = new Intent(UserCenterActivity.this, ChargeListActivity.class);
								startActivity(chargeIntent);
							} else {
								showProgressBar();
								MarbleUtil.getPlayerInfo(6, businessHandler);
							}

						}
					}.start();
					break;
				case 3:// 实名认证
					new Thread() {
						@Override
						public void run() {
							showProgressBar();
							MarbleUtil.getPlayerInfo(7, businessHandler);
						}
					}.start();
					break;
				case 4:// 充值
					Intent chargeIntent = new Intent(UserCenterActivity.this, ChargeListActivity.class);
					startActivity(chargeIntent);
					break;
				case 5:// 更多
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// mUserCenterUrl comes from the intent extra, and the VIEW intent is started
					// through TelroliaSDK.getContext() rather than this activity.
					Uri content_url = Uri.parse(mUserCenterUrl);
					intent.setData(content_url);
					TelroliaSDK.getContext().startActivity(intent);
					break;
				}

			}

		});

	}

	private int[] getImages() {
		int[] images = null;
		if ("1".equals(TelroliaConfig.overseas)) {
			images = new int[] { getId("telrolia_update_pwd", "drawable"),
					getId("telrolia_binding_email", "drawable"), getId("telrolia_charge_history", "drawable") };
		} else {
			images = new int[] { getId("telrolia_update_pwd", "drawable"),
					getId("telrolia_binding_phone", "drawable"), getId("telrolia_binding_email", "drawable"),
					getId("telrolia_certification", "drawable"), getId("telrolia_charge_history", "drawable"),
					getId("telrolia_much_more", "drawable") };
		}
		return images;
	}

	private String[] getTexts() {
		String[] texts = null;
		if ("1".equals(TelroliaConfig.overseas)) {
			texts = new String[] { getText("telrolia_uc_change_password"), getText("telrolia_uc_binding_email"),
					getText("telrolia_uc_charge") };
		} else {
			texts = new String[] { getText("telrolia_uc_change_password"), getText("telrolia_uc_binding_phone"),
					getText("telrolia_uc_binding_email"), getText("telrolia_uc_certification"),
					getText("telrolia_uc_charge"), getText("telrolia_uc_more") };
		}
		return texts;
	}

	@Override
	public View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(getId("telrolia_uc_index", "layout"), null);
	}

	/**
	 * The reply's what value selects the target screen, and for 4, 6 and 7 msg.obj must be a
	 * JSONObject.
	 */
	public Handler businessHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int messageId = msg.what;
			hideProgressBar();
			// hasPhone, hasEmail and indulgeIn are read with getInt, so a missing or non-integer
			// value throws JSONException, which is printed, and no screen opens.
			try {
				if (messageId == 4) {// 返回绑定手机信息
					JSONObject data = (JSONObject) msg.obj;
					Intent i = new Intent(UserCenterActivity.this, BindingPhoneShowActivity.class);
					i.putExtra("com.telrolia.sdk.userCenter.has_phone_num_key", data.getInt("hasPhone"));
					// phone and email are optional: their extra is added only when the key exists,
					// while the has flag is always sent.
					if (data.has("phone")) {
						i.putExtra("com.telrolia.sdk.userCenter.phone_num_key", data.getString("phone"));
					}
					startActivity(i);
				} else if (messageId == 6) {// 返回绑定邮箱信息
					JSONObject data = (JSONObject) msg.obj;
					Intent i = new Intent(UserCenterActivity.this, BindingEmailShowActivity.class);
					if (data.has("email")) {
						i.putExtra("com.telrolia.sdk.userCenter.email_account_key", data.getString("email"));
					}
					i.putExtra("com.telrolia.sdk.userCenter.has_email_account_key", data.getInt("hasEmail"));
					startActivity(i);
				} else if (messageId == 7) {// 返回用户实名认证信息
					JSONObject data = (JSONObject) msg.obj;
					Intent i = new Intent(UserCenterActivity.this, CertificationActivity.class);
					i.putExtra("com.telrolia.sdk.userCenter.indulgeIn", data.getInt("indulgeIn"));
					startActivity(i);
				} else {
					// Any other what value is taken as an error whose obj is a String message,
					// shown only if not blank.
					if (!Validator.isBlank((String) msg.obj)) {
						MBTipShowUtil.showTextDialog((String) msg.obj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	@Override
	protected void onDestroy() {
		isOpen = false;
		super.onDestroy();
	}

	@Override
	protected String getTitleText() {
		return getText("telrolia_uc_user_center");
	}
}
