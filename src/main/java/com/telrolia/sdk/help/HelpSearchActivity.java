/*
 * Shows a search as a running list. Each query is added as one entry, and each reply as a type 1
 * entry below it. initUI shows and adds the term from the intent and searches for it; the button
 * searches again with the text box's content. A reply shows the first match's content, with any
 * further matches as extra questions, or else a not-found message. Message 1 loads one question by
 * id and appends it the same way.
 */
package com.telrolia.sdk.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.sdk.help.adapter.HelpSearchAdapter;
import com.telrolia.sdk.help.api.HelpQuestionModel;
import com.telrolia.sdk.help.api.HelpSearchModel;
import com.telrolia.sdk.help.service.HelpService;
import com.telrolia.sdk.open.http.support.HttpResult;
import com.telrolia.sdk.open.http.support.ServiceResult;
import com.telrolia.sdk.open.tip.TipUtil;
import com.telrolia.sdk.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class HelpSearchActivity extends HelpBaseActivity{
	
	public static boolean isOpen = false;
	
	private String searchText;
	private ListView idListView;
	private HelpSearchAdapter listAdapter;
	private TextView idSearchTextView;
	private Button idSearchBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getLayout(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(getId("telrolia_help_search","layout"), null);
		return view;
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		idListView = (ListView) this.findViewById(getId("idListView","id"));
		searchText = getIntent().getStringExtra("searchText");
		idSearchTextView = (TextView) this.findViewById(getId("idSearchTextView", "id"));
		idSearchBtn = (Button) this.findViewById(getId("idSearchBtn", "id"));
		
		idSearchTextView.setText(searchText);
		
		// The first entry is the query itself, with no type set, unlike the replies, which set
		// type 1.
		HelpSearchModel search = new HelpSearchModel();
		search.setText(searchText);
		
		List<HelpSearchModel> list = new ArrayList<HelpSearchModel>();
		list.add(search);
		
		listAdapter = new HelpSearchAdapter(context, list, handler);
		idListView.setAdapter(listAdapter);
		
		// Runs before the button is wired, while searchText still holds the term from the intent.
		loadSearchList();
		
		idSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The searchText field is updated before loadSearchList, because that method reads
				// the field rather than taking a parameter. Blank text adds nothing.
				searchText = idSearchTextView.getText().toString();
				if(!Validator.isBlank(searchText)){
					HelpSearchModel search = new HelpSearchModel();
					search.setText(searchText);
					listAdapter.contentList.add(search);
					listAdapter.notifyDataSetChanged();
					idSearchTextView.setText("");
					idListView.setSelection(idListView.getBottom());
					loadSearchList();
				}
			}
		});
	}
	
	private void loadSearchList(){
		TipUtil.showProgress(context, "数据加载中...");
		HelpService.querySearchList(context,searchText,new ServiceResult() {
			@Override
			public void success(HttpResult httpResult) {
				TipUtil.hideProgress();
				@SuppressWarnings("unchecked")
				List<HelpQuestionModel> resultList = (List<HelpQuestionModel>)httpResult.getObj();
				// Each reply becomes one new entry; type 1 marks it as an answer rather than a
				// query.
				HelpSearchModel search = new HelpSearchModel();
				search.setType(1);
				if(resultList != null && resultList.size() != 0){
					HelpQuestionModel model = resultList.get(0);
					search.setText(model.getContent());
					search.setQuestionId(model.getQuestionId());
					// With matches, the first one gives the entry's text and id; a single match
					// hides the extra-question part, while more matches go to the extra list, so 3
					// results give matches 2 and 3 as extras.
					if(resultList.size() == 1){
						search.setHiddenExtraQuestion(true);
					}else{
						search.getExtraList().addAll(resultList.subList(1, resultList.size()));
					}
				}else{
					search.setText("没有找到您需要搜索的内容!");
					search.setHiddenExtraInfo(true);
				}
				listAdapter.contentList.add(search);
				listAdapter.notifyDataSetChanged();
				// The box is cleared again after the reply, as well as in the button handler.
				idSearchTextView.setText("");
				idListView.setSelection(idListView.getBottom());
			}
			@Override
			public void fail(HttpResult httpResult) {
				TipUtil.hideProgress();
				// A failed search is shown as a not-found entry in the list, where the other loads
				// show a tip.
				HelpSearchModel search = new HelpSearchModel();
				search.setText("没有找到您需要搜索的内容!");
				search.setType(1);
				search.setHiddenExtraInfo(true);
				listAdapter.contentList.add(search);
				listAdapter.notifyDataSetChanged();
				idSearchTextView.setText("");
				idListView.setSelection(idListView.getBottom());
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
				// obj is read through toString, so any object whose string form is the id will
				// work.
				String questionId = msg.obj.toString();
				TipUtil.showProgress(context, "数据加载中...");
				HelpService.findQuestionById(context,questionId,new ServiceResult() {
					@Override
					public void success(HttpResult httpResult) {
						TipUtil.hideProgress();
						HelpQuestionModel question = (HelpQuestionModel)httpResult.getObj();
						HelpSearchModel search = new HelpSearchModel();
						search.setType(1);
						search.setText(question.getContent());
						search.setQuestionId(question.getQuestionId());
						// A question looked up by id has no extra questions to list.
						search.setHiddenExtraQuestion(true);
						listAdapter.contentList.add(search);
						listAdapter.notifyDataSetChanged();
						idListView.setSelection(idListView.getBottom());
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
