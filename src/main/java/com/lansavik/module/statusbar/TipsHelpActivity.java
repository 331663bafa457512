/*
 * Shows a series of drawable resources passed in as the int array extra "extra_images", one image
 * at a time, each tap on the layout moving to the next and the activity closing after the last
 * one. onCreate reads the array and shows the first image; images are loaded with Picasso from
 * android.resource URIs built out of the resource IDs.
 */
package com.lansavik.module.statusbar;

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
import com.lansavik.module.lockscreen.R;

public class TipsHelpActivity extends BaseWpActivity {

    private ImageView imageView;
    private Picasso imageLoader;
    /**
     * Position in imageIds; starts at 0 and goes up by one on each tap.
     */
    private int imageIndex;
    private int[] imageIds;
    private RelativeLayout layout;

    @Override
    protected void setupViews() {

        setWpLayoutEnabled(false);

        imageIndex = 0;
        imageLoader = Picasso.with(getBaseContext());
        setContentView(R.layout.layout_dialog_tips_help);
        imageView = (ImageView) findViewById(R.id.tips_image);
        layout = (RelativeLayout) findViewById(R.id.tips_layout);
        // With three images, the first two taps show images 2 and 3 and the third tap finishes; a
        // null array finishes on the first tap.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ++imageIndex;
                if (imageIds == null) {
                    finish();
                }
                else {
                    if (imageIndex >= imageIds.length) {
                        finish();
                    }
                    else {
                        showCurrentImage();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or an empty or absent array finishes the activity; showCurrentImage
        // then returns early because imageIds is null or empty.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        else {
            imageIds = intent.getIntArrayExtra("extra_images");
            if (imageIds == null || imageIds.length == 0) {
                finish();
            }
        }
        showCurrentImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns early for a missing array or an index past the end. Invalidating first makes Picasso
     * load the URI again instead of reusing a cached copy.
     */
    private void showCurrentImage() {

        if (imageIds == null || imageIds.length <= 0 || imageIndex >= imageIds.length) {
            return;
        }

        Uri uri = buildResourceUri(imageIds[imageIndex]);

        if (uri != null) {
            imageLoader.invalidate(uri);
            imageLoader.load(uri).into(imageView);
        }
    }

    private Uri buildResourceUri(int resId) {

        Uri uri = null;
        try {
            Context context = createPackageContext(getPackageName(), CONTEXT_RESTRICTED);
            Resources resources = context.getResources();
            String packageName = context.getPackageName();

            String resourcePackage = resources.getResourcePackageName(resId);
            String resourceType = resources.getResourceTypeName(resId);
            String resourceEntryName = resources.getResourceEntryName(resId);

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
            builder.encodedAuthority(packageName);
            builder.appendEncodedPath(resourceType);
            if (!packageName.equals(resourcePackage)) {
                builder.appendEncodedPath(resourcePackage + ":" + resourceEntryName);
            }
            else {
                builder.appendEncodedPath(resourceEntryName);
            }
            uri = builder.build();
        } catch (Exception e) {
        }
        return uri;
    }
}
