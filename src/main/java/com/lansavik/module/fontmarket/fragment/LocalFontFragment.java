/*
 * Lists the fonts installed on the device, with a default entry added at the top. The user can
 * apply a font or switch to an edit mode that selects several at once. Every load reads the local
 * paths from FontCenter afresh, and the list is rebuilt when a FontDownloadEvent with progress 100
 * arrives on the bus. Two adapters take turns on the same recycler: the normal adapter handles
 * applying and the edit adapter handles selection, swapped in when edit mode starts.
 */
package com.lansavik.module.fontmarket.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xinmei365.fontsdk.FontCenter;
import com.squareup.otto.Subscribe;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.fontmarket.FontDownloadEvent;
import com.lansavik.module.fontmarket.adapter.FontEditAdapter;
import com.lansavik.module.fontmarket.adapter.LocalFontAdapter;
import com.xinmei365.fontsdk.bean.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Desc: 本地字体
 * <p/>
 */
public class LocalFontFragment extends BaseFontFragment {

    /* 是否为编辑模式 */
    private boolean editMode = false;

    /* 所有按钮是否被选中 */
    private boolean allSelected = false;

    /**
     * Holds the last loaded list, including the default entry; the edit adapter copies it, and
     * itemSelectListener checks positions against it.
     */
    private List<Font> localFonts;   //本地字体数据
    private FontEditAdapter editAdapter;    //编辑模式数据列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuEnabled(false);
    }


    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        // A new empty adapter is created on every restore, so old items are dropped before
        // loadLocalFonts fills it.
        fontAdapter = new LocalFontAdapter(getActivity(), new ArrayList<Font>());
        ((LocalFontAdapter)fontAdapter).setOnItemClickListener(itemClickListener);
        pullToRefresh.getRefreshableView().setAdapter(fontAdapter);
        // Removes the base list's touchListener, which leaves item clicks to the adapter's own
        // listener.
        pullToRefresh.getRefreshableView().removeOnItemTouchListener(touchListener);
        // Paired with the unregister call in onDestroy, so download events arrive for the rest of
        // the fragment's life after the restore.
        BusProvider.register(this);
        loadLocalFonts();
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        if (!editMode){
            // Which menu is shown depends on editMode; onWpMenuActionSelected calls refreshMenu
            // after setting the flag.
            inflater.inflate(R.menu.menu_font_download_manage, menu);
        }else {
            inflater.inflate(R.menu.menu_ring_store_delete, menu);
        }
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.font_edit_manage) {
            editMode = true;
            // The edit adapter is created once and reused; its data is replaced from localFonts
            // each time edit mode is entered.
            if (editAdapter == null)
                editAdapter = new FontEditAdapter(getWpActivity(), new ArrayList<Font>());
            // If no fonts have loaded yet, edit mode is still switched on, but the normal adapter
            // stays in place.
            if (localFonts != null) {
                editAdapter.setData(localFonts);
                pullToRefresh.getRefreshableView().setAdapter(editAdapter);
                editAdapter.setOnItemClickListener(itemSelectListener);
            }
            getWpActivity().refreshMenu();
        }else if (id == R.id.menu_select) {
            // The select action expects edit mode to have been entered, since that is where
            // editAdapter is created; selectAll and deselectAll return the new all-selected state,
            // which is stored.
            if (allSelected)
                allSelected = editAdapter.deselectAll();
            else
                allSelected = editAdapter.selectAll();
        }else if (id == R.id.menu_delete) {

        }
        return super.onWpMenuActionSelected(item);
    }

    @Override
    protected void requestData(boolean refresh) {
        loadLocalFonts();
    }

    private void loadLocalFonts() {  //加载本地字体
        // FontCenter turns the raw path list into Font objects; the list it returns must accept
        // add, because the default entry is inserted at index 0.
        List paths = FontCenter.getInstance().getLocalFontPaths();
        List<Font> fonts = FontCenter.getInstance().toFonts(paths);
        Font defaultFont = new Font();
        // The default entry gets id 0xFFFFFFFF, which is -1 as an int and the same value
        // OnlineFontFragment checks for.
        defaultFont.setFontId(0xFFFFFFFF);
        defaultFont.setFontName(getString(R.string.font_default_font));
        defaultFont.setLocalFont(true);
        fonts.add(0, defaultFont);
        localFonts = fonts;
        // true replaces every adapter item, so repeated loads do not duplicate entries.
        onFontsLoaded(localFonts, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onDownloadFinished(FontDownloadEvent event) {
        // Only progress 100 triggers a reload; 0, values in between and the negative values are
        // ignored.
        switch (event.getProgress()) {
            case 100:
                requestData(true);
                break;
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (fontAdapter != null) {
                final Font model = fontAdapter.getItem(position);
                // Tapping the font that is already selected does nothing; any other font asks for
                // confirmation and is applied only from the positive button.
                if (fontAdapter.getSelectedId() != model.getFontId()) {
                    showApplyDialog(R.string.font_do_apply,
                            R.string.global_cancel,
                            R.string.font_download_continue,
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    applyFont(model);
                                    StatsTracker.getInstance().trackApply("local");
                                }
                            });
                }
            }
        }
    };

    private OnItemClickListener itemSelectListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions are checked against localFonts, which matches the edit adapter's data as
            // copied when edit mode was entered.
            if (position >= 0 && position < localFonts.size()) {
                allSelected = editAdapter.toggleSelection(position);
            }
        }
    };
}
