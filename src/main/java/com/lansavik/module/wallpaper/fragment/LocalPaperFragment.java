/*
 * Lists wallpaper files already stored on the device in a grid, and opens the local detail screen
 * on a tap. Type 122 reads the paper folder in two columns; any other type reads the live folder
 * in three columns and marks the applied file. initData registers a local broadcast receiver, so a
 * call to sendUpdateBroadcast makes the list rescan its folder; onDestroy unregisters it.
 * onActivityCreated reads the type, sets the columns and does the first scan. The adapter holds
 * only file URI strings, newest first, and the same array is handed to the detail screen.
 */
package com.lansavik.module.wallpaper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloader.core.ImageRequestBuilder;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.theme.ColorThemer;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.wallpaper.activity.LocalPaperDetailActivity;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.wallpaper.PaperStorage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * <p>Description:显示本地壁纸列表
 */
public class LocalPaperFragment extends BaseWpFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Wraps the grid and its empty view; its data view is cast to GridView wherever it is used.
     */
    private SimpleViewWithLoadingState listView;
    private ImageRequestBuilder imageLoader;
    /**
     * Defaults to 122. isTwoColumn tests it to choose the columns, the folder, the thumbnail size
     * and whether the applied mark is shown.
     */
    private int paperType = 122;
    /**
     * Created by the first reloadPapers and reused afterwards; later scans only swap its path
     * array.
     */
    private PaperAdapter paperAdapter;

    /**
     * Static, so any code holding a Context can ask for a rescan. It has an effect only while an
     * instance has its receiver registered.
     */
    public static void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(LocalPaperFragment.ACTION_UPDATE_LOCAL_LIST);
        lbm.sendBroadcast(intent);
    }

    private static final String ACTION_UPDATE_LOCAL_LIST = "update_local_paper_list";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_paper_grid;
    }

    @Override
    protected void initData() {
        imageLoader = ImageRequestBuilder.with(getActivity());
        listView = (SimpleViewWithLoadingState)findView(R.id.list);
        listView.setEmptyText(getString(R.string.wallpaper_local_empty));
        GridView gridView = (GridView)listView.getDataView();
        gridView.setOnItemClickListener(this);

        // LocalBroadcastManager delivers only within the app's own process.
        IntentFilter updateFilter = new IntentFilter(ACTION_UPDATE_LOCAL_LIST);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
                updateFilter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The type must be set before the columns and before reloadPapers, since both depend on
        // it.
        if (args != null) {
            if (args.containsKey("type")) {
                paperType = args.getInt("type", 122);
                Logger.getDebugLogger().debug("mPaperType = " + paperType);
            }
        }
        GridView gridView = (GridView) listView.getDataView();
        if (paperType == 122) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(3);
        }
        reloadPapers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding the visible cells refreshes the applied mark, which depends on the current
        // config value.
        if (paperAdapter != null) {
            paperAdapter.notifyDataSetChanged();
        }
    }

    private boolean isTwoColumn() {
        return paperType == 122;
    }

    /**
     * Holds the cell's views so getView looks them up once per inflated cell rather than on every
     * bind.
     */
    private class ViewHolder {
        public void bindViews(View view) {
            thumb = (ImageView) ViewFinder.find(view, R.id.screen);
            nameView = (TextView) ViewFinder.find(view, R.id.name);
            priceView = (TextView) ViewFinder.find(view, R.id.price);
            applyingMark = ViewFinder.find(view, R.id.is_applying);
            // The download count view is always hidden in this list.
            view.findViewById(R.id.download_times).setVisibility(View.GONE);
            // The thumbnail size follows the column count: middle dimensions for two columns,
            // small ones for three.
            if (isTwoColumn()) {
                thumb.setLayoutParams(new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.screen_width_middle),
                        (int) getResources().getDimension(R.dimen.screen_height_middle)));
            } else {
                thumb.setLayoutParams(new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.screen_width_small),
                        (int) getResources().getDimension(R.dimen.screen_height_small)));
            }
        }

        ImageView thumb;
        TextView nameView;
        TextView priceView;
        View applyingMark;
    }

    private class PaperAdapter extends BaseAdapter {
        LayoutInflater inflater;
        String[] paths;

        /**
         * Injected in the constructor; getView reads the applied path from it in three-column
         * mode.
         */
        @Bind(value = "configure")
        LockConfig2 config;

        private PaperAdapter(String[] paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(getActivity());
            ServiceLocator.inject(this);
        }

        public void setPaths(String[] paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            // A null array, from a failed scan, counts as zero cells.
            return paths == null ? 0 : paths.length;
        }

        @Override
        public Object getItem(int position) {
            return getPathAt(position);
        }

        public String getPathAt(int position) {
            return paths[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Cells are inflated and given a holder only once; recycled views reuse the holder
            // stored in their tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_paper_list, null);
                ViewHolder holder = new ViewHolder();
                holder.bindViews(view);
                view.setTag(holder);
            }
            String item = getPathAt(position);
            ViewHolder holder = (ViewHolder) view.getTag();
            // Two-column cells leave the applied mark as it was inflated and only load the
            // thumbnail.
            if (isTwoColumn()) {
                imageLoader.load(item).placeholder(R.drawable.ic_wallpaper_default)
                        .size(R.dimen.screen_width_middle, R.dimen.screen_height_middle).centerCrop()
                        .into(holder.thumb);
            } else {
                // The mark shows when the stored applied path equals this item's URI string
                // exactly.
                if (TextUtils.equals(config.getAppliedPath(), item)) {
                    holder.applyingMark.setVisibility(View.VISIBLE);
                    // Recolours the layer with id drawable_color in the mark's background through
                    // ColorThemer.
                    LayerDrawable drawable = (LayerDrawable) holder.applyingMark.getBackground();
                    new ColorThemer().prepare().apply(drawable, R.id.drawable_color);
                } else {
                    holder.applyingMark.setVisibility(View.GONE);
                }
                imageLoader.load(item).placeholder(R.drawable.pic_default)
                        .size(R.dimen.screen_width_small, R.dimen.screen_height_small).centerCrop()
                        .into(holder.thumb);
            }
            // Items are file URI strings, so the name is taken from the URI path. For example,
            // file:/x/a.jpg.edited_suffix shows as a.jpg with the wallpaper_local text.
            Uri fileUri = Uri.parse(item);
            File file = new File(fileUri.getPath());
            String fileName = file.getName();
            // Names ending in the suffix get the wallpaper_local text; all others get the
            // theme_status_download text.
            boolean edited = fileName.endsWith(".edited_suffix");
            holder.nameView.setText(fileName.replace(".edited_suffix", ""));
            if (edited) {
                holder.priceView.setText(R.string.wallpaper_local);
            } else {
                holder.priceView.setText(R.string.theme_status_download);
            }
            return view;
        }
    }

    /**
     * Rescans the folder and shows the empty view when the scan returns null or no files. The
     * adapter is still created or updated, so a null result clears the grid.
     */
    private void reloadPapers() {
        Logger.getInstance().flush();
        String[] papers = listLocalPapers();
        if (papers == null || papers.length == 0) {
            Logger.getInstance().error("SD卡未挂载or暂无本地壁纸");
            listView.empty();
        } else {
            listView.hideEmpty();
        }
        if (paperAdapter == null) {
            paperAdapter = new PaperAdapter(papers);
            GridView gridView = (GridView) listView.getDataView();
            gridView.setAdapter(paperAdapter);
        } else {
            paperAdapter.setPaths(papers);
            paperAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getInstance().flush();
            // The rescan runs only while the fragment is attached to an activity.
            if (isAdded() && getActivity() != null) {
                reloadPapers();
            }
        }
    };

    /**
     * Returns file URI strings for the current type's folder, newest first. It returns null if the
     * folder cannot be ensured or cannot be listed.
     */
    public String[] listLocalPapers() {
        final File dir;
        boolean success;
        if (isTwoColumn()) {
            dir = new File(PaperStorage.paperDir);
            success = PaperStorage.ensurePaperDir();
        } else {
            dir = new File(PaperStorage.liveDir);
            success = PaperStorage.ensureLiveDir();
        }

        if (!success) {
            Logger.getInstance().error("error create dir");
            return null;
        }
        //目录在且目录不为空时显示
        File[] files = dir.listFiles(zdtFilter);
        if (files == null) {
            Logger.getInstance().error("error to list file");
            return null;
        }

        // Arrays.asList is backed by the array, so the sort reorders the files in place.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, fileTimeComparator);

        String[] paperUris = new String[list.size()];
        Iterator<File> iterator = list.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            paperUris[index] = iterator.next().toURI().toString();
            index++;
        }

        Logger.getInstance().debug(Arrays.toString(paperUris));
        return paperUris;
    }

    private FilenameFilter zdtFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return !filename.endsWith(".zdt");
        }
    };

    private Comparator<File> fileTimeComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return compareByModifiedTime(lhs, rhs);
        }

        public int compareByModifiedTime(File lhs, File rhs) {
            Date lhsDate = new Date(lhs.lastModified());
            Date rhsDate = new Date(rhs.lastModified());
            // Comparing the right date with the left reverses the order, so the newest file comes
            // first; equal times compare as 0.
            return rhsDate.compareTo(lhsDate);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the same path array that is passed along, so the detail
        // screen opens on that file.
        LocalPaperDetailActivity.start(getActivity(), position, paperType, paperAdapter.paths);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }
}
