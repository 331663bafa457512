/*
 * Draws a two-position slide switch whose thumb bitmap either rests at the left (off, DRAW_START),
 * rests at the right (on, DRAW_END), or follows the finger while it is dragged. onTouchEvent turns
 * a gesture into a drawType and invalidates, and onDraw paints the thumb and an optional fill
 * strip for that drawType. The field state keeps the last settled position, while drawType holds
 * what is currently drawn; the two are equal again after every release or cancel. On release the
 * settled value goes to the single listener, which each setOnTouchOverListener overload replaces.
 */
package com.lx.launcher.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.setting.view.SeekButtonListener;

public class SeekButton extends View{
	
	public static final int DRAW_START = 0;//初始化
	public static final int DRAW_TOUCH_DOWN = 1;//按下
	public static final int DRAW_TOUCH_MOVING = 2;//移动
	public static final int DRAW_END = 4;//结束

	private Context mContext = null;
	private int width;
	private int height;
	private Bitmap btn = null;
	
	private Paint paint;
	private Paint fontPaint = null;
	private int w;
	private int h = 0;
	private float px = 0;
	
	private int drawType = DRAW_START;
	public static final int THEME_BLACK = 10;
	public static final int THEME_WHITE = 20;
	private int themeColor = THEME_WHITE;
	private int fitColor = Color.WHITE;
	
	/**
	 * This is the last settled position, DRAW_START or DRAW_END. A plain tap toggles it, and a
	 * cancelled gesture falls back to it.
	 */
	private int state = DRAW_START;
	private OnTouchOverListener onTouchOverListener = null;
	
	public SeekButton(Context context) {
		this(context, null);
	}
	
	public SeekButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// themeColor still holds its initializer here, so a new switch always loads the white
		// thumb and background until setThemeColor swaps them.
		if(themeColor == THEME_BLACK) {
			btn = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.opcl_btm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_bbg);
		} else {
			btn = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.opcl_wtm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_wbg);
		}
		w = btn.getWidth();
		h = btn.getHeight();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		fontPaint = new Paint();
		fontPaint.setAntiAlias(true);
		fontPaint.setStyle(Paint.Style.FILL);
	}

	/** Whether a touch moves the switch; a disabled switch keeps its state. */
	private boolean touchEnabled = true;

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false refuses the down event, so no further events of that gesture reach this
		// view.
		if (!touchEnabled) {
			return false;
		}
		boolean flag = true;
		
		Log.v("myLog", "action = " + event.getAction());
		
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			px = event.getX();
			drawType = DRAW_TOUCH_DOWN;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			drawType = state;
			invalidate();
		} else if (action == MotionEvent.ACTION_UP) {
			// Without any accepted move since the press, the gesture is a tap, which toggles the
			// settled state.
			if (drawType == DRAW_TOUCH_DOWN) {
				if (state==DRAW_START) {
					drawType = DRAW_END;
				}else {
					drawType = DRAW_START;
				}
			} else if (drawType == DRAW_TOUCH_MOVING) {
				// A drag settles by the half of the view in which the finger is released: with a
				// width of 100, release at x 40 turns the switch off and release at x 60 turns it
				// on. Here width is the value read in the last onDraw.
				if (event.getX() < width / 2) {
					drawType = DRAW_START;
				} else {
					drawType = DRAW_END;
				}
			}
			state = drawType;
			invalidate();
			if(onTouchOverListener != null) {
				onTouchOverListener.onTouchOver(drawType);
			}
		} else if(action == MotionEvent.ACTION_MOVE) {
			if (isMoving(event.getX())) {
				drawType = DRAW_TOUCH_MOVING;
				invalidate();
			}
		} else{
			flag = super.onTouchEvent(event);
		}
		// Returning true for down, move, up and cancel keeps this view receiving the whole
		// gesture.
		return flag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		switch (drawType) {
		case DRAW_START:
			canvas.drawBitmap(btn, 0, (height - h) / 2, paint);
			break;
		case DRAW_TOUCH_MOVING:
			if (fitColor != -1) {
				// The strip runs from x 4 to the thumb's left edge plus 1. It is drawn only once
				// that edge is beyond 3, so the rectangle's width is always positive.
				if(px - w /2 > 3){
					fontPaint.setColor(fitColor);
					Rect fillRect = new Rect(4, 7, (int) px
							- w / 2 + 1, height - 7);
					canvas.drawRect(fillRect, fontPaint);
				}
			}
			canvas.drawBitmap(btn, px - w / 2, (height - h) / 2, paint);
			break;
		case DRAW_END:
			if (fitColor != -1){
				fontPaint.setColor(fitColor);
				Rect fillRect = new Rect(4, 7, width - w,
						height - 7);
				canvas.drawRect(fillRect, fontPaint);
			}
			canvas.drawBitmap(btn, width - w, (height - h) / 2, paint);
			break;
		}
	}
	
	private boolean isMoving(float x) {
		boolean moved = false;
		if (Math.abs(x - px) > 5) {
			// A move counts only after more than 5 pixels from the last accepted x, and only while
			// the whole thumb stays inside the view. With a thumb 40 wide and a view 100 wide, x
			// must lie between 20 and 80; outside that range px stays put, so the thumb stops at
			// the edge.
			if (x >= w / 2 && x <= width - w / 2) {
				px = x;
				moved = true;
			}
		}
		return moved;
	}

	public void setOnTouchOverListener(OnTouchOverListener onTouchOverListener) {
		this.onTouchOverListener = onTouchOverListener;
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
		if(themeColor == THEME_BLACK) {
			btn = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.opcl_btm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_bbg);
		} else {
			btn = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.opcl_wtm)).getBitmap();
			setBackgroundResource(R.drawable.opcl_wbg);
		}
		// w and h are read again so that onDraw's centering and isMoving's range match the new
		// bitmap.
		w = btn.getWidth();
		h = btn.getHeight();
	}

	public void setFitColor(int fitColor) {
		this.fitColor = fitColor;
	}

	public void setState(int state) {
		this.state = state;
		// Both fields are set so that the next draw shows this position with no drag in progress.
		drawType = state;
	}

	/** On, at the right end, or off. The view is neither redrawn nor is the listener notified. */
	public void setState(boolean on) {
		setState(on ? DRAW_END : DRAW_START);
	}

	/** The listener is told, on each release, the switch and whether it ended on. */
	public void setOnTouchOverListener(final SeekButtonListener listener) {
		this.onTouchOverListener = new OnTouchOverListener() {
			@Override
			public void onTouchOver(int state) {
				listener.onStateChanged(SeekButton.this, state == DRAW_END);
			}
		};
	}

	/** The listener is told, on each release, whether the switch ended on. */
	public void setOnTouchOverListener(final com.lx.launcher.setting.view.OnTouchOverListener listener) {
		this.onTouchOverListener = new OnTouchOverListener() {
			@Override
			public void onTouchOver(int state) {
				listener.onSwitched(state == DRAW_END);
			}
		};
	}

	public interface OnTouchOverListener {
		public void onTouchOver(int state);
	}

}
