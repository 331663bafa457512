package com.lx.launcher.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;

/**
 * A theme's screenshot at full size. The theme detail screens leave either the loaded bitmap (an
 * online theme) or the theme's LaunchTarget (an installed one) in AnallApp's param, and pass the
 * visible window height as "extral_height". A tap closes it.
 */
public class ThemeShotDetailAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object param = AnallApp.getInstance().getParam();
        Bitmap bitmap = null;
        if (param instanceof Bitmap) {
            bitmap = (Bitmap) param;
        } else if (param instanceof LaunchTarget) {
            bitmap = ThemeStorage.loadThemeBitmap(this, (LaunchTarget) param, 0, false);
        }
        AnallApp.getInstance().setParam(null);
        if (bitmap == null) {
            finish();
            return;
        }
        int height = getIntent().getIntExtra("extral_height", ViewGroup.LayoutParams.MATCH_PARENT);
        if (height <= 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }
}
