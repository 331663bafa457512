/*
 * Builds each row in code as a vertical LinearLayout holding the message and its time, and reuses
 * a recycled row by taking back its two children by index. Every bind sets the text, background,
 * time and alignment again, so a reused row carries nothing over from its earlier message.
 */
package com.lansavik.module.configure.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.configure.bean.FeedbackItem;

import java.util.List;

/**
 * The feedback conversation: the user's messages on the right in the theme color, the replies on
 * the left, each with its time below.
 */
public class ReplyAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedbackItem> replies;

    public ReplyAdapter(Context context, List<FeedbackItem> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row rather than a message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView content;
        TextView time;
        // Relies on the layout built below: child 0 is the message and child 1 is the time.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            content = (TextView) row.getChildAt(0);
            time = (TextView) row.getChildAt(1);
        } else {
            int pad = LocalDisplay.dp2px(8);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            content = new TextView(context);
            content.setPadding(pad, pad, pad, pad);
            content.setTextColor(0xFFFFFFFF);
            time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(0xFF888888);
            row.addView(content);
            row.addView(time);
        }
        FeedbackItem item = replies.get(position);
        content.setText(item.content);
        // User messages take the theme colour current at bind time; replies use dark grey.
        content.setBackgroundColor(item.fromUser
                ? ColorUtils.getInstance().getThemeColor() : 0xFF555555);
        // item.time is read as epoch milliseconds and shown with both date and time.
        time.setText(DateUtils.formatDateTime(context, item.time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // On the vertical row, this gravity moves both children to the end for the user and to the
        // start for replies.
        row.setGravity(item.fromUser ? Gravity.END : Gravity.START);
        return row;
    }
}
