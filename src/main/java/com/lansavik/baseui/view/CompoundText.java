/*
 * Linear layout that shows a title, a tips text and an optional color swatch, all filled from the
 * compound_text styleable attributes. setViewColor records the color it applies and makes the
 * swatch visible.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompoundText extends LinearLayout{
	private TextView titleView;
	private TextView tipsView;
	private View colorView;
	private int viewColor;
	public CompoundText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// Both text attributes are read from this array, and the swatch is shown only when
		// haveColorView is true; otherwise it keeps the visibility set in the layout.
		TypedArray array = context.obtainStyledAttributes(attrs, com.lansavik.baseui.R.styleable.compound_text);
		View item = LayoutInflater.from(context).inflate(com.lansavik.baseui.R.layout.item_configure_normal, this, false);
			titleView = (TextView)item.findViewById(com.lansavik.baseui.R.id.item_title);
			tipsView = (TextView)item.findViewById(com.lansavik.baseui.R.id.item_tips);
			colorView = item.findViewById(com.lansavik.baseui.R.id.view_color);
		
		if (array != null) {
			titleView.setText(array.getString(com.lansavik.baseui.R.styleable.compound_text_textTitle));
			tipsView.setText(array.getString(com.lansavik.baseui.R.styleable.compound_text_textContent));
			if (array.getBoolean(com.lansavik.baseui.R.styleable.compound_text_haveColorView, false)) {
				colorView.setVisibility(View.VISIBLE);
			}
		}
		// Recycled after use because TypedArray instances are pooled by the framework.
		array.recycle();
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
	
	public void setTips(String tips){
		tipsView.setText(tips);
	}
	
	public CharSequence getTips(){
		return tipsView.getText();
	}
	
	/**
	 * Only GONE is turned into VISIBLE; a swatch that is INVISIBLE stays hidden, although its
	 * color still changes.
	 */
	public void setViewColor(int color){
		this.viewColor = color;
		if(colorView.getVisibility() == View.GONE){
			colorView.setVisibility(View.VISIBLE);
		}
		colorView.setBackgroundColor(color);
	}
	
	/**
	 * Returns the last color passed to setViewColor, or 0 if it was never called; colors from XML
	 * are not reflected here.
	 */
	public int getViewColor(){
		return viewColor;
	}

}
