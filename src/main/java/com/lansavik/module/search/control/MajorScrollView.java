/*
 * Extends ScrollView to report scroll offsets and a scroll state to one listener, using the states
 * listed at notifyScrollState. Presses are reported at once. Releases and scroll changes only
 * schedule an idle report on a Handler, so idle arrives 300 ms after the last such event. On API
 * 16 and later, once a move strays past touch slop from the down point, the view intercepts
 * without asking ScrollView and takes the gesture from its children.
 */
package com.lansavik.module.search.control;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，增加滚动监听
 */
public class MajorScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener;
	private Handler handler;

	/**
	 * Raw screen position of the last ACTION_DOWN, compared with touchSlop on later moves.
	 */
	private int downX;
	private int downY;
	private int touchSlop;

	public MajorScrollView(Context context) {
		super(context);
		initHandler();
		touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MajorScrollView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initHandler();
		touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MajorScrollView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
		touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				if (scrollListener != null) {
					notifyScrollState(1);
				}
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				if (scrollListener != null) {
					notifyScrollState(2);
				}
				break;
			}
		}
		boolean intercept=true;
		boolean moved=false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX=(int)ev.getRawX();
					downY=(int)ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX=(int)ev.getRawX();
					int moveY=(int)ev.getRawY();
					// With touchSlop 8, a down at y 100 and a move at y 110 differ by 10, which is
					// more than 8, so moved is set and intercept stays true.
					if (Math.abs(moveX-downX)>touchSlop) {
						moved=true;
					}
					if (Math.abs(moveY-downY)>touchSlop) {
						moved=true;
					}
					break;
				default:
					break;
			}
			if (!moved) {
				intercept=super.onInterceptTouchEvent(ev);
			}
		} else{
			intercept=super.onInterceptTouchEvent(ev);
		}


		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				if (scrollListener != null) {
					notifyScrollState(2);
				}
				break;
			}
		}
		boolean result = false;
		// An exception from ScrollView's handling is printed, and the event then counts as
		// unhandled.
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Each change cancels and reschedules the idle report.
			notifyScrollState(2);
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
	}

	private void initHandler() {
		// The Handler binds to the looper of the thread that builds the view; its only message
		// reports state 0.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(0);
				}
			}
		};
	}
	
	// 状态：0 空闲，1 按下，2 松开或滚动中（300 毫秒内无新状态则转为 0）
	private void notifyScrollState(int scrollState) {
		if (scrollListener != null) {
			// Cancelling the pending idle message lets a new press or release replace it.
			handler.removeMessages(0);
			switch (scrollState) {
				case 0 :
				case 1 :
					scrollListener.onScrollStateChanged(scrollState);
					break;
				case 2 :
					handler.sendEmptyMessageDelayed(0, 300);
			}
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * 滚动监听的接口
	 */
	public interface OnScrollChangedListener {

		void onScrollChanged2(int x, int y, int oldX, int oldY);
		
		void onScrollStateChanged(int scrollState);
	}
}
