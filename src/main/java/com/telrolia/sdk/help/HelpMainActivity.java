/*
 * Entry screen of help. It loads all help types once, lists them, and fills the grid with the
 * first type's categories. A non-blank search term starts HelpSearchActivity with the term as the
 * searchText extra. Message 1 carries a new category list for the grid and redraws both views.
 */
package com.telrolia.sdk.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telrolia.sdk.help.adapter.HelpMainGridAdapter;
import com.telrolia.sdk.help.adapter.HelpMainListAdapter;
import com.telrolia.sdk.help.api.HelpClassifyJsonModel;
import com.telrolia.sdk.help.api.HelpTypeJsonModel;
import com.telrolia.sdk.help.service.HelpService;
import com.telrolia.sdk.open.http.support.HttpResult;
import com.telrolia.sdk.open.http.support.ServiceResult;
import com.telrolia.sdk.open.tip.TipUtil;
import com.telrolia.sdk.util.Validator;

import java.util.List;

/**
 * Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class HelpMainActivity extends HelpBaseActivity{
	
	public static boolean isOpen = false;
	
	private ListView idListView;
	private GridView idGridView;
	private HelpMainListAdapter listAdapter;
	private HelpMainGridAdapter gridAdapter;
	private Button idSendBtn;
	private EditText idSearchText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getLayout(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(getId("telrolia_help_index","layout"), null);
		return view;
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		idGridView = (GridView) this.findViewById(getId("idGridView","id"));
		idListView = (ListView) this.findViewById(getId("idListView","id"));
		
		idSendBtn = (Button) this.findViewById(getId("idSendBtn", "id"));
		idSearchText = (EditText) this.findViewById(getId("idSearchText", "id"));
		
		idSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input starts nothing; Validator.isBlank decides what counts as blank.
				if(!Validator.isBlank(idSearchText.getText().toString())){
					Intent intent  = new Intent(context, HelpSearchActivity.class);
					intent.putExtra("searchText",idSearchText.getText().toString());
					context.startActivity(intent);
				}
			}
		});
		
		loadTypeList();
	}
	
	private void loadTypeList(){
		TipUtil.showProgress(context, "数据加载中...");
		HelpService.queryTypes(context,new ServiceResult() {
			@Override
			public void success(HttpResult httpResult) {
				TipUtil.hideProgress();
				@SuppressWarnings("unchecked")
				List<HelpTypeJsonModel> resultList = (List<HelpTypeJsonModel>)httpResult.getObj();
				// Both adapters are built here, when the reply arrives, not in initUI; the list
				// adapter is given handler, and handleMessage below expects message 1 to carry a
				// category list.
				listAdapter = new HelpMainListAdapter(context,resultList,handler);
				idListView.setAdapter(listAdapter);
				// An empty reply leaves the grid without an adapter; otherwise the grid shows the
				// first type's categories, for example those of type A when the reply lists types
				// A and B.
				if(resultList.size() > 0){
					gridAdapter = new HelpMainGridAdapter(context, resultList.get(0).getClassifyList());
					idGridView.setAdapter(gridAdapter);
				}
			}
			@Override
			public void fail(HttpResult httpResult) {
				TipUtil.hideProgress();
				TipUtil.showTip(context, "数据加载失败");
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
				@SuppressWarnings("unchecked")
				List<HelpClassifyJsonModel> classifyList = (List<HelpClassifyJsonModel>)msg.obj;
				// A null list is ignored; otherwise the grid's list is replaced rather than
				// merged, and the type list is redrawn as well.
				if(classifyList != null){
					listAdapter.notifyDataSetChanged();
					gridAdapter.contentList = classifyList;
					gridAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
}
