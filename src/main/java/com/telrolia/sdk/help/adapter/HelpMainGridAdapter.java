/*
 * Shows help categories in a grid, each cell showing a bulleted name, and opens the question list
 * for a category when it is tapped. getView reuses a recycled cell through ViewHolder and binds
 * the category at that position. The tap starts HelpListActivity with the category's id under the
 * "classifyId" extra.
 */
package com.telrolia.sdk.help.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolia.sdk.help.HelpListActivity;
import com.telrolia.sdk.help.api.HelpClassifyJsonModel;
import com.telrolia.sdk.help.util.HelpUtil;

import java.util.List;

public class HelpMainGridAdapter extends BaseAdapter {

    /**
     * The caller's list, held without copying.
     */
    public List<HelpClassifyJsonModel> contentList;

    private LayoutInflater inflater;

    private Context context;

    public HelpMainGridAdapter(Context context, List<HelpClassifyJsonModel> contentList) {
        this.contentList = contentList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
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
        ViewHolder viewHolder;

        // A holder is inflated and cached only when no recycled cell is given, because a recycled
        // cell already carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(HelpUtil.getId(context, "telrolia_help_main_grid_item", "layout"), null);
            viewHolder = new ViewHolder();
            viewHolder.idGridTextView = (TextView) convertView.findViewById(HelpUtil.getId(context, "idGridTextView", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HelpClassifyJsonModel help = this.contentList.get(position);

        viewHolder.idGridTextView.setText("\u2022 " + help.getClassifyName());
        // A fresh listener is set on each bind, replacing the one for the category the recycled
        // cell showed before.
        viewHolder.idGridTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpListActivity.class);

                intent.putExtra("classifyId", help.getClassifyId());

                // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity for this
                // start to work.
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView idGridTextView;
    }
}
