/*
 * A FrameLayout tile that inflates one layout holding three content panels: icon plus name, four
 * corner texts, and a widget container. It shows only the panel chosen by cellType (1, 2, anything
 * else). The constructors first turn cellSize into a grid span, plus optional fixed coordinates,
 * in a CellInfo, and then inflate the views. Name, icon and color setters write to both the icon
 * panel and the four-text panel, so content survives a later setCellType. isThemeColor records
 * whether the background still matches the theme color, and setDefaultColor also pushes that color
 * into the Controller's ScreenData entries that share this tile's screenID.
 */
package com.lx.launcher.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.animation.RandomTranslateAnimation;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.util.ThemeSettingHelp;

import java.io.IOException;
import java.io.InputStream;

/**
 * 单个cell的自定义view
 */
public class CellView extends FrameLayout {

	private ImageView mCellIcon;
	private TextView mCellName;

	private LinearLayout mLayoutIconName;

	/**
	 * Container used for every cellType other than 1 and 2; setWidget and setSelfDefineWidget add
	 * their views here.
	 */
	private FrameLayout mWidgetLayout;

	/**
	 * Panel for cellType 2; it also gets the cell icon as its background.
	 */
	private LinearLayout mLayoutFourText;

	private TextView mTextTopLeft;
	private TextView mTextTopRight;
	private TextView mTextBottomLeft;
	private TextView mTextBottomRight;

	/**
	 * cell的类型，1表示cell内容为icon加name，2表示cell内容为4个text，其他表示widget
	 */
	private int cellType;

	/**
	 * cell的大小，决定cell的spanX和spanY
	 */
	private int cellSize;

	/**
	 * 指定cell的x和y坐标，-1表示未指定
	 */
	private int mCellX = -1;
	private int mCellY = -1;

	public String actName;
	public String packageName;
	/**
	 * setDefaultColor uses this to find the ScreenData entries, compared with equals, whose color
	 * it must update.
	 */
	public String screenID;

	/**
	 * 作为整个view
	 */
	private View mMainLayout;

	/**
	 * 记录widgetID
	 */
	private int mWidgetID;

	/**
	 * Set to true each time a RandomTranslateAnimation is started or set on this view; this class
	 * never sets it back to false.
	 */
	public boolean isAnimationing = true;

	private Context mContext;

	/**
	 * True while the panel background equals the theme color. setChildBackGroundColor recomputes
	 * it, setDefaultColor sets it, and setCellIcon(String) clears it for type-2 tiles.
	 */
	public boolean isThemeColor = true;

	private ThemeSettingHelp mSettings;

	/**
	 * Created once and then changed in place by initCellInfo, so a reference returned by
	 * getCellInfo also sees later span changes.
	 */
	private CellInfo mCellInfo;

	/**
	 * @param context
	 * @param cellSize
	 *            控制cell的大小
	 * @param cellType
	 *            控制cell的类型
	 */
	public CellView(Context context, int cellSize, int cellType) {
		super(context);
		mContext = context;
		this.cellSize = cellSize;

		// cellSize must already be assigned here because initCellInfo switches on it.
		initCellInfo();

		initView(cellType);
	}

	/**
	 * @param context
	 * @param cellSize
	 * @param cellType
	 * @param x
	 *            给定cell的x坐标
	 * @param y
	 *            给定cell的y坐标
	 */
	public CellView(Context context, int cellSize, int cellType, int x, int y) {
		super(context);
		mContext = context;
		this.cellSize = cellSize;
		// The coordinates are stored before initCellInfo runs, so they are copied into CellInfo.
		this.mCellX = x;
		this.mCellY = y;

		initCellInfo();

		initView(cellType);
	}

	public CellView(Context context) {
		// Size 1 gives a 1x1 span; type 1 shows the icon and name panel.
		this(context, 1, 1);
	}

	/**
	 * 通过具体的cellType来获取相应的布局并得到相应的控件
	 */
	private void initView(int cellType) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(prefs);

