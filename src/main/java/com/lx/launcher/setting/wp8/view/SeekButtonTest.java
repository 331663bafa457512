/*
 * Draws a two-position slide switch: a knob bitmap sits at the left edge in the start state or the
 * right edge in the end state, over a themed background. In onTouchEvent, a tap flips the state,
 * while a drag moves the knob with the finger through isMoving and, on release, snaps it to the
 * half of the view where the finger ended. onDraw paints from the drawType and px values that
 * touch handling sets, and caches the view size that touch handling reads back. On each release
 * the listener hears whether the switch ended in the end state.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;

public class SeekButtonTest extends View
{
	
	public static final int DRAW_START=0;
	public static final int DRAW_TOUCH_DOWN=1;
	public static final int DRAW_TOUCH_MOVING=2;
	public static final int DRAW_END=4;
	
	public static final int THEME_BLACK=10;
	public static final int THEME_WHITE=20;

	private Context mContext=null;
	private Bitmap btn = null;
	private Paint paint,fontPaint=null;
	
	private int w, h = 0;
	private int padding;
	private float px = 0;
	private int width,height;
	/**
	 * drawType picks what onDraw paints and may hold a transient touch value; state only ever
	 * holds DRAW_START or DRAW_END and is what a cancel falls back to.
	 */
	private int drawType=DRAW_START;
	private int themeColor=THEME_WHITE;
	/**
	 * -1 means no fill behind the knob; as an ARGB int it is also opaque white, so that color
	 * cannot serve as the fill.
	 */
	private int fitColor=-1;
	private int state = DRAW_START;		//记录本控件的逻辑状态   start还是end
	
	private OnTouchOverListener onTouchOverListener = null;

	
	public SeekButtonTest(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	    this.mContext=context;
	    // Field initializers have already set themeColor to THEME_WHITE, so construction always
	    // loads the white set; the black set comes only through setThemeColor.
	    if(themeColor==THEME_BLACK){
	    	btn = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.opcl_btm)).getBitmap();
			this.setBackgroundResource(R.drawable.opcl_bbg);
	    }else{
	    	btn = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.opcl_wtm)).getBitmap();
			this.setBackgroundResource(R.drawable.opcl_wbg);
	    }
	    w = btn.getWidth();
		h = btn.getHeight();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		
		fontPaint=new Paint();
		fontPaint.setAntiAlias(true);
		fontPaint.setStyle(Paint.Style.FILL);
		padding = (int) ViewHelper.getDimension(context, 5);
	}

	public SeekButtonTest(Context context)
	{
		this(context, null);

	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result=true;
		Log.v("myLog", "action = " + event.getAction());
		boolean triggerOver = false;
		int action=event.getAction();
		
		if(action==MotionEvent.ACTION_DOWN)
		{
			// Only the finger x is recorded and nothing is invalidated, so the knob is not redrawn
			// until a move or release.
			px = event.getX();
			drawType=DRAW_TOUCH_DOWN;
			result=true;
		}
		else if(action==MotionEvent.ACTION_CANCEL)
		{
			// A cancelled gesture restores the last settled position without calling the listener.
			drawType = state;
			invalidate();
		}
		else if(action==MotionEvent.ACTION_UP)
		{
			// A press with no accepted move is a tap and flips the state; a drag settles by the
			// half where the finger lifted, e.g. width 300 and release at x 140 gives DRAW_START.
			if (drawType == DRAW_TOUCH_DOWN) {
				if (state == DRAW_START) {
					drawType = DRAW_END;
				} else {
					drawType = DRAW_START;
				}
			} else if (drawType == DRAW_TOUCH_MOVING) {
				if (event.getX() < width / 2) {
					drawType = DRAW_START;
				} else {
					drawType = DRAW_END;
				}
			}
			state = drawType;

			invalidate();

			// The listener is called on every release, even when the state did not change.
			if (drawType == DRAW_END) {
				triggerOver = true;
			}
			if (onTouchOverListener != null) {
				onTouchOverListener.onTouchOver(this, triggerOver);
			}
			result=true;
			//didn't allow children to deal with motionEvents
		}
		else if(action==MotionEvent.ACTION_MOVE)
		{
			if(isMoving(event.getX()))
			{
				drawType=DRAW_TOUCH_MOVING;
				invalidate();
				result=true;
			}
			//didn't allow children to deal with motionEvents
		}else{
			// 其他情况进行正常的处理
			result = super.onTouchEvent(event);
		}
		
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Cached for onTouchEvent and isMoving; both stay 0 until the first draw.
		width=getWidth();
		height=getHeight();
		switch (drawType)
		{
			case DRAW_START:
				canvas.drawBitmap(btn, 0, (height- h) / 2, paint);
				break;
			case DRAW_TOUCH_MOVING:
				// The knob is centered on px; the fill runs from the left padding to the knob's
				// left edge and is skipped until that edge is more than 3 pixels in.
				if(fitColor!=-1 && (px-w/2>3)){
					fontPaint.setColor(fitColor);
					canvas.drawRect(new Rect(padding-1,padding, (int)px -w/2+1,height-padding), fontPaint);
				}
				canvas.drawBitmap(btn, px-w/2, (height- h) / 2, paint);
				break;
			case DRAW_END:
				if(fitColor!=-1){
					fontPaint.setColor(fitColor);
					canvas.drawRect(new Rect(padding-1,padding, width-w,height-padding), fontPaint);
				}
				canvas.drawBitmap(btn, width - w, (height - h) / 2, paint);
				break;

			default:
				break;
		}
	
		
	}
	
	/**
	 * A move counts only if it is more than 5 pixels from the last accepted x and keeps the whole
	 * knob inside the view, e.g. knob 60 wide in a 300 wide view allows x from 30 to 270. Only
	 * accepted moves update px.
	 */
	private boolean isMoving(float x)
	{
		boolean result=false;
		float dPx=Math.abs(x-px);
		if(dPx>5&&x>=w/2&&x<=width-w/2)
		{
			px=x;
			result=true;
		}
		return result;
	}
	

	public static interface OnTouchOverListener
	{
		public void onTouchOver(SeekButtonTest view, boolean triggerOver);
	}

	public void setOnTouchOverListener(OnTouchOverListener onTouchOverListener)
	{
		this.onTouchOverListener = onTouchOverListener;
	}
	
	/**
	 * Any value other than THEME_BLACK gives the white knob and background; the knob size is
	 * reread because positions depend on it.
	 */
	public void setThemeColor(int theme){
		this.themeColor=theme;
		if(themeColor==THEME_BLACK){
	    	btn = ((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.opcl_btm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_bbg);
	    }else{
	    	btn = ((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.opcl_wtm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_wbg);
	    }
	    w = btn.getWidth();
		h = btn.getHeight();
		
	}
	
	public void setFitColor(int fColor){
		this.fitColor=fColor;
	}
	
	/**
	 * Sets the settled state and drawn position together without invalidating or calling the
	 * listener.
	 */
	public void setState(boolean state)
	{
		this.state = state?DRAW_END:DRAW_START;
		this.drawType = this.state;
	}
}
