/*
 * Lists help types as tabs, and draws the checked type with the selected icon and text color.
 * getView binds each type through a cached TypeViewHolder. A tap makes that type the only checked
 * one and sends the Handler a what-1 Message carrying the type's classify list. The adapter itself
 * calls no refresh.
 */
package com.telrolia.sdk.help.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.sdk.help.api.HelpTypeJsonModel;
import com.telrolia.sdk.help.util.HelpUtil;

import java.util.List;

public class HelpMainListAdapter extends BaseAdapter {

    /**
     * The caller's list, held without copying, so checked flags set here are visible to the
     * caller.
     */
    public List<HelpTypeJsonModel> contentList;

    private Context context;

    private LayoutInflater inflater;

    private Handler handler;


    public HelpMainListAdapter(Context context, List<HelpTypeJsonModel> contentList, Handler handler) {
        this.contentList = contentList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.handler = handler;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder viewHolder;

        // The layout is inflated only when no recycled row is given; otherwise the holder kept in
        // the row's tag is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(HelpUtil.getId(context, "telrolia_help_main_list_item", "layout"), null);
            viewHolder = new TypeViewHolder();
            viewHolder.idListImageView = (ImageView) convertView.findViewById(HelpUtil.getId(context, "idListImageView", "id"));
            viewHolder.idListTextView = (TextView) convertView.findViewById(HelpUtil.getId(context, "idListTextView", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeViewHolder) convertView.getTag();
        }

        final HelpTypeJsonModel help = this.contentList.get(position);

        viewHolder.idListTextView.setText(help.getTypeName());

        // The icon and text color are set in both branches, so a recycled row cannot keep the
        // previous type's look.
        if (help.isChecked()) {
            viewHolder.idListImageView.setImageResource(HelpUtil.getId(context, "telrolia_help_tab_selected", "drawable"));
            viewHolder.idListTextView.setTextColor(Color.parseColor("#3f1712"));
        } else {
            viewHolder.idListImageView.setImageResource(HelpUtil.getId(context, "telrolia_help_tab_normal", "drawable"));
            viewHolder.idListTextView.setTextColor(Color.parseColor("#4d4d4d"));
        }

        viewHolder.idListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every type is unchecked before the tapped one is checked. For example, with
                // three types and the second checked, tapping the third leaves only the third
                // checked.
                for (int i = 0; i < contentList.size(); i++) {
                    contentList.get(i).setChecked(false);
                }

                help.setChecked(true);

                Message msg = new Message();
                msg.what = 1;
                // obj is the tapped type's classify list object itself; no copy is made here.
                msg.obj = help.getClassifyList();
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    static class TypeViewHolder {
        ImageView idListImageView;
        TextView idListTextView;
    }
}
