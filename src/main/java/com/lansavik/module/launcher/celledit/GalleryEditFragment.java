/*
 * Lets the user manage a list of gallery image paths kept in the injected LockConfig, shown as a
 * three-column grid. A background LoadItemsTask builds a list with a placeholder at position 0
 * (empty path, drawn as an add icon) followed by the stored paths. It then creates GalleryAdapter
 * over that same list, which the fragment also holds as items. Tapping the placeholder or the
 * choose menu item starts an image picker whose results arrive through onActivityResult and are
 * appended. Long press or the manage item enters edit mode, where taps toggle checks and delete or
 * clear-all remove entries; after each change, updateCellConfig writes every path but the
 * placeholder back to the config.
 */
package com.lansavik.module.launcher.celledit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.CheckableAdapter;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.drawable.CheckMarkDrawable;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import z.hol.utils.ThreadUtils;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.launcher.image.ImagePicker;
import com.lansavik.launcher.image.selector.ImageSaver;
import com.lansavik.launcher.image.selector.SpacingItemDecoration;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.module.launcher.LauncherHelper;
import com.lansavik.module.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * Gallery编辑界面
 */
public class GalleryEditFragment extends BaseWpFragment implements ImageChooserListener, ImageSaver.Listener {
    /**
     * Injected by ServiceLocator.inject in onCreate; the load task reads it and updateCellConfig
     * writes it, and both skip it when it is null.
     */
    @Bind("configure")
    private LockConfig cellConfig;

    /**
     * Set by the load task to the very list the adapter shows, so changes made through either are
     * seen by both; index 0 holds the placeholder built by the load task.
     */
    private List<GalleryItem> items;

    private RecyclerView recyclerView;
    private SimpleViewWithLoadingState loadingView;

