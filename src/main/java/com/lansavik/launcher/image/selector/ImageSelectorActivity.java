/*
 * Shows images in a three-column grid, lets the user check some, and saves the checked ones.
 * onCreate starts a background load whose result fills the adapter, or shows the empty text when
 * there are no images. Each check change updates hasSelection, which enables the OK menu item.
 * Pressing OK runs a save task that collects the selected items' paths and passes them to
 * ImageSaver. On success the activity finishes with RESULT_OK; on failure it shows a toast.
 * onDestroy cancels both tasks and dismisses the save dialog.
 */
package com.lansavik.launcher.image.selector;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import z.hol.utils.ThreadUtils;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.module.tool.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ImageSelectorActivity extends BaseWpActivity implements ImageAdapter.OnSelectionChangeListener {

    /**
     * Created empty in setupViews, filled by the load task, and read by the save task for selected
     * positions and their items.
     */
    private ImageAdapter adapter;
    private RecyclerView recyclerView;
    private SimpleViewWithLoadingState loadingView;

    /**
     * Cached "any item checked" flag; the menu is refreshed only when this flips, not on every
     * check.
     */
    private boolean hasSelection = false;
    /**
     * Both task references are kept so a second run is skipped while one is active and so
     * onDestroy can cancel them.
     */
    private ImageListTask loadTask;
    private SaveImagesTask saveTask;

    @Override
    protected boolean isSupported() {
        return super.isSupported();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_image_selector);

        // The list view wraps the RecyclerView (its data view) together with loading and empty
        // states.
        loadingView = (SimpleViewWithLoadingState) ViewFinder.findView(this, R.id.list);
        loadingView.setEmptyText(getText(R.string.tools_image_selector_empty));
        recyclerView = (RecyclerView) loadingView.getDataView();

        recyclerView.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is given the same span count as the grid so its spacing matches the three
        // columns.
        recyclerView.addItemDecoration(new SpacingItemDecoration(layoutManager.getSpanCount()));

        // Starting with an empty list gives the RecyclerView an adapter before any data arrives;
        // this activity listens for check changes.
        adapter = new ImageAdapter(hostActivity, new ArrayList<>());
        adapter.setOnSelectionChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tools_title_image_selector));

        loadImages();
    }

    @Override
    public void onSelectionChanged(int position, boolean isChecked) {
        // With no adapter the count stays 0, so the OK item is disabled.
        int count = 0;
        if (adapter != null) {
            count = adapter.getSelectedCount();
        }

        // Going from 1 selected to 2 leaves hasSelection true and skips the refresh; going from 1
        // to 0 sets it false and refreshes the menu.
        if (hasSelection != count > 0) {
            hasSelection = count > 0;
            refreshMenu();
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        // Inflate only when the OK item is not already in the menu, so repeated calls don't add it
        // twice.
        if (menu.findItem(R.id.menu_ok) == null) {
            inflater.inflate(R.menu.menu_image_selected, menu);
        }
        menu.findItem(R.id.menu_ok).setEnabled(hasSelection);
        return true;
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            saveSelectedImages();
        }
        // Every item id is reported as handled, not just OK.
        return true;
    }

    private void saveSelectedImages() {
        // A press while a save is still running is ignored, so one selection is never saved twice
        // at once.
        if (!ThreadUtils.isAsyncTaskRunning(saveTask)) {
            saveTask  = new SaveImagesTask();
            saveTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtils.cancelAsyncTask(loadTask);
        if (saveTask != null) {
            ThreadUtils.cancelAsyncTask(saveTask);
            if (saveTask.progressDialog != null) {
                saveTask.progressDialog.dismiss();
            }
        }
    }

    /**
     * Maps the outcome to RESULT_OK or RESULT_CANCELED before closing.
     */
    private void finishWithResult(boolean ok) {
        if (ok) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private class LoadImagesTask extends ImageListTask {

        public LoadImagesTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecuteSafely() throws Exception {
            super.onPreExecuteSafely();
            loadingView.startLoading();
        }

        @Override
        protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
            // The untyped task result is cast to the image list expected by handleLoadResult.
            handleLoadResult((List) result, e);
        }

        /**
         * Stops the loading state, then replaces the adapter's items, or creates an adapter if
         * none exists. The empty view is shown when no items are left.
         */
        protected void handleLoadResult(List<ImageItem> result, Exception e) throws Exception {
            super.onPostExecuteSafely(result, e);
            loadingView.stopLoading();
            if (adapter == null) {
                adapter = new ImageAdapter(hostActivity, result);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(result);
            }
            if (adapter == null || adapter.isEmpty()) {
                loadingView.empty();
            }
        }
    }

    private class SaveImagesTask extends SimpleSafeTask {

        /**
         * Kept on the task so onDestroy can dismiss it if the activity goes away mid-save.
         */
        private WpProgressDialog progressDialog;

        @Override
        protected Object doInBackgroundSafely() throws Exception {
            return saveImages();
        }

        @Override
        protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
            handleSaveResult((Boolean) result, e);
        }

        @Override
        protected void onPreExecuteSafely() throws Exception {
            super.onPreExecuteSafely();
            WpProgressDialog dialog = new WpProgressDialog(hostActivity);
            // The dialog can't be dismissed by the user, so it blocks interaction until the save
            // finishes.
            dialog.setCancelable(false);
            progressDialog = dialog;
            progressDialog.show();
        }

        protected Boolean saveImages() throws Exception {
            // Selected positions index into adapter.items; each item's path is converted to a
            // string for ImageSaver.
            int[] posArray = adapter.getSelectedPositions();
            Boolean saved = false;
            // A null or empty selection skips saving and returns false, which leads to the error
            // toast.
            if (posArray != null && posArray.length > 0) {
                ArrayList<String> paths = new ArrayList<>(posArray.length);
                for (int i = 0; i < posArray.length; i++) {
                    ImageItem item = adapter.items.get(posArray[i]);
                    paths.add(item.path.toString());
                }

                try {
                    ImageSaver.save(hostActivity, paths);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                saved = true;
            }
            return saved;
        }

        protected void handleSaveResult(Boolean result, Exception e) throws Exception {
            super.onPostExecuteSafely(result, e);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result counts as failure, the same as false.
            if (result != null ? result.booleanValue() : false) {
                finishWithResult(true);
            } else {
                showToast("Data Exception");
            }
        }
    }

    protected void loadImages() {
        // Only one load runs at a time; a call during a running load does nothing.
        if (!ThreadUtils.isAsyncTaskRunning(loadTask)) {
            loadTask = new LoadImagesTask(this);
            loadTask.execute();
        }
    }
}