		this.cellType = cellType;
		// Inflated without a parent, so the root's own layout_ attributes are dropped and addView
		// below applies FrameLayout's default parameters.
		mMainLayout = LayoutInflater.from(mContext).inflate(
				R.layout.cell_view, null);

		// cell布局里的icon加name文件
		mLayoutIconName = (LinearLayout) mMainLayout
				.findViewById(R.id.cell_layout_icon_name);
		mCellName = (TextView) mMainLayout.findViewById(R.id.cell_name);
		mCellIcon = (ImageView) mMainLayout.findViewById(R.id.cell_icon);
		// All three panels are hidden first, so the branch below leaves exactly one visible.
		mLayoutIconName.setVisibility(View.GONE);

		// cell布局里的四个text文件
		mLayoutFourText = (LinearLayout) mMainLayout
				.findViewById(R.id.cell_layout_four_text);
		mTextTopLeft = (TextView) mMainLayout
				.findViewById(R.id.cell_text_topleft);
		mTextTopRight = (TextView) mMainLayout
				.findViewById(R.id.cell_text_topright);
		mTextBottomLeft = (TextView) mMainLayout
				.findViewById(R.id.cell_text_bottomleft);
		mTextBottomRight = (TextView) mMainLayout
				.findViewById(R.id.cell_text_bottomright);
		mLayoutFourText.setVisibility(View.GONE);

		// 第三个用于显示widget
		mWidgetLayout = (FrameLayout) mMainLayout
				.findViewById(R.id.cell_layout_other);
		mWidgetLayout.setVisibility(View.GONE);

		// For example, a cellType of 0 or 3 both fall to the widget panel.
		if (cellType == 1) {
			mLayoutIconName.setVisibility(View.VISIBLE);
		} else if (cellType == 2) {
			mLayoutFourText.setVisibility(View.VISIBLE);
		} else {
			mWidgetLayout.setVisibility(View.VISIBLE);
		}

