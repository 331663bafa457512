/*
 * Linear layout that shows a title, read from the compound_switcher styleable, next to a
 * WpSpinner, and passes option lists and index queries through to that spinner.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.wp8.OnOptionSelectedListener;
import com.lansavik.baseui.view.wp8.WpSpinner;

public class CompoundSpinner extends LinearLayout{
	private TextView titleView;
	private WpSpinner spinner;
	private String[] options;
	public CompoundSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	private void initView(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, com.lansavik.baseui.R.styleable.compound_switcher);
		// Inflated without attaching so the row can be added as one child below; the title
		// attribute is applied before that.
		View item = LayoutInflater.from(context).inflate(com.lansavik.baseui.R.layout.item_configure_spinner, this, false);
			spinner = (WpSpinner)item.findViewById(com.lansavik.baseui.R.id.spinner01);
		titleView = (TextView)item.findViewById(com.lansavik.baseui.R.id.item_title);
		if (array != null) {
			titleView.setText(array.getString(com.lansavik.baseui.R.styleable.compound_switcher_switcherTitle));
			array.recycle();
		}
		if (item != null) {
			addView(item);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setShow(int show){
		spinner.setShow(show);
	}
	
	public void setOptions(String[] options){
		this.options=options;
		// Pairs the given labels with the fixed values 3, 5 and 10 and a SpinnerOptionsListener
		// bound to this view.
		spinner.setOptions(new int[]{3,5,10},this.options, new SpinnerOptionsListener(this));
	}
	/**
	 * Unlike setOptions, the caller supplies both the values and the listener.
	 */
	public void setOptionsAndValues(int[] values,String[] options,OnOptionSelectedListener listener){
		this.options=options;
		spinner.setOptions(values, options, listener);
	}
	/**
	 * Returns the spinner's selected position, not the value paired with it.
	 */
	public int getSelectId(){
		return spinner.getSelectedIndex();
	}

}
