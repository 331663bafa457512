/*
 * Shows a first-run guide as a ViewPager with a next button. White text labels are laid over a
 * RelativeLayout panel, with a separate set of labels for each page. onCreate reads the screen
 * density and builds the label positions in dp, scaled to pixels. It then attaches the adapter and
 * posts ShowFirstPageTask to the pager. Every page selection removes the labels it added before,
 * which pageViews tracks, and adds the labels for the new page. onCreate uses pager right after
 * super.onCreate, so setupViews has to have run by then.
 */
package com.lansavik.module.launcher;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.util.ViewFinder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 使用引导界面
 *
 */
public class GuideActivity extends BaseWpActivity implements
        OnPageChangeListener, OnClickListener {
    private RelativeLayout guidePanel;
    private ViewPager pager;
    private Button nextButton;
    private float density;
    /**
     * One array per page, indexed by pager position; a null slot in an array is skipped.
     */
    private ArrayList<GuideCellInfo[]> pageCells;
    private GuidePagerAdapter adapter;
    /**
     * Labels currently added to guidePanel, kept so the next page change can remove exactly these.
     */
    private ArrayList<View> pageViews;

    @Override
    protected boolean isSupported() {
        // Disabling the layout is a side effect here; the method always reports the screen as
        // supported.
        setWpLayoutEnabled(false);
        return true;
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_guide);
        this.guidePanel = (RelativeLayout) ViewFinder.findView(
                this,
                R.id.guide_panel);
        this.pager = (ViewPager) ViewFinder.findView(this, R.id.wp_pager);
        this.pager.setOnPageChangeListener(this);
        this.nextButton = (Button) ViewFinder.findView(this, R.id.next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        initPageCells();
        adapter = new GuidePagerAdapter(this, hostActivity);
        pager.setAdapter(adapter);
        pager.post(new ShowFirstPageTask(this));
    }

    /**
     * 初始化
     */
    private void initPageCells() {
        pageViews = new ArrayList<View>(4);
        pageCells = new ArrayList<GuideCellInfo[]>(8);

        // Three pages are defined, so pageCells holds 3 entries. The second and third arrays fill
        // only index 0, and showPage skips the null slot at index 1.
        GuideCellInfo[] cell1 = new GuideCellInfo[2];
        cell1[0] = createCell(174, 14, 208,
                getString(R.string.launcher_guide_folder1));
        cell1[1] = createCell(174, 177, 492,
                getString(R.string.launcher_guide_folder2));
        pageCells.add(cell1);

        GuideCellInfo[] cell2 = new GuideCellInfo[2];
        cell2[0] = createCell(174, 76, 270,
                getString(R.string.launcher_guide_folder3));
        pageCells.add(cell2);

        GuideCellInfo[] cell3 = new GuideCellInfo[2];
        cell3[0] = createCell(134, 212, 255,
                getString(R.string.launcher_guide_folder4));
        pageCells.add(cell3);
    }

    private GuideCellInfo createCell(int width, int left, int top,
                                     CharSequence title) {
        // Inputs are dp and results are truncated pixels. At density 2.0, (174, 14, 208) gives
        // width 348, left 28 and top 416. At density 1.5, left 177 gives 265.5, which becomes 265.
        return new GuideCellInfo((int) (density * width), (int) (left * density),
                (int) (top * density), title);
    }

    @Override
    public void onClick(View v) {
        int count = adapter.getCount();
        int posi = pager.getCurrentItem();
        // With 3 pages, positions 0 and 1 move forward one page with animation, and position 2
        // closes the guide.
        if (posi < count - 1) {
            pager.setCurrentItem(posi + 1, true);
            return;
        }

        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Without this removal, labels from earlier pages would pile up on the panel.
        if (!pageViews.isEmpty()) {
            Iterator<View> i = pageViews.iterator();
            while (i.hasNext()) {
                guidePanel.removeView(i.next());
            }
            pageViews.clear();
        }

        showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * position must be below pageCells.size(), which is 3 here, or get throws.
     */
    final void showPage(int position) {
        GuideCellInfo[] cells = pageCells.get(position);
        for (int i = 0; i < cells.length; ++i) {
            GuideCellInfo cell = cells[i];
            if (null == cell) {
                continue;
            }

            TextView tv = new TextView(hostActivity);
            // The single-argument setTextSize is in sp, so the text scales with the user's font
            // setting.
            tv.setTextSize(14);
            tv.setTextColor(Color.WHITE);
            tv.setText(cell.text);
            // The width is fixed per cell and the height wraps, so longer text wraps inside the
            // given width.
            LayoutParams lp = new LayoutParams(cell.width,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv.setLayoutParams(lp);
            // The margins go on the same params object already set on the view, before addView, so
            // they take effect.
            lp.leftMargin = cell.left;
            lp.topMargin = cell.top;
            guidePanel.addView(tv);

            pageViews.add(tv);
        }
    }
}
