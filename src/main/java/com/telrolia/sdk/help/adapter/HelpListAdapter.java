/*
 * Shows a list of help questions, with one highlighted as checked, and reports taps to the caller.
 * Rows are built in getInfiniteScrollListView, which reuses a recycled view through
 * QuestionViewHolder. onScrollNext passes the base class's next-page signal on to the
 * NewPageListener. The adapter keeps the caller's list rather than a copy, so the checked flags it
 * sets on a tap are visible to the caller. The Handler then gets a what-1 Message whose obj is the
 * tapped question's id.
 */
package com.telrolia.sdk.help.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.sdk.help.api.HelpQuestionModel;
import com.telrolia.sdk.help.util.HelpUtil;
import com.telrolia.sdk.open.ca.weixiao.widget.InfiniteScrollListAdapter;

import java.util.List;

public class HelpListAdapter extends InfiniteScrollListAdapter {

    /**
     * This is the same list object the caller passed in, so the caller's changes show once the
     * list view binds rows again.
     */
    public List<HelpQuestionModel> contentList;

    private LayoutInflater inflater;

    private Context context;

    private Handler handler;

    private NewPageListener newPageListener;


    public HelpListAdapter(Context context, List<HelpQuestionModel> contentList, Handler handler, NewPageListener newPageListener) {
        this.contentList = contentList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.handler = handler;
        this.newPageListener = newPageListener;
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no meaning for this list.
        return 0;
    }

    @Override
    protected void onScrollNext() {
        // With no listener set, reaching the end of the list does nothing.
        if (this.newPageListener != null) {
            this.newPageListener.onScrollNext();
        }
    }

    @Override
    public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // holder stored as the view's tag. Otherwise the holder from that tag is reused, which
        // avoids calling findViewById again.
        if (convertView == null) {
            convertView = this.inflater.inflate(HelpUtil.getId(context, "telrolia_help_list_item", "layout"), null);
            viewHolder = new QuestionViewHolder();
            viewHolder.idListLayout = (FrameLayout) convertView.findViewById(HelpUtil.getId(context, "idListLayout", "id"));
            viewHolder.idListTextView = (TextView) convertView.findViewById(HelpUtil.getId(context, "idListTextView", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }

        final HelpQuestionModel help = this.contentList.get(position);

        viewHolder.idListTextView.setText("\u2022 " + help.getTitle());

        // Both branches set the background and the text color, so a recycled row never keeps the
        // highlight of the question it showed before.
        if (help.isChecked()) {
            viewHolder.idListLayout.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_classify_item_selected", "drawable"));
            viewHolder.idListTextView.setTextColor(Color.parseColor("#3f1712"));
        } else {
            viewHolder.idListLayout.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_classify_item", "drawable"));
            viewHolder.idListTextView.setTextColor(Color.parseColor("#4d4d4d"));
        }

        viewHolder.idListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one question checked. The adapter does
                // not refresh itself here, so the new highlight appears only when rows are bound
                // again.
                for (int i = 0; i < contentList.size(); i++) {
                    contentList.get(i).setChecked(false);
                }

                help.setChecked(true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = help.getQuestionId();
                // handler must be non-null, or this throws NullPointerException on the tap.
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    static class QuestionViewHolder {
        FrameLayout idListLayout;
        TextView idListTextView;
    }


    /**
     * 新数据加载提示
     */
    public static abstract class NewPageListener {
        /**
         * 加载下一页
         */
        public abstract void onScrollNext();

        /**
         * 加载本页
         */
        public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);
    }
}
