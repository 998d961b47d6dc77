/*
 * Shows the user's recharge history as a list that loads more pages as it scrolls. initUI binds
 * the ListView inside a PullDownView to a SimpleAdapter over mChargeList and asks for page 1.
 * loadChargeHistory fetches each page on a worker thread and turns every JSON entry into a row
 * map, keyed by the same strings getItemKes lists. It then appends the page on the UI thread. The
 * paging values from each response are kept in mData, which onMore reads to decide whether to
 * fetch the next page or hide the footer. When the reported total is zero, an empty-state layout
 * replaces the list.
 */
package com.telrolia.sdk.userCenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值历史
 * 
 */
@SuppressLint("HandlerLeak")
public class ChargeListActivity extends UserCenterBaseActivity {
	private static final String TAG = "ChargeListActivity";
	private LinearLayout mLinearLayout;
	private SimpleAdapter mAdapter;
	private PullDownView mPullDownView;
	private ListView mListView;

	/**
	 * Paging values from the latest response that carried a non-empty list; every reader treats a
	 * missing key as 0.
	 */
	private HashMap<String, Object> mData = new HashMap<String, Object>();
	/**
	 * Backing list of the adapter, changed only by the addAll posted to the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mChargeList = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		mPullDownView = (PullDownView) findViewById(getId("telrolia_uc_listview", "id"));
		mLinearLayout = (LinearLayout) findViewById(getId("telrolia_uc_layout", "id"));
		// The empty-state layout stays hidden until a response leads to a total record count of 0.
		mLinearLayout.setVisibility(View.GONE);
		mPullDownView.setOnPullDownListener(mPullDownListener);
		// 取得ListView对象
		mListView = mPullDownView.getListView();
		// The from keys and the to ids pair by index, so each row map value is bound to the view
		// at the same position in getItemIds.
		mAdapter = new SimpleAdapter(mContext, mChargeList, mContext.getId("telrolia_uc_charge_item", "layout"), 
				getItemKes(), getItemIds()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView stateView = (TextView)v.findViewById(mContext.getId("telrolia_uc_charge_state", "id"));
				stateView.setTextColor(Color.rgb(255, 13, 13));
				// The text read back is the raw resultState that SimpleAdapter just bound, e.g.
				// "2" becomes the success label in green; any other value keeps its raw text in
				// red.
				String stateStr = stateView.getText().toString();
				if ("0".equals(stateStr)) {
					stateView.setText("未回调");
					stateView.setTextColor(Color.rgb(255, 13, 13));
				} else if ("1".equals(stateStr)) {
					stateView.setText("充值失败");
					stateView.setTextColor(Color.rgb(255, 13, 13));
				} else if ("2".equals(stateStr)) {
					stateView.setText("充值成功");
					stateView.setTextColor(Color.rgb(24, 195, 102));
				} else if ("3".equals(stateStr)) {
					stateView.setText("充值异常");
					stateView.setTextColor(Color.rgb(255, 13, 13));
				} else {
					stateView.setTextColor(Color.rgb(255, 13, 13));
				}
				return v;
			}
		};
		mListView.setAdapter(mAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		
		// Pages are 1-based; onMore requests currentPage + 1 after this.
		loadChargeHistory(1);
	}
	
	/**
	 * Fetches one page of 50 records on a new thread and maps its "list" entries to rows. It
	 * updates the mData paging values and posts the UI changes through runOnUiThread. A null
	 * result only shows a network toast.
	 */
	private void loadChargeHistory(final int currentPage) {
		new Thread() {
			public void run() {
				showProgressBar();
				String result = GritUtil.queryChargeHistory(currentPage, 50);
				Log.i(TAG, "loadChargeHistory,result="+result);
				if (result == null) {
					Log.i(TAG, "读取充值历史失败");
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					try {
						JSONObject responseJson = new JSONObject(result);
						// A response without "code" is treated as code 0, and its data is parsed
						// only if that equals the success constant.
						int code = 0;
						if (responseJson.has("code")) {
							code = responseJson.getInt("code");
						}
						if (responseJson.has("data") && code == Constants.HTTP_LINK_CODE_SUCCESS) {
							JSONObject jsonData = responseJson.getJSONObject("data");
							if (jsonData.has("list")) {
								JSONArray lists = jsonData.getJSONArray("list");
								if (lists != null && lists.length() > 0) {
									// The page is collected in its own list off the UI thread, so
									// mChargeList is never touched by the worker.
									final ArrayList<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();
									for (int i = 0; i < lists.length(); i++) {
										HashMap<String, Object> item = new HashMap<String, Object>();
										JSONObject json = lists.getJSONObject(i);
										if (json.has("passageCode")) {
											String passageCode = json.getString("passageCode");
											// Entries without passageCode get the generic
											// other-charge icon, the same as unknown codes in
											// getImageResource.
											item.put("telrolia_uc_image", getImageResource(passageCode));
										} else {
											item.put("telrolia_uc_image", ChargeListActivity.this.getId("telrolia_uc_other_charge", "drawable"));
										}
										
										if (json.has("passageName")) {
											item.put("telrolia_uc_charge_name", json.getString("passageName"));
										}
										
										if (json.has("time")) {
											item.put("telrolia_uc_charge_time", json.getString("time"));
										}
										if (json.has("order")) {
											item.put("telrolia_uc_charge_order", "订单号："+json.getString("order"));
										}
										
										if (json.has("areaName")) {
											item.put("telrolia_uc_charge_area", "充值区服："+json.getString("areaName"));
										}
										
										if (json.has("amount")) {
											// The integer amount is divided by 100.0 and shown as
											// a Double, e.g. 1999 becomes 19.99.
											item.put("telrolia_uc_charge_amount", json.getInt("amount") / 100.0);
										}
										
										if (json.has("resultState")) {
											item.put("telrolia_uc_charge_state", json.getString("resultState"));
										}
										
										page.add(item);
									}
								
									if (jsonData.has("currentPage")) {
										mData.put("currentPage", jsonData.getInt("currentPage"));
									}
									
									if (jsonData.has("pageSize")) {
										mData.put("pageSize", jsonData.getInt("pageSize"));
									}
									
									if (jsonData.has("totalPage")) {
										mData.put("totalPage", jsonData.getInt("totalPage"));
									}
									
									if (jsonData.has("totalRecord")) {
										mData.put("totalRecord", jsonData.getInt("totalRecord"));
									}
									
									// Read back from mData, so a value omitted by this response
									// keeps the one from an earlier page.
									final int currentPageNum = (Integer) (mData.get("currentPage") == null ? 0 : mData.get("currentPage"));
									final int totalPageNum = (Integer) (mData.get("totalPage") == null ? 0 : mData.get("totalPage"));
									mContext.runOnUiThread(new Runnable() {
										public void run() {
											// Example: page 3 of totalPage 3 hides the footer; if
											// totalPage was never sent, 1 != 0 and the footer
											// stays.
											if (currentPageNum == totalPageNum) {
												mPullDownView.setHideFooter();
											}
											mPullDownView.notifyDidMore();
											mChargeList.addAll(page);
											mAdapter.notifyDataSetChanged();
										}
									});
								}
								
								// Runs even when the list was empty. In that case mData was not
								// updated, so an empty first page reads 0 here and swaps in the
								// empty-state layout.
								int totalRecordNum = (Integer) (mData.get("totalRecord") == null ? 0 : mData.get("totalRecord"));
								if (totalRecordNum == 0) {
									mContext.runOnUiThread(new Runnable() {
										public void run() {
											mPullDownView.setVisibility(View.GONE);
											mLinearLayout.setVisibility(View.VISIBLE);
										}
									});
								}
							}
						} 
					} catch (JSONException e) {
						// A parse error is only printed; the fetch-ending steps below still run.
						e.printStackTrace();
					}
				}
				// Every answer ends the fetch, a failed one too, so the list can ask again.
				mPullDownView.notifyDidMore();
				hideProgressBar();
			};
		}.start();
	}
	
