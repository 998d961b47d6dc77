package com.telrolia.sdk.server;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Expects each item layout to be a LinearLayout whose children are subject at index 0, read status
 * at 1 and date at 2.
 */
public class BulletinItemAdapter extends SimpleAdapter {
	private int mColor;

	public BulletinItemAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The visited color is looked up by resource name once per adapter.
		mColor=context.getResources().getColor(context.getResources().getIdentifier("telrolia_visited","color",context.getPackageName()));

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The cast fails if the item layout's root is not a LinearLayout.
		LinearLayout contentView=(LinearLayout) view;
		TextView readstatusView = ((TextView) contentView.getChildAt(1));
		TextView subjectView = ((TextView) contentView.getChildAt(0));
		TextView dateView=(TextView) contentView.getChildAt(2);
		// already-read bulletins are shown in the visited color, others in the colors of the
		// read status view, which is never recolored, so a reused row loses the visited color
		if("1".equals(readstatusView.getText())){
			subjectView.setTextColor(mColor);
			dateView.setTextColor(mColor);
		}else{
			subjectView.setTextColor(readstatusView.getTextColors());
			dateView.setTextColor(readstatusView.getTextColors());
		}

		return view;
	}

}