    private GalleryAdapter adapter;
    private Picasso picasso;
    /**
     * When true, taps toggle checks and the menu shows delete and clear-all instead of manage; it
     * changes only through setEditMode.
     */
    private boolean editMode = false;
    private ImagePicker imagePicker;
    /**
     * Kept so loadItems can skip starting a second task while one is still running.
     */
    private LoadItemsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before the load task reads cellConfig.
        ServiceLocator.inject(this);
        setMenuEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return com.lansavik.module.launcher.R.layout.layout_gallery_edit;
    }

    @Override
    protected void initData() {
        loadingView = (SimpleViewWithLoadingState) findView(com.lansavik.module.launcher.R.id.list);
        // The loading-state wrapper owns the RecyclerView as its data view.
        recyclerView = (RecyclerView) loadingView.getDataView();
        recyclerView.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(glm);
        // The decoration gets the same span count as the layout manager, so its gaps match the
        // three columns.
        recyclerView.addItemDecoration(new SpacingItemDecoration(glm.getSpanCount()));
    }

    public boolean onItemLongClick(int position) {
        // Position 0 is the placeholder, so a long press there returns false and the event is not
        // consumed; on a real image it flips edit mode and, when that turns edit mode on, checks
        // the pressed item.
        if (position > 0) {
            setEditMode(!editMode);
            if (editMode) {
                adapter.setChecked(position, true, true);
            }
            return true;
        }
        return false;
    }

    public void onItemClick(int position) {
        // Position 0 always opens the picker, even in edit mode; other taps toggle checks only
        // while editing and otherwise do nothing.
        if (position == 0) {
            chooseImage();
        } else if (editMode && adapter != null) {
            adapter.toggleItemChecked(position, true);
        }
    }

    /**
     * 退出编辑模式
     *
     * @return true : 确实退出了编辑模式, false : 本来就不属于编辑模式
     */
    public boolean exitEditMode() {
        if (editMode) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * @param edit 是否启用编辑模式
     */
    public boolean setEditMode(boolean edit) {
        // Leaving edit mode clears every check, so the next session starts empty; the menu is
        // invalidated so the visibility rules in onWpMenuItemSelected can follow the new mode.
        // Returns false when already in the requested mode.
        if (editMode != edit) {
            editMode = edit;
            if (!editMode) {
                adapter.setAllChecked(false);
            }
            getWpActivity().invalidateMenu();
            return true;
        }
        return false;
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(com.lansavik.module.launcher.R.menu.menu_cell_gallery, menu);
    }

    @Override
    public boolean onWpMenuItemSelected(WpMenu menu) {
        // Only visibility depends on editMode: edit mode hides manage and shows delete and
        // clear-all, and normal mode does the reverse.
        if (editMode) {
            menu.findItem(com.lansavik.module.launcher.R.id.menu_manage_pic).setVisible(false);
            menu.findItem(com.lansavik.module.launcher.R.id.menu_pic_delete).setVisible(true);
            menu.findItem(com.lansavik.module.launcher.R.id.menu_clear_all).setVisible(true);

        } else {
            menu.findItem(com.lansavik.module.launcher.R.id.menu_manage_pic).setVisible(true);
            menu.findItem(com.lansavik.module.launcher.R.id.menu_pic_delete).setVisible(false);
            menu.findItem(com.lansavik.module.launcher.R.id.menu_clear_all).setVisible(false);
        }
        return super.onWpMenuItemSelected(menu);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        switch (item.getItemId()) {
            case com.lansavik.module.launcher.R.id.menu_manage_pic:
                setEditMode(true);
                break;

            case com.lansavik.module.launcher.R.id.menu_pic_delete:
                deleteSelected();
                break;

            case com.lansavik.module.launcher.R.id.menu_clear_all:
                clearAll();
                break;

            case com.lansavik.module.launcher.R.id.menu_choose:
                chooseImage();
                break;
        }
        return super.onWpMenuActionSelected(item);
    }

    /**
     * Keeps only the placeholder at index 0, saves the now empty path list, then leaves edit mode,
     * which also clears the checks.
     */
    private void clearAll() {
        GalleryItem first = items.get(0);
        items.clear();
        items.add(first);
        adapter.notifyDataSetChanged();
        updateCellConfig();
        if (editMode) {
            setEditMode(false);
        }
    }

    public void deleteSelected() {
        final int[] indexes = adapter.getCheckedPositions();
        // With nothing checked, delete just leaves edit mode without asking.
        if (indexes == null || indexes.length <= 0) {
            setEditMode(false);
            return;
        }

        confirmDelete(indexes);
    }

    private void confirmDelete(final int[] indexes) {
        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
        builder.setTitle(com.lansavik.module.launcher.R.string.global_dialog_title);
        builder.setMessage(com.lansavik.module.launcher.R.string.launcher_cell_msg_gallery_delete);
        builder.setNegativeButton(com.lansavik.module.launcher.R.string.global_cancel, null);
        // Removing, unchecking, leaving edit mode and saving happen only on confirm; cancel keeps
        // both the selection and the mode.
        builder.setPositiveButton(com.lansavik.module.launcher.R.string.global_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.removeItems(indexes);
                adapter.setAllChecked(false);
                setEditMode(false);
                updateCellConfig();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker is created once per fragment instance, but its state is restored from the
        // bundle on every activity creation.
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this);
            imagePicker.setCallback(this);
        }
        imagePicker.restoreState(savedInstanceState);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Picasso must be set before loading, because bindItem uses it as soon as the adapter is
        // attached.
        picasso = Picasso.with(getActivity());
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LauncherHelper.getInstance(getActivity()).release();
    }

    @Override
    public void onError(String reason) {
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        if (image == null) {
            return;
        }
        String filePath = image.getFilePathOriginal();
        Uri uri;
        if (filePath.startsWith("file://") || filePath.startsWith("content://")) {
            uri = Uri.parse(filePath);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }

        final GalleryItem item = new GalleryItem(uri.toString());
        // Posted to the view's message queue so the adapter change runs on the UI thread; skipped
        // if the items have not loaded yet.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.addItem(item);
                    updateCellConfig();
                }
            }
        });
    }

    @Override
    public void onImagesSelected(List<String> selected) {
        // Null or empty selections, and an adapter that is not loaded yet, are ignored; each
        // selected string is stored as given, with no URI conversion.
        if (adapter != null && selected != null && !selected.isEmpty()) {
            ArrayList<GalleryItem> newItems = new ArrayList<GalleryItem>(selected.size());
            for (String path : selected) {
                newItems.add(new GalleryItem(path));
            }
            adapter.addItems(newItems);
            updateCellConfig();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageSaver gets the result first; when it handles the result, the picker is not
        // consulted.
        if (ImageSaver.handleResult(getActivity(), this, requestCode, resultCode, data)) {
            return;
        }

        if (imagePicker != null && imagePicker.handleResult(requestCode, resultCode, data)) {
        }
    }

    public void chooseImage() {
        // If the storage check fails, nothing starts and edit mode is kept.
        if (!getWpActivity().checkStorage(51200L)) {
            return;
        }
        ImageSaver.startPicker(this);
        // Starting a pick also ends edit mode and clears any checks.
        if (editMode) {
            setEditMode(false);
        }
    }

    private void updateCellConfig() {
        int count = items.size();
        String[] paths;
        // Skips the placeholder: items [placeholder, a, b] give count 3 and paths {a, b}, while a
        // list holding only the placeholder gives an empty array that still overwrites the config.
        if (count > 1) {
            paths = new String[count - 1];
            for (int i = 0; i < paths.length; ++i) {
                paths[i] = items.get(i + 1).path;
            }
        } else {
            paths = new String[0];
        }

        if (cellConfig != null) {
            cellConfig.setGalleryPaths(paths);
        }
    }

    private void loadItems() {
        // The indicator starts even when an earlier task is still running, because that task's
        // onItemsLoaded stops it when it finishes.
        loadingView.startLoading();
        if (ThreadUtils.isAsyncTaskRunning(loadTask)) {
            return;
        }
        loadTask = new LoadItemsTask();
        loadTask.execute();
    }

    /**
     * An empty path marks the add placeholder; other paths are URI strings or plain paths handed
     * to Picasso. There is no equals override, so list removal matches items by identity.
     */
    private static class GalleryItem {
        String path;

        private GalleryItem(String path) {
            this.path = path;
        }
    }

    private class GalleryAdapter extends CheckableAdapter<GalleryItem> {

        protected GalleryAdapter(Context context, List<GalleryItem> items) {
            super(context, items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        void removeItems(int[] indexes) {
            // Collects the objects first, so the indexes stay valid while they are looked up;
            // removeAll then drops exactly those instances, even when another item has the same
            // path.
            List<GalleryItem> list = new ArrayList<GalleryItem>(indexes.length);
            for (int i = 0; i < indexes.length; i++) {
                list.add(items.get(indexes[i]));
            }
            items.removeAll(list);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so the ids shift when items are removed.
            return position;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.lansavik.module.launcher.R.layout.item_cell_gallery_edit, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.bindItem(getItem(position), isChecked(position));
        }


    }

    private class ItemViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        CheckedTextView checkView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            Resources res = itemView.getResources();
            imageView = (ImageView) ViewFinder.find(itemView, com.lansavik.module.launcher.R.id.gallery_item);
            checkView = (CheckedTextView) ViewFinder.find(itemView, com.lansavik.module.launcher.R.id.check);
            checkView.setCheckMarkDrawable(new CheckMarkDrawable((LayerDrawable) res.getDrawable(com.lansavik.module.launcher.R.drawable.layer_stroke_check)));
        }

        @Override
        public void onClick(View v) {
            GalleryEditFragment.this.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return GalleryEditFragment.this.onItemLongClick(getAdapterPosition());
        }

        public void bindItem(GalleryItem item, boolean checked) {
            // Listeners are set on every bind, and the click handlers read the adapter position
            // when the click happens, so a recycled view reports its current position.
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
            if (item != null) {
                // An empty path draws the add icon instead of loading an image; a null item leaves
                // the previous image in place but still updates the check.
                if (!TextUtils.isEmpty(item.path)) {
                    // The image is scaled to the icon dimension and center-cropped, and a failed
                    // load shows the error drawable.
                    picasso
                            .load(item.path)
                            .error(com.lansavik.module.launcher.R.drawable.pic_failed)
                            .resizeDimen(com.lansavik.module.launcher.R.dimen.gallery_icon_size,
                                    com.lansavik.module.launcher.R.dimen.gallery_icon_size)
                            .centerCrop()
                            .into(imageView);
                } else {
                    imageView.setImageResource(com.lansavik.module.launcher.R.drawable.ic_widget_add_prv);
                }
            }
            checkView.setChecked(checked);
        }
    }

    private class LoadItemsTask extends SimpleSafeTask {

        @Override
        protected void onPreExecuteSafely() throws Exception {
            super.onPreExecuteSafely();
            // loadItems also starts the indicator; calling it here covers the task's own start.
            loadingView.startLoading();
        }

        @Override
        protected Object doInBackgroundSafely() throws Exception {
            return loadItemsSafely();
        }

        protected List<GalleryItem> loadItemsSafely() throws Exception {
            ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
            // The placeholder goes first, so stored paths begin at index 1, which matches what
            // updateCellConfig writes back.
            list.add(new GalleryItem(""));
            if (cellConfig != null) {
                String[] paths = cellConfig.getGalleryPaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; ++i) {
                        list.add(new GalleryItem(paths[i]));
                    }
                }
            }

            return list;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
            onItemsLoaded((List<GalleryItem>) result, e);
        }

        protected void onItemsLoaded(List<GalleryItem> galleryItems, Exception e) throws Exception {
            super.onPostExecuteSafely(galleryItems, e);
            // The adapter is created and attached only on the first load, and it wraps this same
            // list instance.
            loadingView.stopLoading();
            items = galleryItems;
            if (adapter == null) {
                adapter = new GalleryAdapter(getActivity(), galleryItems);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
