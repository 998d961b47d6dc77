/*
 * Binds search results as two kinds of row: type-0 rows are plain headers, and any other type is
 * an answer row whose text is read as HTML. Row views come from the HelpSearchBaseAdapter helpers,
 * which reuse a recycled view only when it is of the kind needed. Answer rows can hide their
 * extra-info and related-question areas, send a solved or unsolved vote through
 * HelpService.solveQuestion, and list up to four related questions. Tapping a related question
 * sends the Handler a what-1 Message whose obj is that question's id.
 */
package com.telrolia.sdk.help.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrolia.sdk.help.api.HelpQuestionModel;
import com.telrolia.sdk.help.api.HelpSearchModel;
import com.telrolia.sdk.help.service.HelpService;
import com.telrolia.sdk.help.util.HelpUtil;

import java.util.List;

public class HelpSearchAdapter extends HelpSearchBaseAdapter {

    public List<HelpSearchModel> contentList;

    private LayoutInflater inflater;

    private Handler handler;


    public HelpSearchAdapter(Context context, List<HelpSearchModel> contentList, Handler handler) {
        this.contentList = contentList;
        // Sets the inherited context field, which the base helpers read to resolve layout and view
        // ids. It has to be set before the first getView call.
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

        final HelpSearchModel search = this.contentList.get(position);

        // The helpers return the holder and the view in a two-element array. Index 0 is the holder
        // and index 1 is the view to return, which differs from convertView when the recycled view
        // was of the other kind.
        if (search.getType() == 0) {
            SearchViewHolder viewHolder;

            Object[] obj = getHeaderViewHolder(convertView, this.inflater, parent);
            viewHolder = (SearchViewHolder) obj[0];
            convertView = (View) obj[1];

            // Header text is set as plain text and is not parsed as HTML.
            viewHolder.idSearchTextView.setText(search.getText());

        } else {
            final SearchContentViewHolder viewHolder;

            Object[] obj = getContentViewHolder(convertView, this.inflater, parent);
            viewHolder = (SearchContentViewHolder) obj[0];
            convertView = (View) obj[1];

            viewHolder.idSearchTextView.setText(Html.fromHtml(search.getText()));

            // Both areas are made visible first, so a recycled row hidden for an earlier answer
            // shows them again unless this answer hides them.
            viewHolder.idExtraInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.idExtraQuestionLayout.setVisibility(View.VISIBLE);

            if (search.isHiddenExtraInfo()) {
                viewHolder.idExtraInfoLayout.setVisibility(View.GONE);
            }

            if (search.isHiddenExtraQuestion()) {
                viewHolder.idExtraQuestionLayout.setVisibility(View.GONE);
            }

            // A recycled row may hold buttons disabled by an earlier tap. The disabled state lives
            // only on the views, so binding the row again re-enables both and gives them back the
            // look they were inflated with, which each button keeps as its tag.
            viewHolder.idSolveBtn.setEnabled(true);
            viewHolder.idUnSolveBtn.setEnabled(true);
            for (Button button : new Button[] {viewHolder.idSolveBtn, viewHolder.idUnSolveBtn}) {
                if (button.getTag() == null) {
                    button.setTag(button.getBackground());
                }
                button.setBackgroundDrawable((Drawable) button.getTag());
            }

            viewHolder.idSolveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The solve tap passes 1 and the unsolve tap passes 2, each with null as the
                    // last argument. Both buttons are disabled right afterwards, so one vote is
                    // sent per binding of the row.
                    HelpService.solveQuestion(context, search.getQuestionId(), 1, null);

                    viewHolder.idSolveBtn.setEnabled(false);
                    viewHolder.idUnSolveBtn.setEnabled(false);

                    // The solve button gets its selected look and the unsolve button its disabled
                    // look; the unsolve handler below sets the reverse pair.
                    viewHolder.idSolveBtn.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_btn_solve_selected", "drawable"));
                    viewHolder.idUnSolveBtn.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_btn_unsolve_disable", "drawable"));
                }
            });

            viewHolder.idUnSolveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpService.solveQuestion(context, search.getQuestionId(), 2, null);

                    viewHolder.idUnSolveBtn.setEnabled(false);
                    viewHolder.idSolveBtn.setEnabled(false);

                    viewHolder.idSolveBtn.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_btn_solve_disable", "drawable"));
                    viewHolder.idUnSolveBtn.setBackgroundResource(HelpUtil.getId(context, "telrolia_help_btn_unsolve_selected", "drawable"));
                }
            });

            // A recycled row still holds the earlier answer's related questions: all four slots
            // are cleared before this answer's are filled.
            for (TextView slot : new TextView[] {viewHolder.idExtraQuestionText1, viewHolder.idExtraQuestionText2,
                    viewHolder.idExtraQuestionText3, viewHolder.idExtraQuestionText4}) {
                slot.setText("");
                slot.setOnClickListener(null);
            }

            // Only the first four extras get a text slot, and items past index 3 are ignored.
            for (int i = 0; i < search.getExtraList().size(); i++) {
                // Each iteration has its own final model, so each slot's listener sends the id of
                // the question in that slot and not of the last one in the loop.
                final HelpQuestionModel model = search.getExtraList().get(i);

                // Index i picks the slot, from 0 for text 1 through 3 for text 4. Only slots with
                // an extra get text and a listener. For example, two extras fill slots 1 and 2,
                // while slots 3 and 4 stay empty and without a listener after the clearing above.
                if (i == 0) {
                    viewHolder.idExtraQuestionText1.setText(model.getTitle());
                    viewHolder.idExtraQuestionText1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the same message form as a question tap in HelpListAdapter:
                            // what 1, with the question id as obj.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.getQuestionId();
                            handler.sendMessage(msg);
                        }
                    });
                }

                if (i == 1) {
                    viewHolder.idExtraQuestionText2.setText(model.getTitle());
                    viewHolder.idExtraQuestionText2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.getQuestionId();
                            handler.sendMessage(msg);
                        }
                    });
                }

                if (i == 2) {
                    viewHolder.idExtraQuestionText3.setText(model.getTitle());
                    viewHolder.idExtraQuestionText3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.getQuestionId();
                            handler.sendMessage(msg);
                        }
                    });
                }

                if (i == 3) {
                    viewHolder.idExtraQuestionText4.setText(model.getTitle());
                    viewHolder.idExtraQuestionText4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.getQuestionId();
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        }

        // For either kind of row, the view returned is the one the helper supplied.
        return convertView;
    }

}
