package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.module.usercenter.R;

/**
 * The row of share tools on the share screen, one button for each tool the server names (the
 * tools come as one comma-separated string). A tap asks the listener first; when it does not take
 * the tap, the launcher is shared through the chosen app.
 */
public class ShareToolPanel implements View.OnClickListener {

    public interface Listener {
        /** Returns true when it handled the tap itself (for example by asking to log in). */
        boolean onBannerClick(View v);
    }

    private final ViewGroup container;
    private Listener listener;
    private Activity activity;

    public ShareToolPanel(ViewGroup container) {
        this.container = container;
    }

    public void setItems(String tools) {
        container.removeAllViews();
        if (TextUtils.isEmpty(tools)) {
            return;
        }
        LinearLayout row = new LinearLayout(container.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String tool : tools.split(",")) {
            String name = tool.trim();
            if (name.length() == 0) {
                continue;
            }
            TextView button = new TextView(container.getContext());
            button.setText(name);
            button.setTextColor(0xFFFFFFFF);
            int pad = (int) (8 * container.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(this);
            row.addView(button);
        }
        container.addView(row);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && listener.onBannerClick(v)) {
            return;
        }
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.application_name));
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_invite, activity.getPackageName()));
            activity.startActivity(Intent.createChooser(intent, ((TextView) v).getText()));
        }
    }
}
