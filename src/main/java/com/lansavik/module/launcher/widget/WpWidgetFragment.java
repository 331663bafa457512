/*
 * Shows a fixed set of built-in tiles in a grid. A tap creates a CellItem with the span from the
 * table, hands it to the launcher core's addCell, then closes the hosting screen. initData builds
 * one WidgetInfo per TILES row in order, so a grid position indexes both TILES and tiles. If the
 * core is missing or is not a LauncherActions, only an error toast is shown.
 */
package com.lansavik.module.launcher.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.adapter.ViewHolderHelper;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.wp8.WpGridView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.LauncherActions;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * The launcher's own tiles (time and weather, analog clock, picture gallery, contacts, ad). A tap
 * adds a new tile of that kind through the launcher core and closes the picker.
 */
public class WpWidgetFragment extends BaseWpFragment {

    /**
     * The tiles offered: cell type, title, and the columns and rows a new one takes (those of the
     * default tile of its kind, 1x1 where there is none).
     */
    private static final int[][] TILES = {
            {CellViewFactory.TYPE_TIME, R.string.time_cell, 4, 2},
            {CellViewFactory.TYPE_DIGITAL_CLOCK, R.string.analog_clock, 2, 2},
            {CellViewFactory.TYPE_GALLERY, R.string.dynamic_gallery, 2, 2},
            {CellViewFactory.TYPE_CONTACT, R.string.contact_cell, 1, 1},
            {CellViewFactory.TYPE_AD, R.string.launcher_ad_cell, 1, 1},
    };

    /**
     * Filled by ServiceLocator.inject in initData.
     */
    @Bind(name = "launcher")
    private LauncherBridge service;
    /**
     * One entry per TILES row, in the same order; the click handler relies on this.
     */
    private final ArrayList<WidgetInfo> tiles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_widget_select;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this, WpWidgetFragment.class);
        // Cleared first so a repeated initData does not append a second copy.
        tiles.clear();
        for (int[] tile : TILES) {
            WidgetInfo info = new WidgetInfo();
            info.setLabel(getString(tile[1]));
            // Only the gallery tile has its own preview image; every other row shares the generic
            // icon.
            info.setIconResId(tile[0] == CellViewFactory.TYPE_GALLERY
                    ? R.drawable.pic_default_gallery : R.drawable.ic_cell_custom);
            tiles.add(info);
        }

        WpGridView gridView = (WpGridView) findView(R.id.grid_widgets);
        gridView.setAdapter(new SimpleListAdapter<WidgetInfo>(getWpActivity(), tiles, R.layout.item_widget) {
            @Override
            public void bindData(int position, ViewHolderHelper holder, WidgetInfo data) {
                ImageView preview = (ImageView) holder.getView(R.id.screen);
                preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                preview.setImageResource(data.getIconResId());
                holder.setText(R.id.name, data.getLabel());
                // No span text is shown in this list.
                holder.setText(R.id.span, "");
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes TILES directly; for example, position 0 adds a type-6 tile
                // spanning 4x2.
                addTile(TILES[position], tiles.get(position).getLabel());
            }
        });
    }

    private void addTile(int[] tile, String title) {
        // The core is fetched on each tap through the bridge. The instanceof check also rejects a
        // null bridge or core.
        Object core = service != null ? service.getCore() : null;
        if (!(core instanceof LauncherActions)) {
            showToastRes(R.string.global_unknown_error);
            return;
        }
        CellItem item = new CellItem();
        // Only the span is set on the item; addCell receives the type and title as separate
        // arguments.
        item.setSpanX(tile[2]);
        item.setSpanY(tile[3]);
        ((LauncherActions) core).addCell(tile[0], title, item);
        FragmentActivity activity = getActivity();
        // WidgetManagerActivity closes through its own finishWithSelection, and any other host is
        // simply finished. A detached fragment has no activity, so nothing is closed.
        if (activity instanceof WidgetManagerActivity) {
            ((WidgetManagerActivity) activity).finishWithSelection();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
