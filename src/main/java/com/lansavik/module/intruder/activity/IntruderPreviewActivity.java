/*
 * Shows one intruder photo full screen in a zoomable PhotoView and offers to delete its record.
 * The list screen starts it with the image path and record id as extras. onCreate reads them,
 * measures the image file to choose which screen side to fit, and loads it through Picasso.
 * Deleting goes through a confirmation dialog, removes the record through the intruder service and
 * closes the screen, so the list reloads without it.
 */
package com.lansavik.module.intruder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.configure.R;
import com.lansavik.modules.intruder.IntruderCapture;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class IntruderPreviewActivity extends BaseWpActivity {

    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_INTRUDER_ID = "extra_intruder_id";

    @Bind(name = "intruder")
    private IntruderCapture intruderManager;

    private PhotoView photoView;
    private String imagePath;
    private int intruderId;
    private Picasso imageLoader;
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.intruder_title);
        Intent intent = getIntent();
        // The -1 default matches the getIntExtra fallback, so a missing intent and a missing extra
        // both fail the check below.
        intruderId = -1;
        if(intent != null) {
            imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
            intruderId = intent.getIntExtra(EXTRA_INTRUDER_ID,-1);
        }
        if(TextUtils.isEmpty(imagePath) || intruderId < 0){
            finish();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled in and no bitmap is
        // allocated, so measuring a large photo costs little memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        screenWidth = LocalDisplay.getScreenWidth();
        screenHeight = LocalDisplay.getScreenHeight();
        // Portrait images are fitted to the screen height, others to the screen width
        int type = 0;
        // Example: a 600x800 file has outHeight 800 > outWidth 600, so type becomes 1 and the
        // target is height = screenHeight, width = 0. A square image counts as landscape.
        if(options.outHeight > options.outWidth){
            type = 1;
        }
        int width = 0;
        int height = 0;
        if(type == 0){
            width = screenWidth;
        }else{
            height = screenHeight;
        }
        File imgFile = new File(imagePath);
        // A zero size in resize lets Picasso scale that side to keep the aspect ratio. imageLoader
        // and photoView are assigned in setupViews, which must have run before this line.
        imageLoader.load(imgFile).resize(width, height).into(photoView);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_intruder_preview);
        ServiceLocator.inject(this);
        imageLoader = Picasso.with(getBaseContext());
        photoView = (PhotoView) findViewById(R.id.photoview_image);
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_intruder_preview, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_back) {
            finish();
        }else if(id == R.id.menu_delete){
            confirmDelete();
        }
        return true;
    }

    private void confirmDelete() {
        // Only the positive button deletes; the negative button just dismisses the dialog.
        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
        String title = getResources().getString(R.string.global_dialog_title);
        String msg = getResources().getString(R.string.intruder_record_delete_message);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.global_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (intruderManager != null) {
                    // Deletes by the id received in the intent; the screen closes even when no
                    // service was injected.
                    intruderManager.deleteRecord(intruderId);
                }
                finish();
            }
        });
        builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ignore
            }
        });
        builder.create().show();
    }
}
