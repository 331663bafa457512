/*
 * Frame layout that inflates a title and a WpSeekBar into itself and forwards the seek bar's
 * progress changes to an OnProgressChangeListener, naming itself as the source. setTitle and
 * setProgress return this so calls can be chained.
 */
package com.lansavik.baseui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavik.baseui.view.wp8.WpSeekBar;

public class CompoundProgressBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
	
	private TextView titleView;
	private WpSeekBar seekBar;
	private OnProgressChangeListener listener;

	public CompoundProgressBar(Context context) {
		this(context, null);
	}

	public CompoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attaching to this view means the inflated children become this layout's own children,
		// and the returned root is this view.
		View root = LayoutInflater.from(context).inflate(com.lansavik.baseui.R.layout.item_configure_progressbar,this, true);
		titleView = (TextView)root.findViewById(com.lansavik.baseui.R.id.item_title);
		 seekBar=(WpSeekBar)root.findViewById(com.lansavik.baseui.R.id.seekBar);
		 if (seekBar != null) {
			 seekBar.setOnSeekBarChangeListener(this);
		 }
		
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CompoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
		// This constructor inflates nothing, so titleView and seekBar stay null and the setters
		// and getters would fail.
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public CompoundProgressBar setTitle(String title) {
		titleView.setText(title);
		return this;
	}
	
	public CompoundProgressBar setProgress(int progress) {
		seekBar.setProgress(progress);
		return this;
	}
	
	public void setMaxProgress(int max) {
		seekBar.setMax(max);
	}
	
	public void setOnChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The identity check ignores callbacks coming from any seek bar other than the one
		// inflated here.
		if (listener != null && this.seekBar == seekBar) {
			listener.onProgressChanged(this,progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public WpSeekBar getSeekBar(){
		return this.seekBar;
	}
	
	/**
	 * Reads the seek bar directly rather than caching the value, so it always matches what the
	 * user last set.
	 */
	public int getProgress(){
		return this.seekBar.getProgress();
	}
	
}
