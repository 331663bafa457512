/*
 * Manages an image folder used as a gallery: a grid of its files, add, delete and select buttons,
 * and a label with the path and file count. Adding an image takes two results: request 1 brings a
 * picked image and starts a crop that writes into the gallery folder, then request 2 reloads the
 * grid. Request 3 switches folders through changePath. A worker HandlerThread runs from onStart to
 * onStop and backs workHandler.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.GalleryPathUtil;
import com.lx.launcher.crop.CropImage;

import java.io.File;

public class GalleryPickAct extends ViewPageAct {
    private Button addButton;
    /**
     * One listener serves the add, delete and select buttons.
     */
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    private Button delButton;
    GalleryPickAdapter galleryAdapter;
    Handler uiHandler = new UiHandler(this);
    GalleryThumbHandler workHandler;
    private HandlerThread workThread;
    private TextView pathText;
    private Button selectButton;

    private View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.act_pick_gallery_wp8, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        this.galleryAdapter = new GalleryPickAdapter(this, this);
        gridView.setAdapter(this.galleryAdapter);
        view.findViewById(R.id.bg_linear).setBackgroundColor(this.backgroundColor);
        this.addButton = (Button) view.findViewById(R.id.btn_add);
        this.delButton = (Button) view.findViewById(R.id.btn_del);
        this.selectButton = (Button) view.findViewById(R.id.btn_select);
        TextView selectText = (TextView) view.findViewById(R.id.text_select);
        this.pathText = (TextView) view.findViewById(R.id.text_path);
        this.addButton.setOnClickListener(this.buttonClickListener);
        this.delButton.setOnClickListener(this.buttonClickListener);
        this.selectButton.setOnClickListener(this.buttonClickListener);
        this.addButton.setTextColor(getButtonTextColor());
        this.delButton.setTextColor(getButtonTextColor());
        selectText.setTextColor(getButtonTextColor());
        this.pathText.setTextColor(getButtonTextColor());
        this.selectButton.setTextColor(getButtonTextColor());
        this.addButton.setBackgroundResource(getButtonBackground());
        this.delButton.setBackgroundResource(getButtonBackground());
        this.selectButton.setBackgroundResource(getButtonBackground());
        gridView.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        return view;
    }

    final boolean isSpecialGallery() {
        return GalleryPathUtil.isCustomPath(GalleryPathUtil.getInstance().getGalleryPath(this));
    }

    @Override
    protected void initContent() {
        this.titleBar.setText(getString(R.string.system_theme));
        View view = createContentView();
        addPage(getString(R.string.dynamic_gallery), view);
        initViews();
    }

    void changePath(String path) {
        // A null or empty path is ignored; otherwise the path is saved, the adapter reloads its
        // files and the labels are refreshed.
        if (!TextUtils.isEmpty(path)) {
            GalleryPathUtil.getInstance().setGalleryPath(this, path);
            this.galleryAdapter.loadFiles();
            this.galleryAdapter.notifyDataSetChanged();
            initViews();
        }
    }

    void initViews() {
        String pathPattern = getString(R.string.gallerys_path);
        String galleryPath = GalleryPathUtil.getInstance().getGalleryPath(this);
        // The label shows one less than the adapter count, for example 6 items give 5.
        int count = this.galleryAdapter.getCount() - 1;
        this.pathText.setText(String.format(pathPattern, new Object[]{
                Integer.valueOf(count), galleryPath
        }));
        // The delete button's label depends on whether the current path is a custom one.
        this.delButton.setText(GalleryPathUtil.isCustomPath(galleryPath) ? R.string.special_del : R.string.special_gallery_recover);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to the base class, and OK results are dispatched by request code.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Intent intent;
        switch (requestCode) {
            case 1:
                Uri imageUri = data.getData();
                intent = new Intent(this, CropImage.class);
                // The crop is fixed to a 4:3 aspect ratio with face detection off.
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 3);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("mJustCrop", true);
                intent.setData(imageUri);
                String galleryPath = GalleryPathUtil.getInstance().getGalleryPath(this);
                // With a null gallery path no crop is started and the picked image is dropped.
                if (galleryPath != null) {
                    boolean customPath = GalleryPathUtil.isCustomPath(galleryPath);
                    // The separator makes the output land inside the folder, for example
                    // "/sdcard/pics" becomes "/sdcard/pics/<millis>.png"; a custom path gets no
                    // ".png" suffix.
                    if (!galleryPath.endsWith(File.separator)) {
                        galleryPath = galleryPath + File.separator;
                    }
                    intent.putExtra("output", Uri.parse(galleryPath + System.currentTimeMillis() + (customPath ? "" : ".png")));
                    // The crop result comes back as request 2, which reloads the grid.
                    startActivityForResult(intent, 2);
                }
                break;
            case 2:
                this.galleryAdapter.loadFiles();
                this.galleryAdapter.notifyDataSetChanged();
                break;
            case 3:
                changePath(data.getStringExtra("dir"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard keeps a single worker thread between onStart and onStop, and the handler is
        // bound to that thread's looper.
        if (this.workThread == null) {
            this.workThread = new HandlerThread("gallery");
            this.workThread.start();
            this.workHandler = new GalleryThumbHandler(this, this.workThread.getLooper());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Quitting the thread and clearing the field lets the next onStart create a fresh one.
        this.workThread.quit();
        this.workThread = null;
    }
}
