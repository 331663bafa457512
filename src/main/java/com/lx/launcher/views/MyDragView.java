/*
 * Shows a floating image of a grid cell while it is dragged. addView turns the cell into a bitmap
 * inside a panel that also holds setting and delete labels, sizes the image view over the cell and
 * records where inside the cell it was touched. onDrag then moves the image with the pointer,
 * goBack animates it back to the cell, and releaseWindow hides it. addView must run before onDrag
 * or goBack, because they read mCellInfo and the stored offsets.
 */
package com.lx.launcher.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.LauncherAct;
import com.lx.launcher.R;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.entity.CellLayoutParams;
import com.lx.launcher.util.MyCallback;

//拖拽视图
public class MyDragView {
	/**
	 * Offset of the touch point inside the dragged cell, set in addView and subtracted in onDrag
	 * and goBack so the cell keeps the same spot under the finger.
	 */
	private int mLastX,mLastY;
	private ImageView mDragView;//拖拽的view
	private Activity mAct;//Activity
	private CellInfo mCellInfo;
	private View mMainView;
	private TextView mImgDel,mImgSetting;
	/**
	 * False when the setting label is hidden; passed to Controller on each touch down.
	 */
	private boolean isShow = true;
	public boolean isDraging = false;
	private LinearLayout mContain;
	private MyCallback mCallback;
	/**
	 * Scroll value at addView time, so goBack can correct for scrolling that happened during the
	 * drag.
	 */
	private int mLastScroll;
	public MyDragView(Activity act, ImageView view) {
		mAct = act;
		mDragView = view;	
		mDragView.setVisibility(View.VISIBLE);
		mMainView = LayoutInflater.from(act).inflate(R.layout.win_drag_view, null);
		mImgSetting = (TextView) mMainView.findViewById(R.id.launcher_win_setting);
		mImgDel = (TextView) mMainView.findViewById(R.id.launcher_win_del);
		mContain = (LinearLayout) mMainView.findViewById(R.id.launcher_win_contain);
	}
	
	public void setCallback(MyCallback back) {
		mCallback = back;
	}

	//将拖拽的CellView转换成图片
	public void addView(CellInfo cellInfo, int scrollY) {
		mLastScroll = scrollY;
		//只有拖拽的格子变了才重新处理
		if(mCellInfo != cellInfo) {			
			this.mCellInfo = cellInfo;	
			CellView cellView = (CellView) cellInfo.cell;
			if (null != cellView) {
				cellView.isAnimationing = false;
				cellView.clearAnimation();
				if(cellView.screenID.equals("timeCellView")||cellView.getCellType()==3){//这些格子不能设置
					isShow = false;
					mImgSetting.setVisibility(View.INVISIBLE);
				}
				else{					
					isShow = true;
					mImgSetting.setVisibility(View.VISIBLE);
				}
				initDragView(cellView);//转换成图片	
				CellLayoutParams cellParams = (CellLayoutParams)cellView.getLayoutParams();
				// For example clickX 150 with cell x 100 gives mLastX 50.
				mLastX = cellInfo.clickX -cellParams.x;
				mLastY = cellInfo.clickY - cellParams.y ;
				// Cell y is in content coordinates; subtracting scrollY gives the on-screen top.
				show(cellParams.x,cellParams.y -scrollY);
			}
		}
	}
	private void initDragView(CellView cellView){
		mContain.removeAllViews();
		// Destroying the old cache first makes the snapshot show the cell's current look.
		cellView.destroyDrawingCache();
		cellView.setDrawingCacheEnabled(true);
		cellView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		Bitmap cellBitmap = cellView.getDrawingCache(true);
		ImageView cellImage = new ImageView(mAct);
		cellImage.setImageBitmap(cellBitmap);
		mContain.addView(cellImage);
		
		//测量当前视图大小
		mMainView.setDrawingCacheEnabled(true);
	    // The panel was inflated without a parent, so it is measured unconstrained and laid out by
	    // hand before its drawing cache can be built.
	    mMainView.measure(
	    	        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	    	        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    mMainView.layout(0, 0, mMainView.getMeasuredWidth(), mMainView.getMeasuredHeight());
	    mMainView.buildDrawingCache();
	    Bitmap bitmap = mMainView.getDrawingCache(true);		
		mDragView.setImageBitmap(bitmap);	
	}
	private void show(int x, int y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
		// 20 px wider and taller, with margins moved back by 10, so the image overhangs the cell
		// by 10 px on each side.
		lp.width = mCellInfo.cell.getWidth()+20;
		lp.height = mCellInfo.cell.getHeight()+20;
		lp.setMargins(x-10, y-10, 0, 0);
		mDragView.setLayoutParams(lp);
		((View)mDragView.getParent()).invalidate();//刷新图层
		if (null!=mCallback) {
			mCallback.callback(LauncherAct.isSelected);
		}
		//点击设置或删除
		mDragView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int curX = (int) event.getX();
				int curY = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Controller.getInstance().isSettingOrDel(curX,curY,mDragView.getWidth(),isShow);
					break;
				default:
					break;
				}
				// Returning false leaves the event to other handlers.
				return false;
			}
		});
	}
	public void onDrag(int x, int y) {
		mDragView.clearAnimation();
		// For example pointer x 300 with mLastX 50 puts the image's left edge at 250.
		x-=mLastX;
		y-=mLastY;
		mDragView.layout(x, y, x + mDragView.getWidth(), y + mDragView.getHeight());
		isDraging = true;
	}
	public void releaseWindow() {
		if (null!=this.mDragView) {
			mDragView.clearAnimation();
			mDragView.setVisibility(View.GONE);
		}
	}
	public void goBack(int x, int y,final int scroll) {
		CellLayoutParams lp = (CellLayoutParams) this.mCellInfo.cell.getLayoutParams();
		x-=mLastX;
		y-=mLastY;
		y+=scroll-mLastScroll;//处理可能滑动了的情况
		// Offsets run from the current spot to the cell; with lp.y 400, mLastY 30, y 250, scroll
		// 100 and mLastScroll 50, y becomes 270 and dy is 400-270-50 = 80.
		TranslateAnimation move = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE,  lp.x  - x,
				Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, lp.y - y - mLastScroll);
		move.setFillAfter(true);
		move.setDuration(500);
		move.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Lays the view out at the cell's on-screen place, lp.y minus scroll, so clearing
				// the fill-after transform causes no jump.
				CellLayoutParams lp = (CellLayoutParams) mCellInfo.cell.getLayoutParams();
				onDrag(lp.x+mLastX,lp.y+mLastY -scroll);
				mDragView.clearAnimation();
			}
		});
		mDragView.startAnimation(move);
	}
	public CellInfo getmCellInfo() {
		return mCellInfo;
	}
	public ImageView getmDragView() {
		return mDragView;
	}
}
