/*
 * Shows a server-area picker made of a bulletin ticker, a scrolling row of tabs, and a ViewPager
 * whose pages each hold a pull-down list of areas. onCreate builds the views, then background HTTP
 * requests fetch the bulletins, the area types and the first page of the area lists. Replies are
 * parsed into the shared maps data_recommend, data_all and data_others, and each page's rows reach
 * its SimpleAdapter through mUIHandler, with arg1 naming the page index. Tab checks, pager swipes
 * and the static currentAreaLayout are kept in step, so paging, item taps and the indicator
 * animation all act on the same page. Picking an area, closing or going back reports the outcome
 * through TelroliaSDK.getController().sendMSG and finishes the activity.
 */
package com.telrolia.sdk.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page index is shared by mViews, data_others, mAdapter_ohters, items_others and
 * currentAreaLayout: 0 is a blank edge page, 1 is recommend, 2 is all, 3 + i is the i-th area
 * type, and the last page is another blank edge page. The activity is its own listener for tab
 * checks, list item taps and pull-down paging.
 */
@SuppressLint("HandlerLeak")
public class ServerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, PullDownView.OnPullDownListener {
	/**
	 * Set to the live instance in onCreate and used by every worker thread and callback to reach
	 * the UI thread and resources; a newer instance replaces it.
	 */
	public static ServerActivity context = null;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton_recommend, mRadioButton_all;
	/**
	 * Radio buttons created for the area types, in typeList order; button i has id 10000 + i and
	 * owns page 3 + i.
	 */
	private ArrayList<RadioButton> buttonList = new ArrayList<RadioButton>();
	/**
	 * Area types parsed from the type reply; entry i backs tab i and page 3 + i, and its id is
	 * sent as listType when that page is fetched.
	 */
	private ArrayList<TypeModel> typeList = new ArrayList<TypeModel>();
	private ImageView mImageView;
	/**
	 * X offset the indicator currently rests at, used as the start point of the next slide and
	 * recomputed after every check change.
	 */
	private float mCurrentCheckedRadioLeft;
	private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动,包含RadioGroup
	private ViewPager mViewPager;// 下面的试图切换
	private MyPagerAdapter pagerAdapter;// 适配器
	/**
	 * Filled by iniVariable and showAreaType; MyPagerAdapter reads this list directly, so its
	 * order is the page order.
	 */
	private ArrayList<View> mViews;// 用来存放下面的试图的数组
	private ListView mListView_recommend, mListView_all;
	private PullDownView mPullDownView_recommend, mPullDownView_all;// 包含ListView
	private SimpleAdapter mAdapter_recommend, mAdapter_all;// 适配器
	/**
	 * Row maps bound to mAdapter_recommend: areaName holds the server name and areaImg a drawable
	 * resource id. The adapter is built over this very list, so it is cleared and appended in
	 * place rather than replaced.
	 */
	private List<HashMap<String, Object>> items_recommend = new ArrayList<HashMap<String, Object>>();// 数据
	/**
	 * Recommend list state: list holds AreaModel objects, and currentPage, pageSize, totalPage and
	 * totalRecord hold ints when the reply carried them.
	 */
	private HashMap<String, Object> data_recommend = new HashMap<String, Object>();
	private List<HashMap<String, Object>> items_all = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> data_all = new HashMap<String, Object>();
	/**
	 * Per-page adapters, item lists and data maps for the type pages, indexed by page index; slots
	 * 0 to 2 are null padding added with the types, so that index 3 + i lines up with type i.
	 */
	private List<SimpleAdapter> mAdapter_ohters = new ArrayList<SimpleAdapter>();
	private List<List<HashMap<String, Object>>> items_others = new ArrayList<List<HashMap<String, Object>>>();
	private List<HashMap<String, Object>> data_others = new ArrayList<HashMap<String, Object>>();
	/**
	 * What codes for mUIHandler: load and more both append rows, while refresh is accepted and
	 * does nothing.
	 */
	private final static int WHAT_DID_LOAD_DATA = 0;
	private final static int WHAT_DID_REFRESH = 3;
	private final static int WHAT_DID_MORE = 4;
	/**
	 * Page index of the tab being shown (1, 2 or 3 + i); it is static, so it is shared across
	 * instances, and item taps and loadMore read it.
	 */
	private static int currentAreaLayout;
	private ArrayList<BulletinModel> bulletinList;
	/**
	 * Index of the bulletin title on screen, toggled between 0 and 1 by the ticker timer.
	 */
	private static int currentBulletin;
	/**
	 * Created once by showBulletin and cancelled in onDestroy.
	 */
	private Timer timer_bulletin;
	private AutoTextView textView_bulletin;
	/**
	 * First entry of the recent section of the area-list reply, or null while there is none.
	 */
	private AreaModel recentArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are looked up by name at run time, so these resources must exist under
		// these names in the host package.
		int id = getResources().getIdentifier("telrolia_activity_server",
				"layout", getPackageName());
		View view = getLayoutInflater().inflate(id, null);
		setContentView(view);
		context = this;
		TelroliaSDK.addActivity(context);
		// Order matters here: views are found before listeners are attached, and mViews is built
		// before the recommend button is checked, because that check runs onCheckedChanged, which
		// reads mViews.get(1).
		initUI();
		iniController();
		iniListener();
		iniVariable();
		// Fires onCheckedChanged right away while mCurrentCheckedRadioLeft is still 0, so the
		// indicator slides from 0 to telrolia_rdo1 and the recommend page is set up empty before
		// any data arrives.
		mRadioButton_recommend.setChecked(true);
		mViewPager.setCurrentItem(1);
		// Stores the recommend offset as the start point for the next slide.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		initProcessBar();
		// The loads run on their own threads and may finish in any order; each one reaches the
		// views through runOnUiThread.
		loadBulletin();
		loadAreaType();
		loadArea();
	}

	private void initUI() {
		int idText = getResources().getIdentifier("telrolia_scroll_more", "id",
				getPackageName());
		TextView text = (TextView) findViewById(idText);
		text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		text.getPaint().setAntiAlias(true);// 抗锯齿
		// Opens the bulletin list and finishes this screen; no SPCallback is sent on this path.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, BulletinListActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});

		int idText2 = getResources().getIdentifier("telrolia_bulletin_title",
				"id", getPackageName());
		// Tapping the ticker opens the bulletin at currentBulletin, the title the timer last
		// showed; before bulletins load the tap does nothing.
		textView_bulletin = (AutoTextView) findViewById(idText2);
		textView_bulletin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bulletinList != null) {
					// currentBulletin is only ever 0 or 1, and it stays 0 when a single bulletin
					// is stored.
					BulletinModel model = bulletinList.get(currentBulletin);
					if (model != null) {
						Intent intent = new Intent();
						intent.setClass(context, BulletinActivity.class);
						intent.putExtra("bulletinId", model.getId());
						context.startActivity(intent);
						context.finish();
					}
				}
			}
		});

		int idButton = getResources().getIdentifier(
				"telrolia_window_close", "id", getPackageName());
		ImageButton closeButton = (ImageButton) findViewById(idButton);
		// The close button is optional in the layout; when it is present it sends the exit
		// callback and finishes, as onBackPressed does.
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭区服列表");
					TelroliaSDK.getController().sendMSG(spCallback);
					context.finish();
				}
			});
		}

	}

	private void loadBulletin() {
		// Requests pageSize 2, matching the two slots the ticker in showBulletin alternates
		// between.
		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit);
		url.append("/operation/bulletin/list.action");
		url.append("?");
		url.append("sessionId");
		url.append("=");
		url.append(User.sid);
		url.append("&");
		url.append("pageSize");
		url.append("=");
		url.append(2);
		// The session id is masked in the log by replacing the exact sessionId=value text.
		Log.i("ServerActivity.loadBulletin", "url="
				+ url.toString().replace("sessionId=" + User.sid, "sessionId=***"));
		// The request runs on a new thread; a null result shows a toast on the UI thread and
		// leaves the ticker unchanged.
		new Thread() {
			public void run() {
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadBulletin", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadBulletin", "读取公告失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without code leaves errorcode at 0, which passes only if 0
						// equals HTTP_LINK_CODE_SUCCESS.
						int errorcode = 0;
						if (jsonObject.has("code")) {
							errorcode = jsonObject
									.getInt("code");
						}
						if (errorcode == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (jsonObject.has("data")) {
								JSONObject jsonObj = jsonObject
										.getJSONObject("data");
								if (jsonObj.has("list")) {
									JSONArray array = jsonObj
											.getJSONArray("list");
									// Only a non-empty list replaces bulletinList, so an empty
									// reply keeps the titles already stored; entries for which
									// fromJson returns null are dropped.
									if (array != null && array.length() > 0) {
										bulletinList = null;
										bulletinList = new ArrayList<BulletinModel>();
										for (int i = 0; i < array.length(); i++) {
											JSONObject o = array
													.getJSONObject(i);
											BulletinModel model = BulletinModel
													.fromJson(o);
											if (model != null) {
												bulletinList.add(model);
											}
										}
										// Called from this worker thread; showBulletin posts its
										// own view work to the UI thread.
										showBulletin();
									}
								}
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only printed, and bulletinList keeps its earlier
						// value.
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	public void showBulletin() {
		// Does nothing until at least one bulletin is stored.
		if (bulletinList != null && bulletinList.size() > 0) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					textView_bulletin
							.setCurrentText(getBulletinTitle(0));
					// The tap opens the title shown, also when an earlier screen left the index at 1.
					currentBulletin = 0;
				}
			});

			// The null check keeps a single timer however often new bulletins arrive.
			if (timer_bulletin == null) {
				timer_bulletin = new Timer();
				// First tick after 6000 ms, then one every 8000 ms; each tick posts to the UI
				// thread because a TimerTask runs on the timer's own thread.
				timer_bulletin.schedule(new TimerTask() {
					@Override
					public void run() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Toggles 0 to 1 and 1 to 0, but a single bulletin pins it to 0 so
								// get stays in range; with two bulletins the titles alternate on
								// each tick.
								int i = 0;
								if (currentBulletin == 0) {
									i = 1;
								} else {
									i = 0;
								}
								if (bulletinList.size() == 1) {
									i = 0;
								}
								currentBulletin = i;
								textView_bulletin
										.setText(getBulletinTitle(i));
								textView_bulletin.next();
							}
						});

					}
				}, 6000, 8000);
			}
		}
	}

	private String getBulletinTitle(int i) {
		// Cuts the subject to 16 characters plus an ellipsis, so a 20-character subject becomes
		// its first 16 characters followed by ..., 19 in all; a null model gives an empty string,
		// and a null subject is returned as null.
		String title = "";
		BulletinModel model = bulletinList.get(i);
		if (model != null) {
			title = model.getSubject();
		}
		if (title != null && title.length() > 16) {
			title = title.substring(0, 16) + "...";
		}
		return title;
	}

	private void loadAreaType() {
		// Fetches the area types for TelroliaConfig.gameId; no session id is sent with this
		// request.
		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit);
		url.append("/operation/area/type.action");
		url.append("?");
		url.append("gameCode");
		url.append("=");
		url.append(TelroliaConfig.gameId);
		Log.i("ServerActivity.loadAreaType", "url=" + url);
		new Thread() {
			public void run() {
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadAreaType", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadAreaType", "读取分区类型失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = 0;
						if (jsonObject.has("code")) {
							errorcode = jsonObject
									.getInt("code");
						}
						if (errorcode == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (jsonObject.has("data")) {
								JSONObject jsonObj = jsonObject
										.getJSONObject("data");
								if (jsonObj.has("list")) {
									JSONArray array = jsonObj
											.getJSONArray("list");
									if (array != null && array.length() > 0) {
										// A non-empty type reply rebuilds typeList and pads
										// data_others, mAdapter_ohters and items_others with three
										// nulls for pages 0 to 2.
										typeList = null;
										typeList = new ArrayList<TypeModel>();
										data_others.add(null);
										data_others.add(null);
										data_others.add(null);
										mAdapter_ohters.add(null);
										mAdapter_ohters.add(null);
										mAdapter_ohters.add(null);
										items_others.add(null);
										items_others.add(null);
										items_others.add(null);
										// On a first reply each list holds 3 + i entries at this
										// point, so add(3 + i, null) appends; a slot is added for
										// every array entry, also for one whose fromJson returns
										// null.
										for (int i = 0; i < array.length(); i++) {
											JSONObject o = array
													.getJSONObject(i);
											TypeModel model = TypeModel
													.fromJson(o);
											if (model != null) {
												typeList.add(model);
											}
											data_others.add(3 + i, null);
											mAdapter_ohters.add(3 + i,
													null);
											items_others.add(3 + i, null);
										}
										// showAreaType posts its view work to the UI thread.
										context.showAreaType();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	private void showAreaType() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing without types, so the trailing blank page at index 3 stays in
				// place.
				if (typeList != null && typeList.size() > 0) {
					if (mRadioGroup != null) {
						buttonList = new ArrayList<RadioButton>();
						// Removes the trailing blank page that iniVariable put at index 3, so the
						// type pages start right after the all page.
						mViews.remove(3);
						for (int i = 0; i < typeList.size(); i++) {
							TypeModel model = typeList.get(i);
							if (model != null) {
								int idRadio = getResources().getIdentifier(
										"telrolia_type_radio", "layout",
										getPackageName());
								RadioButton button = (RadioButton) getLayoutInflater()
										.inflate(idRadio, null);
								button.setText(model.getName());
								// Ids 10000 + i let onCheckedChanged match a checked button back
								// to type i.
								button.setId(10000 + i);
								// Every type tab gets the telrolia_rdo2 width, the same width the
								// indicator and scroll positions are computed from.
								float width = getResources().getDimension(
										getResources()
												.getIdentifier("telrolia_rdo2",
														"dimen",
														getPackageName()));
								button.setWidth((int) width);
								buttonList.add(button);
								// Adding to mRadioGroup places the button after the recommend and
								// all buttons, in type order.
								mRadioGroup.addView(button);

								int idView = getResources().getIdentifier(
										"telrolia_area_layout_blank", "layout",
										getPackageName());
								View view = getLayoutInflater()
										.inflate(idView, null);
								// The page for type i lands at mViews index 3 + i, next to the
								// padding slots of the same index.
								view.setId(20000 + i);
								mViews.add(view);
							}
						}
						// A fresh trailing blank page ends the list; onPageSelected bounces a
						// swipe onto it back to the last type page.
						View view = getLayoutInflater().inflate(
								getResources().getIdentifier(
										"telrolia_area_layout_blank", "layout",
										getPackageName()), null);
						mViews.add(view);
						// Lets the ViewPager pick up the new page count, which getCount reads from
						// mViews.size().
						pagerAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// 初始化布局
	private void iniVariable() {
		// Starts with four blank pages: 0 and 3 are edge pages, while 1 and 2 become the recommend
		// and all lists. Each one comes from telrolia_area_layout_blank, whose root is later cast
		// to PullDownView.
		mViews = new ArrayList<View>();
		mViews.add(getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_area_layout_blank",
						"layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_area_layout_blank",
						"layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_area_layout_blank",
						"layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_area_layout_blank",
						"layout", getPackageName()), null));

		// The adapter reads mViews directly, so later changes to that list need
		// notifyDataSetChanged.
		pagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch slides the indicator from its last offset to the tab's offset, moves the
		// pager and records currentAreaLayout before the page's list is built.
		AnimationSet animationSet = new AnimationSet(true);
		Log.i("ServerActivity.onCheckedChanged", "checkedid=" + checkedId);
		Log.i("ServerActivity.onCheckedChanged", "mCurrentCheckedRadioLeft="
				+ mCurrentCheckedRadioLeft);
		TranslateAnimation translateAnimation;
		if (checkedId == getResources().getIdentifier("telrolia_type_recommend",
				"id", getPackageName())) {
			// Recommend slides to telrolia_rdo1 and all to telrolia_rdo2; fillAfter keeps the
			// indicator at the end point after the 100 ms slide.
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft,
					getResources().getDimension(
							getResources().getIdentifier("telrolia_rdo1",
									"dimen", getPackageName())), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			// Changing the page fires onPageSelected, whose performClick on the already checked
			// button leaves the check as it is, so the two listeners settle.
			mViewPager
					.setCurrentItem(1);
			currentAreaLayout = 1;
			// Rebuilds the recommend list from data_recommend each time the tab is checked.
			showAreaRecommend();
		} else if (checkedId == getResources().getIdentifier("telrolia_type_all",
				"id", getPackageName())) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft,
					getResources().getDimension(
							getResources().getIdentifier("telrolia_rdo2",
									"dimen", getPackageName())), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager
					.setCurrentItem(2);
			currentAreaLayout = 2;
			showAreaAll();
		} else {
			// Type buttons are matched by id; an id that matches none leaves the indicator, pager
			// and currentAreaLayout unchanged.
			if (buttonList != null && buttonList.size() > 0) {
				for (int i = 0; i < buttonList.size(); i++) {
					if (checkedId == buttonList.get(i).getId()) {
						// Type tab i sits after the recommend and all tabs, so the indicator
						// target is telrolia_rdo2 times (i + 2). If telrolia_rdo2 is 80px, type 0
						// slides to 160px and type 1 to 240px.
						translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft,
								getResources().getDimension(
										getResources().getIdentifier(
												"telrolia_rdo2", "dimen",
												getPackageName()))
										* (i + 2), 0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(false);
						animationSet.setFillAfter(true);
						animationSet.setDuration(100);
						mImageView.startAnimation(animationSet);
						mViewPager.setCurrentItem(3
									+ i);
						currentAreaLayout = 3
								+ i;
						// On a type's first visit showAreaOthers fetches page 1, and on later
						// visits it rebuilds the list from the stored data.
						showAreaOthers(currentAreaLayout);
						break;
					}
				}
			}
		}
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		Log.i("ServerActivity.onCheckedChanged",
				"getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
		// Scrolls so the checked tab sits one telrolia_rdo2 width from the left edge. A tab at
		// 240px with an 80px width scrolls to 160px.
		mHorizontalScrollView.smoothScrollTo(
				(int) mCurrentCheckedRadioLeft
						- (int) getResources().getDimension(
								getResources().getIdentifier("telrolia_rdo2",
										"dimen", getPackageName())), 0);
	}

	private float getCurrentCheckedRadioLeft() {
		// Returns the checked tab's indicator offset: telrolia_rdo1 for recommend, telrolia_rdo2
		// for all, and telrolia_rdo2 times (i + 2) for type i, or 0 when nothing is checked. These
		// offsets must match the targets that onCheckedChanged animates to.
		float f = 0;
		if (mRadioButton_recommend.isChecked()) {
			f = getResources().getDimension(
					getResources().getIdentifier("telrolia_rdo1", "dimen",
							getPackageName()));
		} else if (mRadioButton_all.isChecked()) {
			f = getResources().getDimension(
					getResources().getIdentifier("telrolia_rdo2", "dimen",
							getPackageName()));
		} else {
			if (buttonList != null && buttonList.size() > 0) {
				for (int i = 0; i < buttonList.size(); i++) {
					if (buttonList.get(i).isChecked()) {
						return getResources().getDimension(
								getResources().getIdentifier("telrolia_rdo2",
										"dimen", getPackageName()))
								* (i + 2);
					}
				}
			}
		}
		return f;
	}

	// 为控件添加事件
	private void iniListener() {
		// Attached before the first setChecked in onCreate, so that check already builds the
		// recommend page.
		mRadioGroup.setOnCheckedChangeListener(this);
		// Swipes select the matching tab through MyPagerOnPageChangeListener.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	// 初始化控件
	private void iniController() {
		// Each view is found by resource name, and the casts need these ids to name views of these
		// types in telrolia_activity_server.
		mRadioGroup = (RadioGroup) findViewById(getResources().getIdentifier(
				"telrolia_type_group", "id", getPackageName()));
		mRadioButton_recommend = (RadioButton) findViewById(getResources()
				.getIdentifier("telrolia_type_recommend", "id", getPackageName()));
		mRadioButton_all = (RadioButton) findViewById(getResources()
				.getIdentifier("telrolia_type_all", "id", getPackageName()));
		mImageView = (ImageView) findViewById(getResources().getIdentifier(
				"telrolia_type_current", "id", getPackageName()));
		mHorizontalScrollView = (HorizontalScrollView) findViewById(getResources()
				.getIdentifier("telrolia_area_types", "id", getPackageName()));
		mViewPager = (ViewPager) findViewById(getResources().getIdentifier(
				"telrolia_pager_area", "id", getPackageName()));
	}

	/**
	 * 加载分区数据
	 */
	private void showArea() {
		// Called from the loadArea worker thread; showRecent touches views directly and so runs
		// inside this UI runnable, while the two list builders post their own work.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAreaRecommend();
				showAreaAll();
				showRecent();
			}
		});
	}

	private void showRecent() {
		LinearLayout layout = (LinearLayout) findViewById(getResources()
				.getIdentifier("telrolia_layout_recent", "id", getPackageName()));
		// Without a recent area the whole recent row is hidden.
		if (recentArea == null) {
			if (layout != null) {
				layout.setVisibility(LinearLayout.GONE);
			}
		} else {
			if (layout != null) {
				layout.setVisibility(LinearLayout.VISIBLE);
				TextView areaName = (TextView) layout.findViewById(getResources()
						.getIdentifier("telrolia_recent_area", "id",
								getPackageName()));
				ImageView areaImg = (ImageView) layout
						.findViewById(getResources().getIdentifier(
								"telrolia_recent_img", "id", getPackageName()));
				if (areaName != null) {
					areaName.setText(recentArea.getServerName());
					areaName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
					areaName.getPaint().setAntiAlias(true);// 抗锯齿
				}
				if (areaImg != null) {
					// Statuses 0 to 4 pick the close, protect, full, busy and fine icons; any
					// other status leaves the image as the layout set it.
					if (recentArea.getServerStatus() == 0) {
						areaImg.setImageResource(getResources().getIdentifier(
								"telrolia_service_close_icon", "drawable",
								getPackageName()));
					} else if (recentArea.getServerStatus() == 1) {
						areaImg.setImageResource(getResources().getIdentifier(
								"telrolia_service_protect_icon", "drawable",
								getPackageName()));
					} else if (recentArea.getServerStatus() == 2) {
						areaImg.setImageResource(getResources().getIdentifier(
								"telrolia_service_full_icon", "drawable",
								getPackageName()));
					} else if (recentArea.getServerStatus() == 3) {
						areaImg.setImageResource(getResources().getIdentifier(
								"telrolia_service_busy_icon", "drawable",
								getPackageName()));
					} else if (recentArea.getServerStatus() == 4) {
						areaImg.setImageResource(getResources().getIdentifier(
								"telrolia_service_fine_icon", "drawable",
								getPackageName()));
					}
				}
				// Tapping the row goes through the same status and version checks as a list tap.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						clickArea(recentArea);
					}
				});
			}
		}
	}

	/**
	 * 推荐区服数据
	 */
	private void showAreaRecommend() {
		// Posts to the UI thread, so it can be called both from worker threads and from
		// onCheckedChanged.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cast requires the root of telrolia_area_layout_blank to be a PullDownView.
				mPullDownView_recommend = (PullDownView) mViews
						.get(1);
				// Pull-down events from this page go to onMore, which uses currentAreaLayout to
				// pick the page to extend.
				mPullDownView_recommend.setOnPullDownListener(context);
				mListView_recommend = mPullDownView_recommend
						.getListView();
				// The list is emptied and the adapter rebuilt over the same items_recommend, so
				// the handler's later addAll fills it from scratch instead of adding to old rows.
				items_recommend.clear();
				mListView_recommend.setAdapter(null);
				mAdapter_recommend = new SimpleAdapter(context,
						items_recommend, getResources().getIdentifier(
								"telrolia_area_item", "layout", getPackageName()),
						new String[] { "areaName", "areaImg" }, new int[] {
								getResources().getIdentifier(
										"telrolia_area_item_areaName", "id",
										getPackageName()),
								getResources().getIdentifier(
										"telrolia_area_item_img", "id",
										getPackageName()) });
				mListView_recommend.setAdapter(mAdapter_recommend);
				mListView_recommend.setOnItemClickListener(context);
				mPullDownView_recommend.enableAutoFetchMore(true, 1);
				mPullDownView_recommend.setShowFooter();
				mPullDownView_recommend.setHideHeader();
				// Missing page fields count as 0, so a page with no stored paging, like the empty
				// first build from onCreate, hides the footer; currentPage 3 of totalPage 3 hides
				// it too, while 1 of 3 keeps it.
				int page = (data_recommend.get("currentPage") == null ? 0
						: (Integer) data_recommend.get("currentPage"));
				int totalPages = (data_recommend.get("totalPage") == null ? 0
						: (Integer) data_recommend.get("totalPage"));
				if (page == totalPages) {
					mPullDownView_recommend.setHideFooter();
				}

				// The row building is posted back to the UI thread from a new thread, so it runs
				// in a later UI task, after this setup has finished.
				new Thread(new Runnable() {
					@Override
					public void run() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
								// data_recommend's list entry is only ever stored as a List of
								// AreaModel, by loadArea and loadMore. Each row maps areaName to
								// the server name and areaImg to a drawable id chosen by status,
								// matching the adapter's from and to arrays; a status outside 0 to
								// 4 leaves areaImg unset.
								List<AreaModel> areas = (List<AreaModel>) data_recommend
										.get("list");
								if (areas != null && areas.size() > 0) {
									for (int i = 0; i < areas.size(); i++) {
										AreaModel area = areas
												.get(i);
										if (area != null) {
											HashMap<String, Object> data = new HashMap<String, Object>();
											data.put("areaName",
													area.getServerName());
											if (area.getServerStatus() == 0) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_close_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 1) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_protect_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 2) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_full_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 3) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_busy_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 4) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_fine_icon",
																		"drawable",
																		getPackageName()));
											}
											strings.add(data);
										}
									}
									// arg1 1 routes the rows to items_recommend; nothing is sent
									// when there are no areas.
									Message msg = mUIHandler
											.obtainMessage(WHAT_DID_LOAD_DATA);
									msg.obj = strings;
									msg.arg1 = 1;
									msg.sendToTarget();

								}
							}
						});
					}
				}).start();
			}
		});

	}

	/**
	 * 全部区服数据
	 */
	private void showAreaAll() {
		// Same rebuild as showAreaRecommend, for page 2 and data_all; its rows reach items_all
		// through a message with arg1 2.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPullDownView_all = (PullDownView) mViews.get(2);
				mPullDownView_all.setOnPullDownListener(context);
				mListView_all = mPullDownView_all.getListView();
				// Clearing before the new adapter is attached keeps rows from an earlier build out
				// of the list.
				items_all.clear();
				mListView_all.setAdapter(null);
				mAdapter_all = new SimpleAdapter(
						ServerActivity.context,
						items_all,
						getResources().getIdentifier("telrolia_area_item",
								"layout", getPackageName()),
						new String[] { "areaName", "areaImg" },
						new int[] {
								getResources().getIdentifier(
										"telrolia_area_item_areaName", "id",
										getPackageName()),
								getResources().getIdentifier(
										"telrolia_area_item_img", "id",
										getPackageName()) });
				mListView_all.setAdapter(mAdapter_all);
				mListView_all.setOnItemClickListener(context);
				mPullDownView_all.enableAutoFetchMore(true, 1);
				mPullDownView_all.setShowFooter();
				mPullDownView_all.setHideHeader();
				// Same footer rule as for recommend: hidden when currentPage equals totalPage,
				// with both counting 0 when absent.
				int page = (data_all.get("currentPage") == null ? 0
						: (Integer) data_all.get("currentPage"));
				int totalPages = (data_all.get("totalPage") == null ? 0
						: (Integer) data_all.get("totalPage"));
				if (page == totalPages) {
					mPullDownView_all.setHideFooter();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
								List<AreaModel> areas = (List<AreaModel>) data_all
										.get("list");
								if (areas != null && areas.size() > 0) {
									for (int i = 0; i < areas.size(); i++) {
										AreaModel area = areas
												.get(i);
										if (area != null) {
											HashMap<String, Object> data = new HashMap<String, Object>();
											data.put("areaName",
													area.getServerName());
											if (area.getServerStatus() == 0) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_close_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 1) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_protect_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 2) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_full_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 3) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_busy_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 4) {
												data.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_fine_icon",
																		"drawable",
																		getPackageName()));
											}
											strings.add(data);
										}
									}
									Message msg = mUIHandler
											.obtainMessage(WHAT_DID_LOAD_DATA);
									msg.obj = strings;
									// arg1 2 routes the rows to items_all and mAdapter_all.
									msg.arg1 = 2;
									msg.sendToTarget();

								}
							}
						});
					}
				}).start();
			}
		});

	}

	private void loadArea() {
		// The bar is hidden at the end of the worker thread.
		showProgressBar();
		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit);
		url.append("/operation/area/list.action");
		url.append("?");
		url.append("gameCode");
		url.append("=");
		url.append(TelroliaConfig.gameId);

		url.append("&");
		url.append("sessionId");
		url.append("=");
		url.append(User.sid);

		url.append("&");
		url.append("channelCode");
		url.append("=");
		url.append(TelroliaConfig.channel);

		url.append("&");
		url.append("clientType");
		url.append("=");
		url.append(TelroliaConfig.ctype);

		url.append("&");
		url.append("clientVersion");
		url.append("=");
		url.append(TelroliaConfig.version);

		url.append("&");
		// One request asks for three lists at once; the reply's area, recommend and recent
		// sections are each read below.
		url.append("listType");
		url.append("=");
		url.append("1,2,3");

		url.append("&");
		url.append("pageSize");
		url.append("=");
		url.append(Constants.VALUE_PAGE_SIZE);

		url.append("&");
		url.append("currentPage");
		url.append("=");
		// The first load always asks for page 1, and loadMore asks for the pages after it.
		url.append(1);

		Log.i("ServerActivity.loadArea", "url="
				+ url.toString().replace("sessionId=" + User.sid, "sessionId=***"));

		new Thread() {
			public void run() {
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadArea", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadArea", "读取分区列表失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = 0;
						if (jsonObject.has("code")) {
							errorcode = jsonObject
									.getInt("code");
						}
						if (errorcode == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (jsonObject.has("data")) {
								JSONObject jsonObj = jsonObject
										.getJSONObject("data");
								// The area section fills data_all: its list is stored even when
								// empty, and its paging fields only when present.
								if (jsonObj.has("area")) {
									// 全部区服
									List<AreaModel> list = new ArrayList<AreaModel>();
									JSONObject data_area = jsonObj
											.getJSONObject("area");
									if (data_area
											.has("list")) {
										JSONArray array = data_area
												.getJSONArray("list");
										if (array != null) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject data = array
														.getJSONObject(i);
												AreaModel area = AreaModel
														.fromJson(data);
												if (area != null) {
													list.add(area);
												}
											}
										}
									}
									// Replaces the stored list as a whole with this page's areas.
									data_all.put("list", list);
									if (data_area
											.has("currentPage")) {
										data_all.put(
												"currentPage",
												data_area
														.getInt("currentPage"));
									}
									if (data_area
											.has("pageSize")) {
										data_all.put("pageSize", data_area
												.getInt("pageSize"));
									}
									if (data_area
											.has("totalPage")) {
										data_all.put("totalPage", data_area
												.getInt("totalPage"));
									}
									if (data_area
											.has("totalRecord")) {
										data_all.put("totalRecord", data_area
												.getInt("totalRecord"));
									}
								}
								// The recommend section fills data_recommend the same way.
								if (jsonObj
										.has("recommend")) {
									// 推荐区服
									List<AreaModel> list = new ArrayList<AreaModel>();
									JSONObject data_area = jsonObj
											.getJSONObject("recommend");
									if (data_area
											.has("list")) {
										JSONArray array = data_area
												.getJSONArray("list");
										if (array != null) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject data = array
														.getJSONObject(i);
												AreaModel area = AreaModel
														.fromJson(data);
												if (area != null) {
													list.add(area);
												}
											}
										}
									}
									data_recommend.put("list", list);
									if (data_area
											.has("currentPage")) {
										data_recommend
												.put("currentPage",
														data_area
																.getInt("currentPage"));
									}
									if (data_area
											.has("pageSize")) {
										data_recommend.put(
												"pageSize",
												data_area
														.getInt("pageSize"));
									}
									if (data_area
											.has("totalPage")) {
										data_recommend
												.put("totalPage",
														data_area
																.getInt("totalPage"));
									}
									if (data_area
											.has("totalRecord")) {
										data_recommend
												.put("totalRecord",
														data_area
																.getInt("totalRecord"));
									}
								}
								// Only the first recent entry is kept; a missing or empty recent
								// list leaves recentArea as it was.
								if (jsonObj.has("recent")) {
									JSONObject data_area = jsonObj
											.getJSONObject("recent");
									if (data_area
											.has("list")) {
										JSONArray array = data_area
												.getJSONArray("list");
										if (array != null && array.length() > 0) {
											recentArea = AreaModel
													.fromJson(array
															.getJSONObject(0));
										}
									}

								}
								// The pages are rebuilt only after a success code with a data
								// object; other replies leave them as they are.
								context.showArea();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after the try, so the bar goes away after a null result, a failed code or a
				// JSON error alike.
				ServerActivity.this.hideProgressBar();
			};
		}.start();
	}

	/**
	 * 其他区服数据
	 */
	private void showAreaOthers(final int index) {
		// index is a page index, 3 + i for type i. With no stored map, page 1 of the type is
		// fetched, and once loadAreaOthers has stored the map it calls back here and takes the
		// second branch.
		HashMap<String, Object> data_other = data_others.get(index);
		if (data_other == null || data_other.size() == 0) {
			// Page 3 maps to type 0, page 4 to type 1, and so on.
			TypeModel model = typeList.get(index - 3);
			if (model != null) {
				loadAreaOthers(model.getId(), 1, index);
			}
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Uses the page's own PullDownView with a new adapter over a new item list;
					// both are kept at index so that mUIHandler can append to them.
					PullDownView mPullDownView = (PullDownView) mViews
							.get(index);
					mPullDownView.setOnPullDownListener(context);
					ListView mListView = mPullDownView.getListView();
					mListView.setAdapter(null);
					List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
					SimpleAdapter mAdapter = new SimpleAdapter(
							ServerActivity.context,
							items,
							getResources().getIdentifier("telrolia_area_item",
									"layout", getPackageName()),
							new String[] { "areaName", "areaImg" },
							new int[] {
									getResources().getIdentifier(
											"telrolia_area_item_areaName", "id",
											getPackageName()),
									getResources().getIdentifier(
											"telrolia_area_item_img", "id",
											getPackageName()) });
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(context);
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// The footer is hidden when currentPage equals totalPage, with both counting 0
					// when absent.
					int page = (data_other.get("currentPage") == null ? 0
							: (Integer) data_other.get("currentPage"));
					int totalPages = (data_other.get("totalPage") == null ? 0
							: (Integer) data_other.get("totalPage"));
					if (page == totalPages) {
						mPullDownView.setHideFooter();
					}
					// Stored before loadOtherData sends rows, so the handler finds a list and an
					// adapter at this index.
					mAdapter_ohters.set(index,
							mAdapter);
					items_others.set(index, items);
					loadOtherData(index);
				}
			});
		}
	}

	/**
	 * Requests one page of a type list: listType carries the type id, currentPage the page number,
	 * and index the pager page whose data_others slot gets filled.
	 */
	private void loadAreaOthers(String listType, int currentPage, int index) {
		showProgressBar();
		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit);
		url.append("/operation/area/list.action");
		url.append("?");
		url.append("gameCode");
		url.append("=");
		url.append(TelroliaConfig.gameId);

		url.append("&");
		url.append("sessionId");
		url.append("=");
		url.append(User.sid);

		url.append("&");
		url.append("channelCode");
		url.append("=");
		url.append(TelroliaConfig.channel);

		url.append("&");
		url.append("clientType");
		url.append("=");
		url.append(TelroliaConfig.ctype);

		url.append("&");
		url.append("clientVersion");
		url.append("=");
		url.append(TelroliaConfig.version);

		url.append("&");
		url.append("listType");
		url.append("=");
		url.append(listType);

		url.append("&");
		url.append("pageSize");
		url.append("=");
		url.append(Constants.VALUE_PAGE_SIZE);

		url.append("&");
		url.append("currentPage");
		url.append("=");
		url.append(currentPage);

		Log.i("ServerActivity.loadAreaOthers", "url="
				+ url.toString().replace("sessionId=" + User.sid, "sessionId=***"));

		new Thread() {
			public void run() {
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadAreaOthers", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadAreaOthers", "读取分区列表失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = 0;
						if (jsonObject.has("code")) {
							errorcode = jsonObject
									.getInt("code");
						}
						if (errorcode == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (jsonObject.has("data")) {
								JSONObject jsonObj = jsonObject
										.getJSONObject("data");

							// A fresh map for each reply; it goes into the slot at index only when
							// the reply has a type section.
							HashMap<String, Object> data_other = new HashMap<String, Object>();
								if (jsonObj.has("type")) {
									// 其他区服
									List<AreaModel> list = new ArrayList<AreaModel>();
									JSONObject data_area = jsonObj
											.getJSONObject("type");
									if (data_area
											.has("list")) {
										JSONArray array = data_area
												.getJSONArray("list");
										if (array != null) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject data = array
														.getJSONObject(i);
												AreaModel area = AreaModel
														.fromJson(data);
												if (area != null) {
													list.add(area);
												}
											}
										}
									}
									data_other.put("list", list);
									if (data_area
											.has("currentPage")) {
										data_other
												.put("currentPage",
														data_area
																.getInt("currentPage"));
									}
									if (data_area
											.has("pageSize")) {
										data_other
												.put("pageSize",
														data_area
																.getInt("pageSize"));
									}
									if (data_area
											.has("totalPage")) {
										data_other
												.put("totalPage",
														data_area
																.getInt("totalPage"));
									}
									if (data_area
											.has("totalRecord")) {
										data_other
												.put("totalRecord",
														data_area
																.getInt("totalRecord"));
									}
									// Storing the map before calling showAreaOthers makes that
									// call take its rebuild branch rather than fetch again.
									data_others.set(index, data_other);
									context.showAreaOthers(index);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Hidden after every outcome, as in loadArea.
				ServerActivity.this.hideProgressBar();
			};
		}.start();
	}

	/**
	 * Turns the stored areas of page index into rows and sends them with arg1 set to index,
	 * posting the work to the UI thread from a new thread as the recommend and all builders do;
	 * nothing is sent for a missing map or an empty list.
	 */
	private void loadOtherData(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> data_other = data_others.get(index);
						if (data_other != null && data_other.size() > 0) {
							List<AreaModel> areas = (List<AreaModel>) data_other
									.get("list");
							if (areas != null && areas.size() > 0) {
								for (int i = 0; i < areas.size(); i++) {
									AreaModel area = areas.get(i);
									if (area != null) {
										HashMap<String, Object> data = new HashMap<String, Object>();
										data.put("areaName",
												area.getServerName());
										if (area.getServerStatus() == 0) {
											data.put(
													"areaImg",
													getResources()
															.getIdentifier(
																	"telrolia_service_close_icon",
																	"drawable",
																	getPackageName()));
										} else if (area.getServerStatus() == 1) {
											data.put(
													"areaImg",
													getResources()
															.getIdentifier(
																	"telrolia_service_protect_icon",
																	"drawable",
																	getPackageName()));
										} else if (area.getServerStatus() == 2) {
											data.put(
													"areaImg",
													getResources()
															.getIdentifier(
																	"telrolia_service_full_icon",
																	"drawable",
																	getPackageName()));
										} else if (area.getServerStatus() == 3) {
											data.put(
													"areaImg",
													getResources()
															.getIdentifier(
																	"telrolia_service_busy_icon",
																	"drawable",
																	getPackageName()));
										} else if (area.getServerStatus() == 4) {
											data.put(
													"areaImg",
													getResources()
															.getIdentifier(
																	"telrolia_service_fine_icon",
																	"drawable",
																	getPackageName()));
										}
										strings.add(data);
									}
								}
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_LOAD_DATA);
								msg.obj = strings;
								msg.arg1 = index;
								msg.sendToTarget();
							}
						}
					}

				});
			}
		}).start();

	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it is
	 * bound to the looper of the constructing thread, and messages sent from any thread are
	 * handled there. arg1 is the page index the rows belong to.
	 */
	public Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			final Object data = msg.obj;
			final int type = msg.arg1;
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
			case WHAT_DID_MORE:
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Rows are always appended: a first load follows a clear in the builders,
						// and WHAT_DID_MORE adds the next page after the rows already shown; an
						// empty list is ignored.
						if (data != null) {
							List<HashMap<String, Object>> strings = (List<HashMap<String, Object>>) data;
							if (!strings.isEmpty()) {
								if (type == 1) {
									items_recommend
											.addAll(strings);
									mAdapter_recommend.notifyDataSetChanged();
								} else if (type == 2) {
									items_all
											.addAll(strings);
									mAdapter_all.notifyDataSetChanged();
								} else {
									// For type pages the list and adapter come from the slots set
									// by showAreaOthers; rows are dropped while either slot is
									// still null.
									List<HashMap<String, Object>> items = items_others
											.get(type);
									SimpleAdapter mAdapter = mAdapter_ohters
											.get(type);
									if (items != null && mAdapter != null) {
										items.addAll(strings);
										mAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				});
				break;
			// Refresh messages carry no work.
			case WHAT_DID_REFRESH:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The area comes from the stored list of the page named by currentAreaLayout, and
				// that list grows with each loadMore page just as the rows do.
				AreaModel area = null;
				List<AreaModel> areas = null;
				if (currentAreaLayout == 1) {
					areas = (List<AreaModel>) data_recommend.get("list");
				} else if (currentAreaLayout == 2) {
					areas = (List<AreaModel>) data_all.get("list");
				} else {
					HashMap<String, Object> data_other = data_others.get(currentAreaLayout);
					if (data_other != null) {
						areas = (List<AreaModel>) data_other.get("list");
					}
				}
				if (areas != null && areas.size() > 0) {
					// position - 1 maps list position 1 to the first area and position 2 to the
					// second; a missing or empty list makes the tap do nothing.
					area = areas.get(position - 1);
				} else {
					return;
				}
				clickArea(area);
			}
		});
	}

	private void clickArea(final AreaModel area) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Status 0, 1 and 2 each show a notice and stop there; any other status goes on to
				// the version check.
				if (area != null) {
					if (area.getServerStatus() == 0) {
						Dialog dd = new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage("区服已关闭，请选择其他分区或查看最新公告相关信息。")
								.setPositiveButton("确定", null).show();
						// setCanceledOnTouchOutside(false) keeps a touch outside the dialog from
						// dismissing it.
						dd.setCanceledOnTouchOutside(false);
					} else if (area.getServerStatus() == 1) {
						Dialog dd = new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage("区服正在维护中，请选择其他分区或查看最新公告相关信息。")
								.setPositiveButton("确定", null).show();
						dd.setCanceledOnTouchOutside(false);
					} else if (area.getServerStatus() == 2) {
						Dialog dd = new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage("区服已爆满，请选择其他分区或查看最新公告相关信息。")
								.setPositiveButton("确定", null).show();
						dd.setCanceledOnTouchOutside(false);
					} else {
						// TelroliaConfig.version must be a plain integer string, or parseInt throws
						// NumberFormatException. Null counts as 0, so any positive minimum blocks.
						int version = Integer
								.parseInt(TelroliaConfig.version == null ? "0"
										: TelroliaConfig.version);
						// With version 5, minimum 3 and latest 7, the second branch runs, naming
						// V7 and letting the player still enter through the positive button. Below
						// the minimum only the notice shows, and no area is selected.
						if (version < area.getMinClientVersion()) {
							Dialog dd = new AlertDialog.Builder(context)
									.setTitle("温馨提示")
									.setMessage(
											"您的版本过低，请更新到V"
													+ area.getMinClientVersion()
													+ "以上版本，更多详情请查看公告。")
									.setPositiveButton("确定", null).show();
							dd.setCanceledOnTouchOutside(false);
						} else if (version < area.getLastClientVersion()) {
							Dialog dd = new AlertDialog.Builder(context)
									.setTitle("温馨提示")
									.setMessage(
											"有新的客户端版本V"
													+ area.getLastClientVersion()
													+ "，请到公告提示的地址更新。")
									.setPositiveButton("进入分区",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													selectArea(area);
												}
											})
									.setNegativeButton("返  回", null).show();
							dd.setCanceledOnTouchOutside(false);
						} else {
							// Version at or above the latest: the area is selected with no prompt.
							selectArea(area);
						}
					}
				}
			}
		});
	}

	private void selectArea(AreaModel area) {
		SPCallback spCallback;
		// The bundle copies the area's fields under these keys; a null area yields the failure
		// callback instead.
		if (area != null) {
			MsgBundle cb = new MsgBundle();
			cb.put("targetId", area.getAreaId());
			cb.put("targetName", area.getServerName());
			cb.put("targetURL", area.getServerUrl());
			cb.put("resourceURL", area.getResourceUrl());
			cb.put("targetVersion", area.getServerVersion());
			cb.put("miniCleintVersion", area.getMinClientVersion());
			cb.put("clientType", area.getClientType());
			cb.put("clientUpdateURL", area.getClientUpdateUrl());
			cb.put("targetState", area.getServerStatus());
			cb.put("lowestClientVersion", area.getLastClientVersion());
			cb.put("targetKey", area.getAreaKey());
			spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", cb);
		} else {
			spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, "区服不存在");
		}
		// 将回调消息发送
		TelroliaSDK.getController().sendMSG(spCallback);
		// Both outcomes finish the picker after the callback is sent.
		context.finish();
	}

	/**
	 * Pull-to-refresh does nothing; every list page calls setHideHeader.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Runs loadMore on a new thread; loadMore builds the URL there and starts its own request
	 * thread.
	 */
	@Override
	public void onMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadMore();
			}
		}).start();

	}

	private void loadMore() {
		// The tab being paged: its reply goes to it even when another tab is shown by then.
		final int index = currentAreaLayout;
		// cp is the last stored page. A missing currentPage counts as 1, and a type page with no
		// stored map counts as 0. The request asks for cp + 1, so a recommend list last at page 1
		// asks for page 2.
		int cp;
		String listType;
		String currentPage;
		if (index == 1) {
			// listType 2 goes with the recommend page and 1 with the all page, and their replies
			// are read from the recommend and area sections below.
			listType = "2";
			cp = (data_recommend.get("currentPage") == null ? 1
					: (Integer) data_recommend.get("currentPage"));
		} else if (index == 2) {
			listType = "1";
			cp = (data_all.get("currentPage") == null ? 1
					: (Integer) data_all.get("currentPage"));
		} else {
			// Type page 3 + i asks with the id of type i.
			TypeModel model = typeList.get(index
					- 3);
			if (model == null)
				return;
			listType = model.getId();
			HashMap<String, Object> dataOther = data_others
					.get(index);
			cp = 0;
			if (dataOther != null) {
				cp = (dataOther.get("currentPage") == null ? 1
						: (Integer) dataOther.get("currentPage"));
			}
		}
		currentPage = "" + (cp + 1);

		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit);
		url.append("/operation/area/list.action");
		url.append("?");
		url.append("gameCode");
		url.append("=");
		url.append(TelroliaConfig.gameId);

		url.append("&");
		url.append("sessionId");
		url.append("=");
		url.append(User.sid);

		url.append("&");
		url.append("channelCode");
		url.append("=");
		url.append(TelroliaConfig.channel);

		url.append("&");
		url.append("clientType");
		url.append("=");
		url.append(TelroliaConfig.ctype);

		url.append("&");
		url.append("clientVersion");
		url.append("=");
		url.append(TelroliaConfig.version);

		url.append("&");
		url.append("listType");
		url.append("=");
		url.append(listType);

		url.append("&");
		url.append("pageSize");
		url.append("=");
		url.append(Constants.VALUE_PAGE_SIZE);

		url.append("&");
		url.append("currentPage");
		url.append("=");
		url.append(currentPage);

		Log.i("ServerActivity.loadMore", "url="
				+ url.toString().replace("sessionId=" + User.sid, "sessionId=***"));
		new Thread() {
			public void run() {
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadMore", "result=" + result);
				if (result == null) {
					Log.i("ServerActivity.loadMore", "读取分区列表失败");
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = 0;
						if (jsonObject.has("code")) {
							errorcode = jsonObject
									.getInt("code");
						}
						if (errorcode == Constants.HTTP_LINK_CODE_SUCCESS) {
							if (jsonObject.has("data")) {
								JSONObject jsonObj = jsonObject
										.getJSONObject("data");

								// newlist gathers only this page's areas, which become the rows to
								// append, while list takes the same areas so that item taps can
								// index them.
								List<AreaModel> newlist = new ArrayList<AreaModel>();
								JSONObject data_area = new JSONObject();
								HashMap<String, Object> data_other = new HashMap<String, Object>();
								// data_area starts as an empty JSON object and data_other as a
								// fresh map; they switch to the reply section and the stored map
								// only when the reply carries this page's section.
								if (index == 1) {
									if (jsonObj
											.has("recommend")) {
										data_area = jsonObj
												.getJSONObject("recommend");
										data_other = data_recommend;
									}
								} else if (index == 2) {
									if (jsonObj
											.has("area")) {
										data_area = jsonObj
												.getJSONObject("area");
										data_other = data_all;
									}
								} else {
									if (jsonObj.has("type")) {
										data_area = jsonObj
												.getJSONObject("type");
										data_other = data_others
												.get(index);
									}
								}
								// Null when the paged type page has no stored data yet.
								if (data_other == null) {
									data_other = new HashMap<String, Object>();
								}
								// Areas are appended to the stored list in place, so it holds
								// every page fetched so far.
								List<AreaModel> list = (List<AreaModel>) data_other
										.get("list");
								if (list == null) {
									list = new ArrayList<AreaModel>();
								}
								if (data_area
										.has("list")) {
									JSONArray array = data_area
											.getJSONArray("list");
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject data = array
													.getJSONObject(i);
											AreaModel area = AreaModel
													.fromJson(data);
											if (area != null) {
												list.add(area);
												newlist.add(area);
											}
										}
									}
								}
								data_other.put("list", list);
								// page and totalPages stay 0 when the reply lacks them, which the
								// check below treats as the last page.
								int page = 0;
								int totalPages = 0;
								if (data_area
										.has("currentPage")) {
									data_other
											.put("currentPage",
													data_area
															.getInt("currentPage"));
									page = data_area
											.getInt("currentPage");
								}
								if (data_area
										.has("pageSize")) {
									data_other.put("pageSize", data_area
											.getInt("pageSize"));

								}
								if (data_area
										.has("totalPage")) {
									data_other.put("totalPage", data_area
											.getInt("totalPage"));
									totalPages = data_area
											.getInt("totalPage");
								}
								if (data_area
										.has("totalRecord")) {
									data_other
											.put("totalRecord",
													data_area
															.getInt("totalRecord"));
								}
								// Writes the map back to its field or slot; when the reply had the
								// section, this is the same map that was read.
								if (index == 1) {
									data_recommend = data_other;
								} else if (index == 2) {
									data_all = data_other;
								} else {
									data_others.set(index,
											data_other);
								}
								// Ends the fetch on the page that was paged, named by index rather
								// than by the tab now shown.
								PullDownView pullDownView = (PullDownView) mViews
										.get(index);
								// 刷新完成
								pullDownView.notifyDidMore();
								// With currentPage 4 of totalPage 4, the footer of that page is
								// hidden on the UI thread.
								if (page == totalPages) {
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											PullDownView pullDownView = (PullDownView) mViews
													.get(index);
											pullDownView.setHideFooter();
										}
									});
								}
								// Only the new areas become rows, and the handler appends them
								// after those already shown.
								if (newlist != null && newlist.size() > 0) {
									List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
									for (int i = 0; i < newlist.size(); i++) {
										AreaModel area = newlist.get(i);
										if (area != null) {
											HashMap<String, Object> tmpData = new HashMap<String, Object>();
											tmpData.put("areaName",
													area.getServerName());
											if (area.getServerStatus() == 0) {
												tmpData.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_close_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 1) {
												tmpData.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_protect_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 2) {
												tmpData.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_full_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 3) {
												tmpData.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_busy_icon",
																		"drawable",
																		getPackageName()));
											} else if (area.getServerStatus() == 4) {
												tmpData.put(
														"areaImg",
														getResources()
																.getIdentifier(
																		"telrolia_service_fine_icon",
																		"drawable",
																		getPackageName()));
											}
											strings.add(tmpData);
										}
									}
									Message msg = mUIHandler
											.obtainMessage(WHAT_DID_MORE);
									msg.obj = strings;
									// arg1 is the paged tab's page index, so the handler appends to
									// that page's list.
									msg.arg1 = index;
									msg.sendToTarget();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Every answer ends the fetch, a failed one too, so the tab can ask again.
				((PullDownView) mViews.get(index)).notifyDidMore();
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the ticker from posting to a finished activity, and the reset lets a
		// later showBulletin create a new timer.
		super.onDestroy();
		if (timer_bulletin != null) {
			timer_bulletin.cancel();
			timer_bulletin = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the exit callback and finishes without calling super.onBackPressed, the same
		// path the close button takes.
		SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER,
				"关闭区服列表");
		TelroliaSDK.getController().sendMSG(spCallback);
		context.finish();
	}

	// 内部类实现适配器
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Serves the views in mViews by position: instantiateItem adds the stored view to the
		 * pager and returns it as its key, destroyItem removes it, and isViewFromObject compares
		 * by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The count follows mViews, growing from 4 to n + 4 once n types are shown.
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	// 内部类实现ViewPagerListener
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Maps a selected page back to its tab. Blank edge pages bounce: page 0 goes to page 1,
		 * and page count + 3 goes to page count + 2, the last type page, so with 2 types page 5
		 * goes back to page 4.
		 */
		@Override
		public void onPageSelected(int p) {
			// count is the number of type buttons, 0 before types load; at that point page 3 is
			// the trailing blank, and a swipe to it returns to page 2.
			int count = 0;
			if (buttonList != null && buttonList.size() > 0) {
				count = buttonList.size();
			}
			if (p == 0) {
				mViewPager.setCurrentItem(1);
				currentAreaLayout = 1;
			} else if (p == 1) {
				// performClick checks the button, which runs onCheckedChanged when that tab was
				// not yet checked.
				mRadioButton_recommend.performClick();
				currentAreaLayout = 1;
			} else if (p == 2) {
				mRadioButton_all.performClick();
				currentAreaLayout = 2;
			} else if (p == count + 3) {
				// Moving back off the edge page records the last type page as the current one.
				mViewPager.setCurrentItem(count + 2);
				currentAreaLayout = count + 2;
			} else {
				if (buttonList != null && buttonList.size() > 0) {
					for (int i = 0; i < buttonList.size(); i++) {
						if (p == 3 + i) {
							buttonList.get(i).performClick();
							currentAreaLayout = 3 + i;
							break;
						}
					}
				}
			}
		}
	}

}
