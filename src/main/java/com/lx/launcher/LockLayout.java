/*
 * Hosts the lock screen: shows the time, weekday and date, and turns a vertical drag into either
 * an unlock or a spring-back. Touch input flows through onInterceptTouchEvent and onTouchEvent,
 * which move the view's own scroll offset while the finger is down and, on release, start the
 * Scroller with the custom interpolator. computeScroll then applies each animated offset frame by
 * frame. When the view slides fully up, a delayed runnable finishes the activity set with
 * setListenerAct. A self-reposting runnable keeps the clock text current while the view is
 * attached to a window.
 */
package com.lx.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lx.launcher.util.ToolClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class LockLayout extends FrameLayout {
	/**
	 * A release that leaves scrollY at or below this many pixels counts as a tap, and the view is
	 * nudged up to this height before bouncing back.
	 */
	static final int DEFAULT_DETAL = 43; // 默认上拉高度
	/**
	 * Upward fling speed in pixels per second, compared against the VelocityTracker's Y velocity,
	 * which is negative for upward motion.
	 */
	static final int SNAP_VELOCITY = 600; // 触发滚动的加速度

	private float mLastY; // 记录上次按下后，慢慢移动后的Y坐标
	private TextView mTime; // 时间控件
	private TextView mWeek; // 周控件，如星期二
	private TextView mDate; // 日期控件
	private SimpleDateFormat mDateFormat; // 格式化日期显示
	private VelocityTracker mTracker; // 速度捕捉器
	private MyInterpolator mInterpolator; // 自定义回弹器
	private Scroller mScroller; // 滚动器
	private boolean mBeingDrag; // 是否拖动状态
	private int mTouchSlop; // 去除误操作的误差值
	/**
	 * Pixels still to lift in the tap nudge; set on release to DEFAULT_DETAL minus scrollY and
	 * consumed 3 at a time by mBackRunnable.
	 */
	private int mDetal;

	private WPLockAct mListenAct;
	/**
	 * 时间更新器，每58秒执行一次
	 */
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposting before the update keeps the chain alive even if updateTime throws;
			// removeCallbacks in onDetachedFromWindow is what ends it.
			postDelayed(mTimeRunnable, 58000);
			updateTime();
		}
	};

	/**
	 * 分段回弹，第一阶段
	 * */
	private Runnable mBackRunnable = new Runnable() {

		@Override
		public void run() {
			// Lifts at most 3 px per run so the last step stops exactly at DEFAULT_DETAL; e.g.
			// mDetal 5 gives steps 3 then 2, ending at -1, and then tapScroll starts the bounce.
			int step = Math.min(mDetal, 3);
			mDetal -= 3;
			scrollBy(0, step);
			if (mDetal > 0) {
				post(mBackRunnable);
			} else {
				tapScroll();
			}

		}
	};

	public LockLayout(Context context) {
		super(context);
		initView();
	}

	public LockLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// '#' separates the fields so updateTime can split them. "HH" gives hours 00 to 23, so
		// midnight reads 00:mm.
		mDateFormat = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss", Locale.SIMPLIFIED_CHINESE);
		// Smallest move in pixels that counts as a drag rather than a tap.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mInterpolator = new MyInterpolator();
		mScroller = new Scroller(getContext(), mInterpolator);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// updateTime, defaultTheme and setTheme write to these views, so they only work after
		// inflation has run this method.
		mTime = (TextView) findViewById(R.id.act_lock_screen_time);
		mWeek = (TextView) findViewById(R.id.act_lock_screen_week);
		mDate = (TextView) findViewById(R.id.act_lock_screen_date);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs the update at once and schedules the next one, so the clock is correct as soon as
		// the view appears.
		mTimeRunnable.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mTimeRunnable);
		
	}

	/**
	 * 更新时间及相关信息
	 */
	public void updateTime() {
		String dateStr = mDateFormat.format(new java.util.Date());
		String month = dateStr.split("#")[1];
		String day = dateStr.split("#")[2];
		String time = dateStr.split("#")[3];
		Context context = getContext();
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so week is 0 for Sunday through 6 for
		// Saturday.
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String weekStr = ToolClass.getInstance().getWeek(week, context);
		// The leading zeros from "MM" and "dd" are dropped by parseInt before the text is looked
		// up, e.g. "05" becomes 5.
		day = ToolClass.getInstance().getDay(Integer.parseInt(day), context);
		month = ToolClass.getInstance().getMonth(Integer.parseInt(month), context);

		mDate.setText(month + context.getString(R.string.month) + day + context.getString(R.string.day));
		mWeek.setText(weekStr);
		mTime.setText(time);
	}

	public void setListenerAct(WPLockAct act) {
		mListenAct = act;
	}

	public void defaultTheme() {
		// The first child carries the wallpaper, so the layout must have a child at index 0.
		getChildAt(0).setBackgroundResource(R.drawable.bg_lock);
		mDate.setTextColor(Color.WHITE);
		mWeek.setTextColor(Color.WHITE);
		mTime.setTextColor(Color.WHITE);
	}

	/**
	 * 自定义壁纸
	 * 
	 * @param background
	 *            壁纸
	 * @param color
	 *            字体颜色
	 */
	public void setTheme(Bitmap background, int color) {
		// A null bitmap keeps the current background and changes only the text colour.
		if (background != null) {
			getChildAt(0).setBackgroundDrawable(new BitmapDrawable(background));
		}
		mDate.setTextColor(color);
		mWeek.setTextColor(color);
		mTime.setTextColor(color);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag is claimed, later moves go straight to onTouchEvent without checking the
		// slop again.
		if (action == MotionEvent.ACTION_MOVE && mBeingDrag) {
			return true;
		}
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mBeingDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = Math.abs(mLastY - y);
			if (delta > mTouchSlop) {
				// A move past the slop is taken from the children only while a scroll animation is
				// still running; otherwise children keep the gesture.
				mBeingDrag = !mScroller.isFinished();
			}
			break;
		default:
			mBeingDrag = false;
			break;
		}
		return mBeingDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(event);

		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive delta means the finger moved up, which raises the view by increasing
			// scrollY.
			int delta = (int) (mLastY - y);
			mLastY = y;
			if (delta < 0) {
				int scrollY = getScrollY();
				if (scrollY < 0) {
					break;
				}
				// Downward drags are clamped so scrollY never goes below 0: with scrollY 20 and
				// delta -50, dy is -20.
				int dy = Math.max(delta, -scrollY);
				if (dy < 0) {
					scrollBy(0, dy);
				}
			} else {
				// Upward drags are capped at the view height, so the content can slide at most one
				// full screen up.
				int dy = getHeight() - getScrollY();
				if (dy >= 0) {
					dy = Math.min(dy, delta);
					scrollBy(0, dy);
				}

			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int delay = 0;
			mTracker.computeCurrentVelocity(1000);
			Runnable pendingAction = null;
			int screenHeight = getHeight();
			int scrollY = getScrollY();
			// Unlocks on an upward fling faster than 600 px/s or when more than 2/5 of the height
			// is revealed; e.g. height 1000 and scrollY 500 passes because 500 > 400.
			if (mTracker.getYVelocity() < -SNAP_VELOCITY || getScrollY() > (screenHeight * 2 / 5)) {
				// The remaining distance doubles as the duration in ms, and the finish is posted
				// with the same delay so it runs as the slide ends.
				delay = screenHeight - scrollY;
				pendingAction = mUnLockRunnable;
				mInterpolator.setInterpolatorType(0);
				mScroller.startScroll(0, scrollY, 0, delay, delay);
				invalidate();
			} else {
				if (scrollY > DEFAULT_DETAL) {
					// Drags past 43 px but short of the unlock line bounce back to 0 over at least
					// 1800 ms using a bounce interpolator type.
					delay = Math.max(scrollY, 1800);
					mInterpolator.setInterpolatorType(1);
					mScroller.startScroll(0, scrollY, 0, -scrollY, delay);
					postInvalidate();
				} else {
					// Small moves or taps: e.g. scrollY 10 gives mDetal 33, so mBackRunnable lifts
					// 11 steps to 43 before tapScroll bounces down.
					mDetal = DEFAULT_DETAL - scrollY;
					pendingAction = mBackRunnable;
				}

			}
			if (pendingAction != null) {
				postDelayed(pendingAction, delay);
			}
			// The tracker is recycled on each release and obtained again on the next event.
			if (mTracker != null) {
				mTracker.recycle();
				mTracker = null;
			}
			break;
		}

		return true;
	}

	/**
	 * 模拟手指点击后并快速离开屏幕弹回模式
	 */
	private void tapScroll() {
		int delay;
		int toY = getScrollY();
		// Duration is at least 1000 ms; the animation always runs from 43 back to 0, whatever the
		// current offset.
		delay = Math.max(toY, 1000);
		mInterpolator.setInterpolatorType(3);
		mScroller.startScroll(0, 43, 0, -43, delay);
		postInvalidate();
	}

	Runnable mUnLockRunnable = new Runnable() {

		@Override
		public void run() {
			// Without a registered activity the unlock slide ends with nothing finished.
			if (mListenAct != null) {
				mListenAct.finish();
			}
		}
	};

	/**
	 * 滚动处理计算
	 */
	@Override
	public void computeScroll() {
		// The framework calls this during drawing; while the Scroller is active each frame sets
		// the offset and asks for another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			// 这里调用View的scrollTo()完成实际的滚动
			scrollTo(0, mScroller.getCurrY());
			// 必须调用该方法，否则不一定能看到滚动效果
			postInvalidate();
		}
	}

	/**
	 * Type 0 gives the plain accelerate-decelerate curve; any other type gives the bounce curve.
	 */
	class MyInterpolator extends AccelerateDecelerateInterpolator {
		private int mInterpolatorType = 0;

		public MyInterpolator() {
			super();
		}

		public void setInterpolatorType(int type) {
			mInterpolatorType = type;
		}

		/**
		 * One parabola segment of the bounce curve.
		 */
		private float bounce(float t) {
			return t * t * 8.0f;
		}

		public float getInterpolation(float t) {

			if (mInterpolatorType == 0) {
				return super.getInterpolation(t);
			}

			// _b(t) = t * t * 8
			// bs(t) = _b(t) for t < 0.3535
			// bs(t) = _b(t - 0.54719) + 0.7 for t < 0.7408
			// bs(t) = _b(t - 0.8526) + 0.9 for t < 0.9644
			// bs(t) = _b(t - 1.0435) + 0.95 for t >= 0.9644
			t *= 1.1226f;
			// Scaling t by 1.1226 makes t = 1 land on the last arc: 8 * (1.1226 - 1.0435)^2 + 0.95
			// is about 1.0, so the animation ends at its target after three dips.
			return t < 0.3535f ? bounce(t) : t < 0.7408f ? bounce(t - 0.54719f) + 0.7f
					: t < 0.9644f ? bounce(t - 0.8526f) + 0.9f : bounce(t - 1.0435f) + 0.95f;
		}
	}

}
