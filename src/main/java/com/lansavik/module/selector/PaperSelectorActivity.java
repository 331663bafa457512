/*
 * A screen that lets the user pick a wallpaper image and returns it to the caller as a result Uri.
 * It reads an optional aspect ratio from the launching intent and hosts PaperSelectorFragment for
 * picking a listed wallpaper. Its menu offers choosing a photo from the device or cancelling.
 * Device picking goes through the ImageChooser module, which needs onActivityResult forwarded to
 * it. Every path ends in setResultUri, which sets the result and finishes the activity.
 */
package com.lansavik.module.selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.imagechoose.ChosenImage;
import com.lansavik.modules.imagechoose.ImageChooser;

import java.io.File;

public class PaperSelectorActivity extends WpCategoryTitleActivity {

    private PaperSelectorFragment fragment;
    private ImageChooser imageChooser;
    private Point aspect;
    private Uri selectedUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wallpaper_module_keyguard);
        setTitleInternal(R.string.menu_choose_paper);

        aspect = new Point();
        Intent intent = getIntent();
        // Both extras must be present; otherwise the aspect stays at 0,0 and is passed to the
        // chooser as 0,0.
        if (intent.hasExtra("aspectX") && intent.hasExtra("aspectY")) {
            aspect.x = intent.getIntExtra("aspectX", 0);
            aspect.y = intent.getIntExtra("aspectY", 0);
        }

        // Checked for null at each use below.
        imageChooser = ServiceLocator.getModule("ImageChoose", ImageChooser.class);
    }

    @Override
    protected void attachContent(FragmentManager fmgr) {
        // Reuses a fragment created by an earlier call instead of building a second one.
        if (fragment == null) {
            fragment = new PaperSelectorFragment();
        }

        FragmentTransaction transaction = fmgr.beginTransaction();
        transaction.add(R.id.container, fragment, "main");
        // Allowing state loss avoids an exception if this runs after the activity state was saved,
        // but then the add may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_paper_selector, menu);
        return true;
    }


    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_local_phone) {
            chooseFromLocalPhone();
        } else if (itemId == R.id.menu_cancel) {
            setResultUri(null);
        }
        return super.onWpItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageChooser != null) {
            imageChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-null uri is returned with RESULT_OK, both as the "selectUri" extra and as the intent
     * data. Null gives RESULT_CANCELED. The activity finishes in both cases.
     */
    public void setResultUri(Uri uri) {
        if (uri != null){
            Intent intent = new Intent();
            intent.putExtra("selectUri", uri);
            intent.setData(uri);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void chooseFromLocalPhone() {
        selectedUri = null;
        if (imageChooser != null) {
            // The chooser returned by with(this) replaces the stored reference before choosing.
            imageChooser = imageChooser.with(this);
            imageChooser.choose(aspect.x, aspect.y).subscribe(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    ChosenImage chosenImage = (ChosenImage) o;
                    String uriStr = chosenImage.getPath();
                    Uri uri = uriStr.startsWith("file://") || uriStr.startsWith("content://") ? Uri.parse(uriStr) : Uri.fromFile(new File(
                            uriStr));
                    selectedUri = uri;
                    setResultUri(selectedUri);
                }
            });
        }
    }
}
