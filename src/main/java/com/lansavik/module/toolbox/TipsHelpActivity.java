/*
 * Shows a sequence of help images given as resource ids, one at a time, finishing after the last
 * one. start packs the ids into the intent, onCreate reads them and shows the first, and each tap
 * on the layout advances imageIndex and shows the next. showCurrentImage turns the current id into
 * an android.resource URI and loads it through Picasso.
 */
package com.lansavik.module.toolbox;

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
import com.lansavik.module.tool.R;

public class TipsHelpActivity extends BaseWpActivity {

    private RelativeLayout tipsLayout;
    private ImageView tipsImage;
    private Picasso imageLoader;
    private int[] images;
    private int imageIndex;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as a service.
     */
    public static void start(Context context, int... images) {
        Intent intent = new Intent(context, TipsHelpActivity.class);
        intent.putExtra("extra_images", images);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        setWpLayoutEnabled(false);
        imageIndex = 0;
        imageLoader = Picasso.with(getBaseContext());
        setContentView(R.layout.layout_dialog_tips_help);
        tipsImage = (ImageView) findViewById(R.id.tips_image);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips_layout);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three images, taps move the index 0 to 1, 1 to 2, then 2 to 3, which is not
                // below 3, so the activity finishes.
                imageIndex += 1;
                if (images == null) {
                    finish();
                } else if (imageIndex >= images.length) {
                    finish();
                } else {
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
        } else {
            images = intent.getIntArrayExtra("extra_images");
            // An empty or missing id list finishes the activity; showCurrentImage below still runs
            // but its guard makes it do nothing.
            if (images == null || images.length == 0) {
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
        if (images != null && images.length > 0) {
            if (imageIndex < images.length) {
                Uri uri = resourceUri(images[imageIndex]);
                if (uri != null) {
                    // Dropping the cached copy forces Picasso to reload the image for this URI.
                    imageLoader.invalidate(uri);
                    imageLoader.load(uri).into(tipsImage);
                }
            }
        }
    }

    private Uri resourceUri(int resID) {
        Uri uri = null;
        try {
            Context ctx = createPackageContext(getPackageName(), CONTEXT_RESTRICTED);
            Resources resources = ctx.getResources();
            String ctxPkg = ctx.getPackageName();
            String resPkg = resources.getResourcePackageName(resID);
            String type = resources.getResourceTypeName(resID);
            String entry = resources.getResourceEntryName(resID);

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
            builder.encodedAuthority(ctxPkg);
            builder.appendEncodedPath(type);
            if (!ctxPkg.equals(resPkg)) {
                builder.appendEncodedPath(resPkg + ":" + entry);
            } else {
                builder.appendEncodedPath(entry);
            }
            uri = builder.build();
        } catch (Exception ex) {

        }
        return uri;
    }
}
