/*
 * Shows the FAQ screen: initData reads the raw faq resource as text, renders it as HTML with
 * Html.fromHtml, and puts the result into the faq_content TextView of layout_faq.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.RawResourceReader;
import com.lansavik.module.configure.R;

/**
 * 常见问题
 * 
 */
public class FaqFragment extends BaseWpFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_faq;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		TextView faqContent = (TextView) findView(R.id.faq_content);
		faqContent.setText(Html.fromHtml(RawResourceReader.readText(getActivity(), R.raw.faq)));
	}
}
