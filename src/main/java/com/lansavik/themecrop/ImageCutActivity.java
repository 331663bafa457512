/*
 * Lets the user pick an image, shows it in a PictureView, lays over it one rectangle per visible
 * launcher cell scaled to the view's height, and on save crops the image into one tile per
 * rectangle and sets each tile as a cell's background. onCreate asks the paper selector for a
 * picture, and the result arrives in onActivityResult. LoadPictureTask then waits for the view to
 * be measured, decodes the file off the main thread through BitmapLoader, and runs CellLayoutTask
 * once to fill areaView. The floating button opens the options dialog. Saving crops either at once
 * or after the current theme is saved and a ThemeSavedEvent with code 13578 comes back.
 * cropAndSave feeds each tile path through PictureAssigner into cellItems, stores each cell,
 * notifies the launcher and finishes.
 */
package com.lansavik.themecrop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.BitmapUtils;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.common.log.Logger;
import com.lansavik.module.tool.R;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.exception.LauncherException;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.theme.event.ThemeSavedEvent;
import com.lansavik.modules.wallpaper.PaperSelector;
import com.lansavik.themecrop.view.AreaView;
import com.lansavik.themecrop.view.PictureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener for the floating button and PictureView.TapListener, whose
 * single-tap callback does nothing.
 */
