/*
 * Shows a sequence of drawable images, one per tap, and closes after the last one. start packs the
 * resource ids into the "extra_images" extra, and onCreate reads them and finishes at once if
 * there are none. Each tap on the layout advances currentIndex and shows the next image through
 * Picasso, using an android.resource URI built by getResourceUri.
 */
package com.lansavik.module.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;

public class TipsHelpActivity extends BaseWpActivity {

    private RelativeLayout tipsLayout;
    private ImageView tipsImage;
    private int currentIndex;
    private Picasso imageLoader;
    private int[] imageResIds;

    /**
     * NEW_TASK lets callers pass a non-Activity context, such as the base context SplashActivity
     * uses.
     */
    public static void start(Context context, int... resIds) {
        Intent intent = new Intent(context, TipsHelpActivity.class);
        intent.putExtra("extra_images", resIds);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        setWpLayoutEnabled(false);

        currentIndex = 0;
        imageLoader = Picasso.with(getBaseContext());
        setContentView(R.layout.layout_dialog_tips_help);
        tipsImage = (ImageView) findViewById(R.id.tips_image);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips_layout);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index advances before the check, so with three images the third tap
                // finishes.
                ++currentIndex;
                if (imageResIds == null) {
                    finish();
                }
                else if (currentIndex >= imageResIds.length) {
                    finish();
                }
                else {
                    showCurrentImage();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        else {
            imageResIds = intent.getIntArrayExtra("extra_images");
            // A missing or empty id array ends the activity.
            if (imageResIds == null || imageResIds.length == 0) {
                finish();
            }
        }
        showCurrentImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showCurrentImage() {
        if (imageResIds == null || imageResIds.length <= 0 || currentIndex >= imageResIds.length) {
            return;
        }
        Uri uri = getResourceUri(imageResIds[currentIndex]);
        if (uri != null) {
            // Dropping Picasso's cached copy first makes it load the resource again.
            imageLoader.invalidate(uri);
            imageLoader.load(uri).into(tipsImage);
        }
    }

    private Uri getResourceUri(int resId) {
        Uri uri = null;
        try {
            Context context = createPackageContext(getPackageName(), CONTEXT_RESTRICTED);
            Resources resources = context.getResources();
            String defPackage = context.getPackageName();
            String resourcePackage = resources.getResourcePackageName(resId);
            String type = resources.getResourceTypeName(resId);
            String name = resources.getResourceEntryName(resId);

            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
            uriBuilder.encodedAuthority(defPackage);
            uriBuilder.appendEncodedPath(type);
            if (!defPackage.equals(resourcePackage)) {
                uriBuilder.appendEncodedPath(resourcePackage + ":" + name);
            }
            else {
                uriBuilder.appendEncodedPath(name);
            }
            uri = uriBuilder.build();
        } catch (Exception ignored) { }
        return uri;
    }
}
