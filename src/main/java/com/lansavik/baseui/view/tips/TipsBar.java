package com.lansavik.baseui.view.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * A one-line bar of tips laid over the top of a screen: a message and an action text in the accent
 * colour. It is attached to a parent, shown, and hidden again when a tap is not kept by the
 * {@link TipsBarListener}.
 */
public class TipsBar extends LinearLayout implements View.OnClickListener {

    private final TextView messageView;
    private final TextView actionView;
    private TipsBarListener listener;

    public TipsBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFF333333);

        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setOnClickListener(this);
        addView(messageView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        actionView = new TextView(context);
        actionView.setTextColor(ColorUtils.getInstance().getAccentColor());
        actionView.setPadding(padding, 0, 0, 0);
        actionView.setOnClickListener(this);
        addView(actionView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Adds the bar at the top of the parent, hidden until {@link #show()}. */
    public void attachTo(ViewGroup parent) {
        if (getParent() == null && parent != null) {
            parent.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setActionText(int resId) {
        actionView.setText(resId);
    }

    public void setListener(TipsBarListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        boolean keep = false;
        if (listener != null) {
            keep = v == actionView ? listener.onActionClick(v) : listener.onTipsClick(v);
        }
        if (!keep) {
            dismiss();
        }
    }
}