	// 上拉加载更多
	private PullDownView.OnPullDownListener mPullDownListener = new PullDownView.OnPullDownListener() {
		// Pull-to-refresh does nothing; the header is hidden in initUI.
		public void onRefresh() {
		}

		// Works out the next page on a new thread, and loadChargeHistory then starts another
		// thread for the request.
		public void onMore() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Example: currentPage 2 of totalPage 5 loads page 3, and 5 of 5 hides the
					// footer. Before any response both are 0, so the footer is hidden.
					int currentPageNum = (Integer) (mData.get("currentPage") == null ? 0 : mData.get("currentPage"));
					int totalPageNum = (Integer) (mData.get("totalPage") == null ? 0 : mData.get("totalPage"));
					if (currentPageNum < totalPageNum) {
						loadChargeHistory(currentPageNum + 1);
					} else {
						mPullDownView.setHideFooter();
					}
				}
			}).start();

		}
	};

	@Override
	public View getLayout(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(getId("telrolia_uc_charge_list", "layout"), null);
	}
	
	/**
	 * Row map keys, in the order that getItemIds must match.
	 */
	private String[] getItemKes(){
		String[] from = new String[]{"telrolia_uc_image", "telrolia_uc_charge_name",  
				"telrolia_uc_charge_time", "telrolia_uc_charge_order", "telrolia_uc_charge_area", 
				"telrolia_uc_charge_amount", "telrolia_uc_charge_state"};
		return from;
	}
	
	private int[] getItemIds() {
		int[] to = new int[]{getId("telrolia_uc_image", "id"), getId("telrolia_uc_charge_name", "id"),
				getId("telrolia_uc_charge_time", "id"), getId("telrolia_uc_charge_order", "id"),
				getId("telrolia_uc_charge_area", "id"), getId("telrolia_uc_charge_amount", "id"),
				getId("telrolia_uc_charge_state", "id")};
		return to;
	}
	
	/**
	 * A fixed set of passage codes each picks a named drawable, and any other non-blank code
	 * starting with "98" picks another one. Blank or unmatched codes fall back to the other-charge
	 * drawable.
	 */
	private int getImageResource(String passageCode) {
		int resourceId = 0;
		if ("6500".equals(passageCode) || "7100".equals(passageCode)) {
			resourceId =  getId("telrolia_uc_unionpay", "drawable");
		} else if ("9600".equals(passageCode) || "9601".equals(passageCode)) {
			resourceId = getId("telrolia_uc_alipay", "drawable");
		} else if ("7500".equals(passageCode)) {
			resourceId = getId("telrolia_uc_wechat", "drawable");
		} else if (!Validator.isBlank(passageCode) && passageCode.startsWith("98")) {
			resourceId = getId("telrolia_uc_yeepay", "drawable");
		} else {
			resourceId = getId("telrolia_uc_other_charge", "drawable");
		}
		return resourceId;
	}

	@Override
	protected String getTitleText() {
		// Title comes from the named string resource.
		return getText("telrolia_uc_charge");
	}
}