public class ImageCutActivity extends BaseWpActivity implements View.OnClickListener,
        PictureView.TapListener {

    PictureView pictureView;
    AreaView areaView;
    View floatButton;

    @Bind(name = "paperSelector")
    private PaperSelector paperSelector;
    private LauncherBridge launcherService;
    private LockConfig configService;

    boolean cropping = false;

    private WpDialog optionDialog;
    private CutOptionAdapter optionAdapter;
    /**
     * The full list from launcherService.loadCellItems, hidden cells included, set by
     * CellLayoutTask; PictureAssigner walks it by index, so it must be filled before cropping
     * starts.
     */
    List<CellItem> cellItems;
    private LoadPictureTask loadPictureTask;
    private CellLayoutTask cellLayoutTask;
    /**
     * CellLayoutTask fills this in, and cellSpan and cellRect read it. padding is set once in
     * setupViews and also used as the top offset of every cell.
     */
    private LayoutState layoutState = new LayoutState();
    /**
     * Written by BitmapLoader on the io thread (PNG for a PNG source, otherwise JPEG) and handed
     * to pictureView in applyBitmap on the main thread after onNext.
     */
    private Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Becomes true once a decoded bitmap is applied; it gates the save option and decides whether
     * a cancelled pick closes the activity or only shows a toast.
     */
    private boolean hasPaper = false;
    /**
     * Copied from the dialog checkbox just before cropAndSave; when true, PictureAssigner clears
     * each assigned cell's icon resource.
     */
    private boolean cleanIcons = false;

    private Handler handler = new Handler();

    @Override
    protected boolean isSupported() {
        // Turns off the wp layout before the base class decides support, so the flag is in place
        // when the support check runs.
        setWpLayoutEnabled(false);
        return super.isSupported();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_image_cut);
        pictureView = (PictureView) ViewFinder.find(this, R.id.picture);
        areaView = (AreaView) ViewFinder.find(this, R.id.area);
        floatButton = ViewFinder.find(this, R.id.float_btn);

        pictureView.setOnTapListener(this);
        floatButton.setOnClickListener(this);

        cellLayoutTask = new CellLayoutTask(pictureView);
        // Used both as the top offset of each cell rectangle and as the margin subtracted twice
        // from the view height in CellLayoutTask.
        layoutState.padding = LocalDisplay.dp8();
    }

    @Override
    protected void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);

        paperSelector = ServiceLocator.getModule("paperSelector", PaperSelector.class);
        launcherService = ServiceLocator.getModule("launcher", LauncherBridge.class);
        configService = ServiceLocator.getModule("configure", LockConfig.class);

        // A picture is requested as soon as the activity starts; the chosen file comes back
        // through onActivityResult.
        paperSelector.pickPaper(this, 0, 0);

        // Registration lets onThemeSaved receive ThemeSavedEvent; onDestroy unregisters.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == floatButton) {
            showOptionsDialog();
        }
    }

    @Override
    public void onSingleTap(View v) {
    }

    /**
     * Pixel length of num cells of side scale plus the num-1 gaps between them. Example: num 4,
     * scale 100, spacing 10 gives 400 + 30 = 430.
     */
    public int cellSpan(int num, float scale) {
        return Math.round(num * scale) + Math.round((num - 1) * layoutState.spacing);
    }

    /**
     * Maps launcher grid coordinates to pixels in the picture view using layoutState. Example:
     * cell (1,0) span 2x1, scale 100, spacing 10, offsetX 5, padding 16 gives left 115, top 16,
     * right 325, bottom 116.
     */
    public Rect cellRect(int cellX, int cellY, int spanX, int spanY) {
        // right and bottom start out holding the scaled span width and height; the lines below add
        // the position to them.
        Rect rect = new Rect(Math.round(cellX * layoutState.scale), Math.round(cellY * layoutState.scale),
                Math.round(spanX * layoutState.scale), Math.round(spanY * layoutState.scale));
        rect.left += Math.round(cellX * layoutState.spacing) + layoutState.offsetX;
        rect.top += Math.round(cellY * layoutState.spacing) + layoutState.padding;
        // Uses the already shifted left, so right becomes left plus span width plus the inner
        // gaps.
        rect.right += rect.left + Math.round((spanX - 1) * layoutState.spacing);
        rect.bottom = rect.top + rect.bottom + Math.round((spanY - 1) * layoutState.spacing);
        return rect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = paperSelector.parseResult(requestCode, resultCode, data);
        // NONE is compared by reference, so only that exact instance counts as no selection.
        if (uri != null && uri != PaperSelector.NONE) {
            String path = uri.getPath();
            loadPicture(path);
            BusProvider.getInstance().post(new PictureSelectedEvent());
        } else if (!hasPaper) {
            finish();
        } else {
            showToast(getString(R.string.tip_paper_select_canceled));
        }
    }

    /**
     * A single task instance is reused, so a later pick overwrites the path of a task not yet run.
     */
    private void loadPicture(String path) {
        if (loadPictureTask == null) {
            loadPictureTask = new LoadPictureTask();
        }
        loadPictureTask.filePath = path;
        // Posted rather than run directly so the view gets a chance to be measured; the task
        // reposts itself while the width is still zero.
        handler.post(loadPictureTask);
    }

    /**
     * The dialog is built on first use and reused. Item 0 saves and needs a loaded picture, item 1
     * picks another picture, and item 2 only closes the dialog.
     */
    public void showOptionsDialog() {
        if (optionAdapter == null) {
            List<String> items = new ArrayList<String>(3);
            items.add(getString(R.string.cut_action_item_1));
            items.add(getString(R.string.cut_action_item_2));
            items.add(getString(R.string.cut_action_item_3));

            optionAdapter = new CutOptionAdapter(this, items);
            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
            builder.setCustomLayout(R.layout.layout_bottom_dialog);
            builder.setShowTitle(false);
            builder.setCanceledOnTouchOutside(true);

            builder.setAdapter(optionAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (hasPaper) {
                                showSaveThemeDialog();
                            } else {
                                showToast(getString(R.string.tip_no_paper_selected));
                                // Returning here skips dismiss, so the dialog stays open after the
                                // toast.
                                return;
                            }
                            break;
                        case 1:
                            paperSelector.pickPaper(hostActivity, 0, 0);
                            break;
                    }

                    dialog.dismiss();
                }
            });

            WpDialog dialog = builder.create();
            dialog.setGravity(Gravity.BOTTOM);
            optionDialog = dialog;
        }

        optionDialog.show();
    }

    /**
     * Both buttons copy the checkbox into cleanIcons. The positive button saves the current theme
     * first and leaves cropping to onThemeSaved. The negative button crops directly.
     */
    private void showSaveThemeDialog() {
        cleanIcons = false;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cut_theme_background, null);
        final Checkable checkBox = (Checkable) view.findViewById(R.id.check_clean_icons);
        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
        builder.setTitle(R.string.global_dialog_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.global_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanIcons = checkBox.isChecked();
                ThemeService themeManager = ServiceLocator.getModule("themes", ThemeService.class);
                if (themeManager != null) {
                    // 13578 must match the check in onThemeSaved. Without a theme service, nothing
                    // is saved and no crop follows.
                    themeManager.saveTheme(hostActivity, 13578, false);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.not_save_theme), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanIcons = checkBox.isChecked();
                cropAndSave();
            }
        });
        builder.show();
    }

    /**
     * PictureAssigner pairs each emitted path with the next visible cell in list order. That is
     * also the order in which CellLayoutTask added the rectangles to areaView.
     */
    private void cropAndSave() {
        Observable<String> cropping = pictureView.saveCrops(areaView.getAllRect());
        final WpProgressDialog progressDialog = new WpProgressDialog(this);
        progressDialog.prepare();
        progressDialog.setMessage(getString(R.string.tip_theme_cutting));
        progressDialog.setCancelable(false);
        // A new PictureAssigner per call restarts its cell index at zero for every crop run.
        cropping.map(new PictureAssigner(cleanIcons)).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                progressDialog.showDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        CellItem cellItem = (CellItem) o;
                        if (Logger.isEnabled()) {
                            Logger.get().debug("croped: " + cellItem.getIconRes());
                        }
                        // Each cell is stored as it arrives. The launcher is notified only once,
                        // in onCompleted, which also closes the activity.
                        saveCroppedItem(cellItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressDialog.dismissDialog();

                        // The activity stays open after an error; cells already stored before the
                        // failure keep their new backgrounds.
                        showToast(getString(R.string.tip_cutting_error));
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismissDialog();

                        launcherService.notifyCellsChanged(getApplicationContext());
                        finish();
                    }

                    public void saveCroppedItem(CellItem cellItem) {
                        launcherService.getCellStore().updateItem(cellItem);
                    }
                });
    }

    /**
     * Reacts only to the request code sent by showSaveThemeDialog, so saves started elsewhere do
     * not trigger a crop.
     */
    @Subscribe
    public void onThemeSaved(ThemeSavedEvent event) {
        if (event.requestCode == 13578) {
            cropAndSave();
        }
    }

    /**
     * Decodes filePath downsampled toward a target box, rotates it upright from its EXIF tag,
     * records the save format and emits the bitmap.
     */
    private class BitmapLoader implements Observable.OnSubscribe {

        private String filePath;
        private int targetWidth;
        private int targetHeight;
        /**
         * Bit 1 bounds only one side, the width of a landscape source or the height of a portrait
         * one. Bit 2 takes the bounds from the screen instead of the target size. LoadPictureTask
         * passes 1.
         */
        private int fitFlags;

        public BitmapLoader(String filePath, int width, int height, int fitFlags){
            this.filePath = filePath;
            this.targetWidth = width;
            this.targetHeight = height;
            this.fitFlags = fitFlags;
        }

        @Override
        public void call(Object o) {
            loadBitmap((Subscriber) o);
        }

        public void loadBitmap(Subscriber<? super Bitmap> subscriber) {
            File file = new File(filePath);
            if (!file.exists()) {
                subscriber.onError(new FileNotFoundException(filePath));
                return;
            }
            boolean pngFile = BitmapUtils.detectFileIsPng(file);
            boolean fitWidth = (fitFlags & 1) != 0;
            boolean useScreen = (fitFlags & 2) != 0;

            int exifRotate = readExifRotation(filePath);
            int outWidth = 0;
            int outHeight = 0;
            // At 90 or 270 degrees the decoded image is rotated afterwards, so target width and
            // height swap to match the unrotated file.
            boolean wiseRotated = exifRotate > 0 && (exifRotate == 90 || exifRotate == 270);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight; no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // Example with flag 1 and a 1080x1920 view: a 4000x3000 photo with no rotation gets
            // outWidth 1080. With EXIF 90 it gets outWidth 1920, because its raw width becomes the
            // displayed height.
            if (fitWidth) {
                int rawWidth = options.outWidth;
                int rawHeight = options.outHeight;
                if (useScreen) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    if (rawWidth > rawHeight) {
                        if (wiseRotated) {
                            outWidth = dm.heightPixels;
                        } else {
                            outWidth = dm.widthPixels;
                        }
                    } else {
                        if (wiseRotated) {
                            outHeight = dm.widthPixels;
                        } else {
                            outHeight = dm.heightPixels;
                        }
                    }
                } else {
                    if (rawWidth > rawHeight) {
                        if (wiseRotated) {
                            outWidth = targetHeight;
                        } else {
                            outWidth = targetWidth;
                        }
                    } else {
                        if (wiseRotated) {
                            outHeight = targetWidth;
                        } else {
                            outHeight = targetHeight;
                        }
                    }
                }
            } else {
                if (useScreen) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    if (!wiseRotated) {
                        outWidth = dm.widthPixels;
                        outHeight = dm.heightPixels;
                    } else {
                        outWidth = dm.heightPixels;
                        outHeight = dm.widthPixels;
                    }
                } else {
                    if (!wiseRotated) {
                        outWidth = targetWidth;
                        outHeight = targetHeight;
                    } else {
                        outWidth = targetHeight;
                        outHeight = targetWidth;
                    }
                }
            }

            // The bounds read above and the chosen targets go to PictureView.calculateInSampleSize
            // together with options, which the second decode then uses.
            PictureView.calculateInSampleSize(outWidth, outHeight, options.outWidth
                    , options.outHeight, options);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (exifRotate > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(exifRotate);
                // The filtered rotated copy replaces the decoded bitmap, and the unrotated one is
                // recycled to release its pixels.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = rotated;
            }

            if (Logger.isEnabled()) {
                Log.d("Resize", String.format("Bitmap: w: %d; h: %d", bitmap.getWidth(),
                        bitmap.getHeight()));
            }

            // The source's own format is kept so the crops can be saved in it later.
            if (pngFile) {
                saveFormat = Bitmap.CompressFormat.PNG;
            } else {
                saveFormat = Bitmap.CompressFormat.JPEG;
            }

            subscriber.onNext(bitmap);
        }

        /**
         * Maps the EXIF orientation tag to degrees for the three pure rotations. Normal, flipped
         * or missing tags, and any exception while reading, give 0.
         */
        public int readExifRotation(String file) {
            int rotate = 0;
            try {
                ExifInterface exif = new ExifInterface(file);
                int orientation = exif
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

                Log.i("RotateImage", "Exif orientation: " + orientation);
                Log.i("RotateImage", "Rotate value: " + rotate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rotate;
        }
    }

    /**
     * Polls every 500 ms until pictureView has a width, then decodes the picture on the io
     * scheduler with the view's size and fit flag 1.
     */
    private class LoadPictureTask implements Runnable {

        public String filePath;

        @Override
        public void run() {
            if (pictureView.getWidth() <= 0) {
                handler.postDelayed(this, 500);
            } else {
                Observable<Bitmap> picture = Observable.create(new BitmapLoader(filePath
                        , pictureView.getWidth(), pictureView.getHeight(), 1));
                picture.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                Bitmap bitmap = (Bitmap) o;
                                applyBitmap(bitmap);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                showToast(getString(R.string.tip_paper_load_fail));
                            }

                            public void applyBitmap(Bitmap bitmap) {
                                hasPaper = true;
                                pictureView.setSaveFormat(saveFormat);
                                pictureView.setImageBitmap(bitmap);
                            }
                        });
                // Cells are laid out only while areaView is empty, so picking another picture
                // keeps the existing rectangles. The layout needs just the view size, not the
                // loaded bitmap.
                if (!areaView.hasRects()) {
                    cellLayoutTask.run();
                }
            }
        }
    }

    /**
     * Shows each option as a centered 48dp text row with the selection colors.
     */
    private class CutOptionAdapter extends SimpleListAdapter<String> {

        public CutOptionAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = null;
            // A new row is built only when there is no recycled view to reuse.
            if (convertView == null) {
                item = new TextView(parent.getContext());
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                        , LocalDisplay.dp2px(48)));
                item.setMinHeight(LocalDisplay.dp2px(48));
                item.setBackgroundResource(R.drawable.base_selector_item);
                item.setTextColor(ContextCompat.getColorStateList(context, R.color.text_selected_blue));
                item.setTextSize(16);
                item.setGravity(Gravity.CENTER);
            } else {
                item = (TextView) convertView;
            }
            item.setText(getItem(position));
            return item;
        }
    }

    /**
     * scale is a cell's side in pixels and spacing the scaled gap. ratio is view height over
     * launcher grid height. offsetX centers the grid horizontally, and padding is the top and
     * bottom margin.
     */
    private static class LayoutState {

        float scale;
        int padding;
        int offsetX;
        float ratio;
        float spacing;
    }

    /**
     * Turns each tile path into the next visible CellItem, in list order, and sets the path as
     * that item's background.
     */
    private class PictureAssigner implements Func1 {

        /**
         * Persists across calls as the position of the next cell to examine; clearExisting comes
         * from cleanIcons.
         */
        int index = 0;
        boolean clearExisting = true;

        public PictureAssigner(boolean clear) {
            clearExisting = clear;
        }

        @Override
        public Object call(Object o) {
            String path = (String) o;
            return assignPicture(path);
        }

        public CellItem assignPicture(String path) {
            // Hidden cells are skipped. There must be no more paths than visible cells, or get
            // runs past the end of the list.
            while (cellItems.get(index).isHidden()) {
                index++;
            }
            CellItem cellItem = cellItems.get(index);

            // For a null or empty path the cell is returned unchanged, but index still advances so
            // later paths stay paired with their own cells.
            if (!TextUtils.isEmpty(path)) {
                if (clearExisting) {
                    cellItem.setIconRes(null);
                }
                cellItem.setExtraData(Uri.fromFile(new File(path)).toString());
                cellItem.setFlagSet(true);
                // Drops Picasso's cached image for this URI so the new file at the same location
                // is not served from the cache.
                Picasso.with(ImageCutActivity.this).invalidate(cellItem.getExtraData());
            }
            index++;

            return cellItem;
        }
    }

    /**
     * Sizes the launcher grid so its visible rows exactly fill the view height minus padding,
     * centers it horizontally, and adds one rectangle per visible cell.
     */
    private class CellLayoutTask implements Runnable {

        private View targetView;

        public CellLayoutTask(@NonNull View view) {
            targetView = view;
        }

        @Override
        public void run() {
            int height;
            int availableHeight;

            int width = targetView.getWidth();
            if (width == 0) {
                // Retries every 500 ms until the view has been laid out.
                targetView.postDelayed(this, 500);
                return;
            }

            List<CellItem> list = null;
            try {
                list = launcherService.loadCellItems();
            } catch (LauncherException e) {
                e.printStackTrace();
                // If loading fails, no rectangles are added and cellItems keeps its previous
                // value.
                return;
            }

            height = targetView.getHeight();
            if (layoutState.padding > 0) {
                availableHeight = height - layoutState.padding * 2;
            } else {
                availableHeight = height;
            }

            int cellRow = 0;
            int cellCol = 0;
            cellItems = list;
            // cellRow ends as the largest bottom edge (cellY + spanY) among visible cells, which
            // is the grid's row count.
            for (CellItem item : list) {
                if (!item.isHidden()) {
                    int y = item.getCellY() + item.getSpanY();
                    int x = item.getCellX() + item.getSpanX();
                    if (y > cellRow) cellRow = y;
                    if (x > cellCol) cellCol = x;
                }
            }

            layoutState.offsetX = 0;
            int margin = configService.getCellSpacing();
            int cols = configService.getColumnCount();
            // Launcher cell side: width minus two outer margins and cols-1 inner gaps, split
            // evenly. Example: width 1080, margin 8, cols 4 gives (1080-16-24)/4 = 260.
            int size = (width - margin - margin - (cols - 1) * margin) / cols;
            // Example: height 1920 with padding 16 leaves 1888. Six rows of 260 with gaps of 8
            // make 1600, so ratio is 1.18 and spacing 9.44.
            float ratio = (float) availableHeight / (cellRow * size + (cellRow - 1) * margin);
            layoutState.ratio = ratio;
            layoutState.spacing = margin * ratio;
            // Continuing the example: (1888 - 47.2) / 6 = 306.8 per cell, and cellSpan(4, 306.8) =
            // 1255, so offsetX = round(-87.5) = -87.
            layoutState.scale = (availableHeight - (cellRow - 1) * layoutState.spacing) / cellRow;
            layoutState.offsetX = Math.round((width - cellSpan(cols, layoutState.scale)) * 0.5f);

            //将单元格的分布在PictureView中
            for (CellItem item : list) {
                if (!item.isHidden()) {
                    Rect rect = cellRect(item.getCellX(), item.getCellY()
                            , item.getSpanX(), item.getSpanY());
                    areaView.addRect(rect);
                }
            }
        }
    }
}
