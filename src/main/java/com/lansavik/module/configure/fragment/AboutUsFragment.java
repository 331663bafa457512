/*
 * Fills an about screen with a version line and a body of HTML text. The version line joins the
 * app name with the version name, the version code, a fixed text and a manifest meta value. The
 * body is read from a raw resource and rendered with tappable links in the theme color. initData
 * looks up both views by id in the layout named by getLayoutId.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.RawResourceReader;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.entry.listener.EntryClickListener;
import com.lansavik.general.AppUtils;
import com.lansavik.module.configure.R;


public class AboutUsFragment extends BaseWpFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_aboutus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the service locator's injection on this fragment before any view work happens.
        ServiceLocator.inject(this);
    }

    @Override
    protected void initData() {
        TextView versionTextView = (TextView) findView(R.id.version);

        FragmentActivity activity = getActivity();
        StringBuilder builder = new StringBuilder();
        // Builds the suffix as space, "v", version name, "_", version code, then the fixed text
        // and the meta value read with 1000 as the third argument, all inside parentheses. For
        // example, name "1.2" and code 34 give " v1.2_34(...)".
        builder.append(" v").append(AppUtils.getVersionName(activity))
                .append("_").append(AppUtils.getVersionCode(activity))
                .append("(").append("17-2-9")
                .append(AppUtils.getMetaValue(activity, "xinyi_id", 1000)).append(")");

        versionTextView.setText(getString(R.string.application_name) + builder.toString());

        TextView contentTextView = (TextView) findView(R.id.aboutus_content);
        Spanned spanned = Html.fromHtml(RawResourceReader.readText(activity, R.raw.about));
        // The movement method is set so that the link spans produced by Html.fromHtml receive
        // touches.
        contentTextView.setMovementMethod(new ClickableLinkMovement());
        contentTextView.setText(spanned);
        contentTextView.setLinkTextColor(ColorUtils.getInstance().getThemeColor());

        // Taps on the version line go to an EntryClickListener, not to this fragment's own empty
        // onClick.
        versionTextView.setOnClickListener(new EntryClickListener());
    }

    @Override
    public void onClick(View v) {
    }

}