		this.addView(mMainLayout);

	}

	/**
	 * Sizes 1 to 4 span 1 to 4 columns in one row, and 5 to 8 span the same widths in two rows;
	 * for example, size 7 gives spanX 3 and spanY 2. Any other size leaves the span as it was.
	 */
	private void initCellInfo() {
		if (mCellInfo == null) {
			mCellInfo = new CellInfo();
		}

		// 根据cellsize设置spanx和spany的大小
		switch (cellSize) {
		case 1:
			mCellInfo.spanX = 1;
			mCellInfo.spanY = 1;
			break;

		case 2:
			mCellInfo.spanX = 2;
			mCellInfo.spanY = 1;
			break;

		case 3:
			mCellInfo.spanX = 3;
			mCellInfo.spanY = 1;
			break;

		case 4:
			mCellInfo.spanX = 4;
			mCellInfo.spanY = 1;
			break;

		case 5:
			mCellInfo.spanX = 1;
			mCellInfo.spanY = 2;
			break;

		case 6:
			mCellInfo.spanX = 2;
			mCellInfo.spanY = 2;
			break;

		case 7:
			mCellInfo.spanX = 3;
			mCellInfo.spanY = 2;
			break;

		case 8:
			mCellInfo.spanX = 4;
			mCellInfo.spanY = 2;
			break;
		}

		// 判断是否固定了x,y的位置，
		if (mCellX != -1) {
			mCellInfo.cellX = mCellX;
		}
		if (mCellY != -1) {
			mCellInfo.cellY = mCellY;
		}
	}

	/** Gives the tile another size (1 to 8, see initCellInfo) and so another span. */
	public void setCellSize(int cellSize) {
		this.cellSize = cellSize;
		initCellInfo();
	}

	public CellInfo getCellInfo() {
		return mCellInfo;
	}

	public int getCellSIZE() {
		return cellSize;
	}

	public int getmCellX() {
		return mCellX;
	}

	public void setmCellX(int mCellX) {
		this.mCellX = mCellX;
	}

	public int getmCellY() {
		return mCellY;
	}

	public void setmCellY(int mCellY) {
		this.mCellY = mCellY;
	}

	public int getCellType() {
		return cellType;
	}

	/**
	 * 切换cell的类型，显示相应的布局。<br>
	 * 在图标、4个text和widget间进行转换。
	 */
	public void setCellType(int cellType) {
		// Only visibility changes; nothing is re-inflated, so text and icons already set on the
		// other panels remain for a later switch back.
		this.cellType = cellType;
		if (cellType == 1) {
			mLayoutFourText.setVisibility(View.GONE);
			mWidgetLayout.setVisibility(View.GONE);
			mLayoutIconName.setVisibility(View.VISIBLE);
		} else if (cellType == 2) {
			mLayoutIconName.setVisibility(View.GONE);
			mWidgetLayout.setVisibility(View.GONE);
			mLayoutFourText.setVisibility(View.VISIBLE);
		} else {
			mWidgetLayout.setVisibility(View.VISIBLE);
			mLayoutIconName.setVisibility(View.GONE);
			mLayoutFourText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置cell的name
	 */
	public void setCellName(String name) {
		mCellName.setText(name);

		// 设置四个text的bottomLeft
		mTextBottomLeft.setText(name);
	}

	/**
	 * 设置cell name的color
	 */
	public void setCellNameColor(int color) {
		mCellName.setTextColor(color);
		mTextBottomLeft.setTextColor(color);
	}

	/**
	 * 获取cell的name
	 */
	public String getCellName() {
		// Reads back only the icon panel's label, so a name given only through setFourText is not
		// returned.
		String name = mCellName.getText().toString().trim();
		return name + "";
	}

	/**
	 * 设置cell的icon, resourse and bitmap
	 */
	public void setCellIcon(int resID) {
		// The icon is set as a background, not as the image source, and it also fills the
		// four-text panel behind its texts.
		mCellIcon.setBackgroundResource(resID);

		mLayoutFourText.setBackgroundResource(resID);
	}

	public void setCellIcon(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		mCellIcon.setBackgroundDrawable(drawable);

		// A second BitmapDrawable is made because one Drawable instance keeps a single callback
		// and its own bounds, so it cannot serve two views.
		mLayoutFourText.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	/**
	 * 通过assets中的文件名得到bitmap 并且设置给icon
	 */
	public void setCellIcon(String name) {
		try {
			// name is an asset path; null does nothing, and a missing asset only prints the
			// IOException and leaves both backgrounds unchanged.
			if (name != null) {
				InputStream in = getResources().getAssets().open(name);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					// Closed in finally so the stream is released even if decoding throws.
					in.close();
				}
				Drawable drawable = new BitmapDrawable(bitmap);
				mCellIcon.setBackgroundDrawable(drawable);

				mLayoutFourText.setBackgroundColor(Color.TRANSPARENT);
				mLayoutFourText.setBackgroundDrawable(new BitmapDrawable(bitmap));

				// For type 2 the panel background is now the image rather than the theme color;
				// type 1 keeps its panel color because the icon sits on the ImageView.
				if (cellType == 2) {
					isThemeColor = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setChildBackGroundColor(int color) {
		// All three panels are colored whatever the type, so switching type keeps the color.
		mLayoutIconName.setBackgroundColor(color);
		mLayoutFourText.setBackgroundColor(color);
		mWidgetLayout.setBackgroundColor(color);

		// An exact int comparison against the theme color at call time; a later theme change does
		// not recompute the flag.
		if (color == mSettings.getThemeColor()) {
			isThemeColor = true;
		} else {
			isThemeColor = false;
		}
	}

	/**
	 * 将背景设为主题颜色<br>
	 */
	public void setDefaultColor() {
		isThemeColor = true;

		int color = mSettings.getThemeColor();

		mLayoutIconName.setBackgroundColor(color);
		mLayoutFourText.setBackgroundColor(color);
		mWidgetLayout.setBackgroundColor(color);

		// 同时设置对应ScreenData的背景颜色
		for (ScreenData sd : Controller.getInstance().getmScreenDataList()) {
			if (sd.screenID.equals(screenID)) {
				sd.setmBackgroundColor(color);
			}
		}
	}

	/**
	 * An overload, not View.setPadding: for example, (5, 10) gives left 10, top 5, right 10 and
	 * bottom 5 on the inflated layout.
	 */
	public void setPadding(int top, int left) {
		mMainLayout.setPadding(left, top, left, top);
	}

	@Override
	public void startAnimation(Animation animation) {
		// The animation is given this view before the superclass starts it; other animation types
		// pass through unchanged.
		if (animation instanceof RandomTranslateAnimation) {
			isAnimationing = true;
			((RandomTranslateAnimation) animation).setContentView(this);
		}

		super.startAnimation(animation);
	}

	@Override
	public void setAnimation(Animation animation) {
		if (animation instanceof RandomTranslateAnimation) {
			isAnimationing = true;
			((RandomTranslateAnimation) animation).setContentView(this);
		}

		super.setAnimation(animation);
	}

	/**
	 * 给四个text设置visibility
	 */
	public void setFourTextVisible(int[] isVisible) {
		// Each array needs at least four entries, in the order top-left, top-right, bottom-left,
		// bottom-right; values are View visibility constants.
		mTextTopLeft.setVisibility(isVisible[0]);
		mTextTopRight.setVisibility(isVisible[1]);
		mTextBottomLeft.setVisibility(isVisible[2]);
		mTextBottomRight.setVisibility(isVisible[3]);
	}

	/**
	 * 给四个text设置text size
	 */
	public void setFourTextSize(float[] size) {
		// TextView.setTextSize(float) reads these values as scaled sp units.
		mTextTopLeft.setTextSize(size[0]);
		mTextTopRight.setTextSize(size[1]);
		mTextBottomLeft.setTextSize(size[2]);
		mTextBottomRight.setTextSize(size[3]);
	}

	/**
	 * 给四个text设置text color
	 */
	public void setFourTextColor(int[] color) {
		mTextTopLeft.setTextColor(color[0]);
		mTextTopRight.setTextColor(color[1]);
		mTextBottomLeft.setTextColor(color[2]);
		mTextBottomRight.setTextColor(color[3]);
	}

	/**
	 * 设置四个text的text
	 */
	public void setFourText(String[] text) {
		mTextTopLeft.setText(text[0]);
		mTextTopRight.setText(text[1]);
		mTextBottomLeft.setText(text[2]);
		mTextBottomRight.setText(text[3]);
	}

	public TextView getmTextTopLeft() {
		return mTextTopLeft;
	}

	/**
	 * Only the field reference changes; the view in the inflated layout is not replaced, and later
	 * four-text setters write to the view passed in.
	 */
	public void setmTextTopLeft(TextView mTextTopLeft) {
		this.mTextTopLeft = mTextTopLeft;
	}

	public TextView getmTextTopRight() {
		return mTextTopRight;
	}

	public void setmTextTopRight(TextView mTextTopRight) {
		this.mTextTopRight = mTextTopRight;
	}

	public TextView getmTextBottomLeft() {
		return mTextBottomLeft;
	}

	public void setmTextBottomLeft(TextView mTextBottomLeft) {
		this.mTextBottomLeft = mTextBottomLeft;
	}

	public TextView getmTextBottomRight() {
		return mTextBottomRight;
	}

	public void setmTextBottomRight(TextView mTextBottomRight) {
		this.mTextBottomRight = mTextBottomRight;
	}

	/** Shows a tile's own moving view (the contacts grid) over the tile. */
	public void setSelfDefineWidget(View view) {
		// Also makes the container visible but leaves the other panels and cellType as they are.
		mWidgetLayout.addView(view);
		mWidgetLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Visibility is not changed, so the view shows only if cellType already selects the widget
	 * panel; the id is stored in mWidgetID.
	 */
	public void setWidget(View view, int id) {
		mWidgetLayout.addView(view);
		mWidgetID = id;
	}
}
