/*
 * Previews one lock screen style as a zoomable image and applies it when the user confirms from
 * the menu. isSupported reads the style from the launch intent and reports false without it. init
 * creates the image loader, and onCreate titles the screen and loads the preview after the image
 * view is laid out. The OK item saves the style id through KeyguardSettings, while cancel only
 * closes.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.bean.KeyGuardStyleInfo;
import com.lansavik.module.configure.plugin.KeyguardSettings;

import uk.co.senab.photoview.PhotoViewAttacher;

public class KeyguardStyleDetailActivity extends BaseWpActivity {

    private ImageView previewImage;
    private KeyGuardStyleInfo styleInfo;
    private PhotoViewAttacher photoAttacher;
    private Picasso imageLoader;

    /**
     * The style travels as a Parcelable extra under the key that isSupported reads back.
     */
    public static void start(Context context, @NonNull KeyGuardStyleInfo styleInfo) {
        Intent intent = new Intent(context, KeyguardStyleDetailActivity.class);
        intent.putExtra("extra_keyguard_info", styleInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this);
        // styleInfo is used here without a check, so isSupported must already have accepted the
        // intent, and imageLoader must already be set by init.
        setTitle(styleInfo.styleName);
        previewImage = (ImageView)findViewById(R.id.imgv);
        photoAttacher = new PhotoViewAttacher(previewImage);
        if(previewImage != null){
            // Loading waits until after layout so that getHeight is nonzero; a width of 0 in
            // resize makes Picasso keep the aspect ratio for that height.
            previewImage.post(new Runnable() {
                @Override
                public void run() {
                    imageLoader.load(styleInfo.iconRes).resize(0, previewImage.getHeight()).into(previewImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The attacher recomputes its zoom bounds for the newly set drawable.
                            photoAttacher.update();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ServiceLocator.inject(this);
        imageLoader = Picasso.with(this);
    }

    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        if (intent != null) {
            styleInfo = (KeyGuardStyleInfo) intent.getParcelableExtra("extra_keyguard_info");
            Logger.getInstance().info("name = "+(styleInfo != null ? styleInfo.styleName : null));
        }
        // A missing intent or a missing extra leaves styleInfo null and returns false.
        return styleInfo != null;
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_keyguard_detail);
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_keyguard_detail, menu);
        return super.onCreateWpMenu(menu, menuInflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        int id = item.getId();
        if(id == R.id.menu_cancel) {
            finish();
        } else if(id == R.id.menu_ok) {
            KeyguardSettings.getInstance().setStyle(styleInfo.styleId);
            showToastRes(R.string.configure_keyguard_apply_success);
            finish();
        }
        // Every item is reported as handled, including ids matched by neither branch.
        return true;
    }
}
