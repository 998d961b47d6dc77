/*
 * Shows one category's help questions in an infinite-scroll list, with the text of a chosen
 * question above it. initUI reads the category id from the intent, starts at page 1 and loads that
 * page. Each scroll to the end advances the page, locks the adapter and loads again. Results are
 * appended to the adapter's list, and a page shorter than HelpService.PAGESIZE ends the list.
 * Choosing a question arrives as message 1 and loads its full content.
 */
package com.telrolia.sdk.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.sdk.help.adapter.HelpListAdapter;
import com.telrolia.sdk.help.api.HelpQuestionModel;
import com.telrolia.sdk.help.service.HelpService;
import com.telrolia.sdk.open.ca.weixiao.widget.InfiniteScrollListView;
import com.telrolia.sdk.open.http.support.HttpResult;
import com.telrolia.sdk.open.http.support.ServiceResult;
import com.telrolia.sdk.open.tip.TipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class HelpListActivity extends HelpBaseActivity{
	
	public static boolean isOpen = false;
	
	private InfiniteScrollListView idListView;
	private TextView idContentTextView;
	private HelpListAdapter listAdapter;

	private String classifyId;
	/**
	 * 1-based number of the last page requested; it is raised before a load and lowered again when
	 * a later page fails.
	 */
	private int currentPage;
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	private InfiniteScrollListView.StopPosition stopPosition = InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getLayout(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(getId("telrolia_help_list","layout"), null);
		return view;
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		this.currentPage = 1;
		
		classifyId = getIntent().getStringExtra("classifyId");
		
		idContentTextView = (TextView) this.findViewById(getId("idContentTextView", "id"));
		idListView = (InfiniteScrollListView) this.findViewById(getId("idListView","id"));
		
		idContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		idListView.setLoadingMode(loadingMode);
		idListView.setLoadingView(this.getLayoutInflater().inflate(getId("telrolia_help_loading_view_demo","layout"), null));
		
		// The list starts empty; rows come only from the appends in loadHelpList.
		listAdapter = new HelpListAdapter(context, new ArrayList<HelpQuestionModel>(), handler, new HelpListAdapter.NewPageListener() {
			@Override
			public void onScrollNext() {
				Log.i("", "onScrollNext=====================================");
				// The counter moves before the request so that loadHelpList asks for the new page;
				// the adapter is locked here and fail unlocks it.
				currentPage++;
				if(listAdapter != null){
					listAdapter.lock();
				}
				loadHelpList();
			}
			@Override
			public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		});
		idListView.setAdapter(listAdapter);
		
		loadHelpList();
	}
	
	private void loadHelpList(){
		TipUtil.showProgress(context, "数据加载中...");
		HelpService.queryHelpList(context,classifyId,currentPage,new ServiceResult() {
			@Override
			public void success(HttpResult httpResult) {
				TipUtil.hideProgress();
				@SuppressWarnings("unchecked")
				List<HelpQuestionModel> resultList = (List<HelpQuestionModel>)httpResult.getObj();
				// Pages are appended in the order their replies arrive.
				listAdapter.contentList.addAll(resultList);
				
				//第一页自动显示
				if(currentPage == 1 && resultList.size() > 0){
					String text = resultList.get(0).getContent();
					idContentTextView.setText(Html.fromHtml(text));
				}
				
				//判断是否还有更多
				if(resultList.size() == HelpService.PAGESIZE){
					listAdapter.notifyHasMore();
				}else{
					listAdapter.notifyEndOfList();
				}
			}
			@Override
			public void fail(HttpResult httpResult) {
				TipUtil.hideProgress();
				TipUtil.showTip(context, "数据加载失败");
				// A later page that failed is asked for again when the list is next scrolled to its end.
				if(currentPage > 1){
					currentPage--;
					listAdapter.unlock();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// obj must hold the question id as a String, or the cast throws.
				String questionId = (String)msg.obj;
				// Rows are redrawn at once, before the question's content arrives.
				listAdapter.notifyDataSetChanged();
				TipUtil.showProgress(context, "数据加载中...");
				HelpService.findQuestionById(context,questionId,new ServiceResult() {
					@Override
					public void success(HttpResult httpResult) {
						TipUtil.hideProgress();
						HelpQuestionModel question = (HelpQuestionModel)httpResult.getObj();
						idContentTextView.setText(Html.fromHtml(question.getContent()));
						// Scrolls back to the top so the new answer is read from its start,
						// whatever position the previous text was scrolled to.
						idContentTextView.scrollTo(0, 0);
					}
					@Override
					public void fail(HttpResult httpResult) {
						TipUtil.hideProgress();
						TipUtil.showTip(context, "数据加载失败");
					}
				});
				break;
			default:
				break;
		}
	}
}
