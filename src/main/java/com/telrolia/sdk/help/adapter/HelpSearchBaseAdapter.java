/*
 * Supplies the row views for the search list: one layout for header rows and one for answer rows,
 * each with its own holder. A subclass overrides the BaseAdapter methods, which here return an
 * empty default with no views, and calls getHeaderViewHolder or getContentViewHolder from its
 * getView. Each holder is stored as a keyed tag under its own layout's id, so a recycled view is
 * reused only when it carries the holder for the kind being asked for. The subclass must set the
 * context field before these helpers run, since every id is resolved through it.
 */
package com.telrolia.sdk.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.sdk.help.util.HelpUtil;

public class HelpSearchBaseAdapter extends BaseAdapter {

    /**
     * Set by subclasses; every layout and view id lookup below goes through it.
     */
    protected Context context;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * With the default single view type, a list can hand back a view of either kind. Reading the
     * tag under the header layout's id returns null for an answer view, and in that case a new
     * header is inflated instead of the wrong layout being reused.
     */
    protected Object[] getHeaderViewHolder(View convertView, LayoutInflater inflater, ViewGroup parent) {
        SearchViewHolder viewHolder;

        if (convertView == null) {
            return getHeaderConvertView(inflater, parent);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag(HelpUtil.getId(context, "telrolia_help_search_question_list_item", "layout"));
            if (viewHolder == null || viewHolder.idSearchTextView == null) {
                return getHeaderConvertView(inflater, parent);
            } else {
                return new Object[]{viewHolder, convertView};
            }
        }
    }

    private Object[] getHeaderConvertView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(HelpUtil.getId(context, "telrolia_help_search_question_list_item", "layout"), null);
        SearchViewHolder viewHolder = new SearchViewHolder();
        viewHolder.idSearchTextView = (TextView) convertView.findViewById(HelpUtil.getId(context, "idSearchTextView", "id"));
        // A keyed setTag needs an app resource id as its key. The layout id serves that purpose
        // and keeps header and answer holders under different keys.
        convertView.setTag(HelpUtil.getId(context, "telrolia_help_search_question_list_item", "layout"), viewHolder);

        return new Object[]{viewHolder, convertView};
    }

    /**
     * This is the same check as for headers, keyed by the answer layout's id, so a header view
     * passed in is never reused as an answer row.
     */
    protected Object[] getContentViewHolder(View convertView, LayoutInflater inflater, ViewGroup parent) {
        SearchContentViewHolder viewHolder;

        if (convertView == null) {
            return getContentConvertView(inflater, parent);
        } else {
            viewHolder = (SearchContentViewHolder) convertView.getTag(HelpUtil.getId(context, "telrolia_help_search_content_list_item", "layout"));
            if (viewHolder == null || viewHolder.idSearchTextView == null) {
                return getContentConvertView(inflater, parent);
            } else {
                return new Object[]{viewHolder, convertView};
            }
        }
    }

    private Object[] getContentConvertView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated with a null parent, so the view is not attached here; the list
        // attaches the returned view.
        View convertView = inflater.inflate(HelpUtil.getId(context, "telrolia_help_search_content_list_item", "layout"), null);
        SearchContentViewHolder viewHolder = new SearchContentViewHolder();
        viewHolder.idSearchTextView = (TextView) convertView.findViewById(HelpUtil.getId(context, "idSearchTextView", "id"));
        viewHolder.idExtraInfoLayout = (LinearLayout) convertView.findViewById(HelpUtil.getId(context, "idExtraInfoLayout", "id"));
        viewHolder.idExtraQuestionLayout = (LinearLayout) convertView.findViewById(HelpUtil.getId(context, "idExtraQuestionLayout", "id"));
        viewHolder.idExtraQuestionText1 = (TextView) convertView.findViewById(HelpUtil.getId(context, "idExtraQuestionText1", "id"));
        viewHolder.idExtraQuestionText2 = (TextView) convertView.findViewById(HelpUtil.getId(context, "idExtraQuestionText2", "id"));
        viewHolder.idExtraQuestionText3 = (TextView) convertView.findViewById(HelpUtil.getId(context, "idExtraQuestionText3", "id"));
        viewHolder.idExtraQuestionText4 = (TextView) convertView.findViewById(HelpUtil.getId(context, "idExtraQuestionText4", "id"));
        viewHolder.idSolveBtn = (Button) convertView.findViewById(HelpUtil.getId(context, "idSolveBtn", "id"));
        viewHolder.idUnSolveBtn = (Button) convertView.findViewById(HelpUtil.getId(context, "idUnSolveBtn", "id"));
        convertView.setTag(HelpUtil.getId(context, "telrolia_help_search_content_list_item", "layout"), viewHolder);

        return new Object[]{viewHolder, convertView};
    }

    /**
     * Holds the header row's text view.
     */
    static class SearchViewHolder {
        TextView idSearchTextView;
    }

    /**
     * Holds the answer row's text, its two hideable areas, four related-question slots and the two
     * vote buttons.
     */
    static class SearchContentViewHolder {
        TextView idSearchTextView;
        LinearLayout idExtraInfoLayout;
        LinearLayout idExtraQuestionLayout;
        TextView idExtraQuestionText1;
        TextView idExtraQuestionText2;
        TextView idExtraQuestionText3;
        TextView idExtraQuestionText4;
        Button idSolveBtn;
        Button idUnSolveBtn;
    }

}
