/*
 * A folder section header row: a title on the left, an add button on the right, and a coloured
 * line filling the space between them. ensureChildViews creates the line once and creates the
 * title, hidden edit field and button only while titles are shown; onLayoutChildren then places
 * the line between the title (or edit field) and the button. Tapping the button forwards the
 * folder item to a FolderAddClickListener. Background and accent colours go onto the line, and the
 * row itself is left transparent.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.wp8.WpEditText;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * 分隔线视图
 */
public class FolderDividerView extends VirtualCellView implements Accentable {
	
	private FolderAddClickListener addClickListener;
	private WpTextView titleView;
	private WpEditText editView;
	private ImageView addButton;
	private View dividerView;
	
	
	private int dividerPadding;
	/**
	 * Gap in pixels between the line and the title or button on either side.
	 */
	private int titleGap = 15;
	/**
	 * Replaced in ensureChildViews by 220 dp converted to pixels.
	 */
	private int titleMaxWidth = 220;
	
	/**
	 * Mirrors the last setShowTitle value; it gates creation of the title group, and isTitleShown
	 * reports it.
	 */
	private boolean showTitle2 = true;
	
	/**
	 * Add clicks are forwarded only for folder items, and only once a listener is set.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			CellItem item = getCellItem();
			if(item.isFolder()){
				if(addClickListener != null){
					addClickListener.onAddClick(view,item);
				}
			}
		} 
	};
	
	public FolderDividerView(Context context, CellItem cellItem) {
		super(context, cellItem);
	}
	
	public void setAddClickListener(FolderAddClickListener addClickListener) {
		this.addClickListener = addClickListener;
	}
	
	public void setCellItem(CellItem cellItem) {
		this.cellItem = cellItem;
		// Re-applies the accent so the line colour follows the new item.
		ColorUtils.applyAccent((Accentable) this);
	}

	/** The divider line of a folder that follows the theme takes the accent colour. */
	@Override
	public void setAccentColor(int color) {
		onBackColorChanged(color);
	}
	
	public void ensureChildViews() {
		// Safe to call repeatedly: the line is built once, and the title group once and only while
		// titles are shown, so a divider hidden from the start has only its line.
		if(dividerView == null)
		{
			Context context = getContext();
			Resources res = getResources();
	
			dividerView = new View(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT;
			dividerView.setLayoutParams(lp);
			
			dividerPadding = res.getDimensionPixelSize(
				R.dimen.celllayout_folder_divider_line_inner_padding);
			
			addView(dividerView);
		}
		if (titleView == null && showTitle2) {
			float scale = getResources().getDisplayMetrics().density;
			Context context = getContext();
			// Density scaling: at density 2 the cap becomes 440 pixels.
			titleMaxWidth = (int) (220 * scale);
			titleView = new WpTextView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			titleView.setLayoutParams(lp);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleView.setMaxWidth(titleMaxWidth);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			editView = new WpEditText(context);
			FrameLayout.LayoutParams editLp = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
			editLp.gravity = Gravity.LEFT;
			editView.setLayoutParams(editLp);
			editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			editView.setMaxWidth(titleMaxWidth);
			editView.setSingleLine(true);
			editView.setHint("未命名");
			editView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Hidden until editing; layout uses the title to place the line while this stays
			// invisible.
			editView.setVisibility(View.GONE);
		
			addButton = new ImageView(context);
			FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, 
									LayoutParams.MATCH_PARENT);
			buttonLp.gravity = Gravity.RIGHT;
			addButton.setLayoutParams(buttonLp);
			addButton.setImageResource(R.drawable.ic_home_folder_add);
			addButton.setScaleType(ImageView.ScaleType.CENTER);
			addButton.setOnClickListener(itemClickListener);
			addChildViews();
		}
	}
	
	private void addChildViews() {
		addView(titleView);
		addView(editView);
		addView(addButton);
	}

	@Override
	public void addView(View view) {
		// Null views are ignored, so addChildViews is harmless when some children are absent.
		if (view != null) {
			super.addView(view);
		}
	}
	
	@Override
	public boolean isTitleShown() {
		return showTitle2;
	}
	
	@Override
	protected void rebuildViews(Context context) {
		super.rebuildViews(context);
		// Re-adds the title group after the base rebuild, if it has been created.
		if (titleView != null) {
			addChildViews();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (titleView != null) {
			ColorUtils.applyTheme((Themeable) titleView);
		}
	}

	@Override
	protected void onLayoutChildren(boolean changed, int l, int t, int r, int b) {
		super.onLayoutChildren(changed, l, t, r, b);
		final int h = getHeight();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int w = child.getMeasuredWidth();
				final int ch = child.getMeasuredHeight();
				final int left = 0;
				final int top = 0;
				if (child == titleView) {
					// Centred vertically: h 60 and ch 24 give a top of 18.
					final int titleTop = (h - ch) >> 1;
					child.layout(left, titleTop, left + w, titleTop + ch);
				} else if (child == addButton) {
					// The button is 1.5 times the row height wide (90 for height 60), flush right
					// and full height.
					final int buttonWidth = Math.round(1.5f * h);
					child.layout(getWidth() - buttonWidth, top, getWidth(), top + h);
				} else if (child == dividerView) {
					final int padding = dividerPadding;
					View prev = null;
					// 由标题(或编辑框)的右边来决定分隔线左端的位置
					if (editView != null && editView.getVisibility() == View.VISIBLE) {
						prev = editView;
					} else {
						prev = titleView;
					}
					
					int dividerLeft = left;
					// Uses the title's or edit field's bounds as they stand when the line is
					// reached in the loop; a width of 1 or less counts as not laid out, and the
					// line then starts at the left edge.
					if (prev != null && prev.getVisibility() != View.GONE && prev.getWidth() > 1) {
						dividerLeft = prev.getRight() + titleGap;
					}
					// 由添加按钮的左边来决定分隔线右端缩进的位置
					final int dividerRight;
					if(addButton != null && addButton.getVisibility() != View.GONE && addButton.getWidth() > 1) {
						dividerRight = addButton.getLeft() - titleGap;
					} else {
						dividerRight = getWidth();
					}
					
					// Inset by dividerPadding at top and bottom, so the line is shorter than the
					// row.
					child.layout(dividerLeft, top + padding, dividerRight, top + h - padding);
				} else if (child == editView) {
					child.layout(left, top, left + titleMaxWidth, top + ch);
				}
			}
		}
	}

	@Override
	protected void applyBackgroundColor(int bgColor) {
		// Once the line exists, the colour goes onto it and the row stays transparent; before
		// that, the base class colours the whole row.
		if (dividerView != null) {
			dividerView.setBackgroundColor(bgColor);
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			super.applyBackgroundColor(bgColor);
		}
	}
	
	@Override
	protected void refreshView() {
		super.refreshView();
		if (titleView != null) {
			titleView.setText(cellItem.getDisplayTitle(getContext()));
		}
	}

	@Override
	public void setShowTitle(boolean showTitle) {
		super.setShowTitle(showTitle);
		// The add button follows the title's visibility.
		int visibility = showTitle ? View.VISIBLE : View.GONE;
		if (titleView != null) {
			titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		}
		if (addButton != null) {
			addButton.setVisibility(visibility);
		}
		showTitle2 = showTitle;
	}
	
	public View getAddView() {
		return addButton;
	}
	
	public void setEditTitleShow(boolean show) {
		if (editView != null) {
		}
	}
	
}
