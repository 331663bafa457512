/*
 * Hosts the icon picker: a tab fragment of icon packages shows first, tapping the search box
 * brings in a search fragment, and submitted searches show SearchIconResultFragment. The picker
 * always closes through iconStore.saveIcon and then finish. It saves a search query value, a local
 * image URI, or null when the user backs out. setSearchQuery keeps searchQuery and the
 * searchActive flag in step, and that flag decides whether the menu's choose item picks a local
 * image or confirms. handleBack unwinds these screens one level per call.
 */
package com.lansavik.module.iconstore;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.store.BaseSearchActivity;
import com.lansavik.modules.icon.IconStoreContract;
import com.lansavik.modules.image.ImageChoose;
import com.lansavik.modules.imagechoose.ChosenImage;

import java.io.File;

/**
 * 选择Icon
 */
public class IconSelectActivity extends BaseSearchActivity implements IconSelectListener {

    IconStoreService iconStore = (IconStoreService) ServiceLocator.getModule(
            "icon_store", IconStoreContract.class);
    /**
     * May be null; pickLocalImage and onActivityResult both check for that before using it.
     */
    ImageChoose imageChoose = ServiceLocator.getModule(
            "ImageChoose", ImageChoose.class);

    private String searchQuery;

    private IconPackageTabFragment packageTabFragment;
    private SearchIconResultFragment searchResultFragment;
    /**
     * True exactly while searchQuery is non-null, because only setSearchQuery changes it; the menu
     * title and the choose action both follow it.
     */
    private boolean searchActive = false;

    @Override
    protected void setupViews() {
        searchType = "icon";
        setContentView(R.layout.layout_icon_select);
        setTitle(getString(R.string.launcher_select_icon));

        initViews();

        this.packageTabFragment = new IconPackageTabFragment();
        this.showFragment(this.packageTabFragment);

        // The box cannot take focus in touch mode at first, so a tap reaches the click listener
        // instead of opening the keyboard. The listener then enables focus, shows the search
        // fragment and raises the keyboard, and handleBack turns focus off again.
        searchInput.setFocusableInTouchMode(false);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();

                addSearchFragment();
                showSoftInputDelayed(null);
            }
        });

        searchResultFragment = new SearchIconResultFragment();
        // As searchListener the result fragment receives keywords through SearchCallback.onSearch,
        // and handleBack later tests its visibility.
        this.searchListener = searchResultFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image chooser gets the first chance at each result; super sees it only when the
        // chooser is absent or declines it.
        if (imageChoose == null || !imageChoose.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_cell_icon_choose, menu);
        return super.onCreateWpMenu(menu, menuInflater);
    }

    @Override
    public boolean onPrepareWpMenu(WpMenu menu) {
        WpMenuItem chooseItem = menu.findItem(R.id.menu_choose);
        // Without an active search the item offers a local image; with one it confirms the current
        // query, and refreshMenu re-runs this when the state flips.
        if (!searchActive) {
            chooseItem.setTitle(getString(R.string.launcher_select_local));
        } else {
            chooseItem.setTitle(getString(R.string.global_ok));
        }
        return super.onPrepareWpMenu(menu);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        if (id == R.id.menu_choose) {
            if (!searchActive) {
                pickLocalImage();
            } else {
                iconStore.saveIcon(searchQuery);
                finish();
            }
            handled = true;

        } else if (id == R.id.menu_cancel) {
            handled = handleBack();

        } else {
            handled = super.onWpItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held back key unwinds a level; repeats fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return handleBack();

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The order is: result list back to an empty search fragment, search fragment back to the
     * package tabs, an active query cleared, then saving null and finishing. It returns true while
     * the picker stays open and false after finishing.
     */
    public boolean handleBack() {
        searchInput.clearFocus();
        searchInput.setFocusableInTouchMode(false);
        hideSoftInput(searchInput);

        if (searchResultFragment.isVisible()) {
            searchInput.setText("");
            addSearchFragment();

        } else if (searchFragment != null && searchFragment.isVisible()) {
            showFragment(packageTabFragment);

        } else if (!TextUtils.isEmpty(searchQuery)) {
            packageTabFragment.refreshAdapter();
            setSearchQuery(null);

        } else {
            iconStore.saveIcon(null);
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void onSearchSubmitted() {
        showFragment(searchResultFragment);
    }

    @Override
    protected void setupSearchInput(EditText searchInput) {

    }

    private void pickLocalImage() {
        if (imageChoose == null) {
            return;
        }
        imageChoose.choose(hostActivity).size(-1, -1).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((ChosenImage) o);
            }

            public void handleResult(ChosenImage result) {
                super.onNext(result);
                if (result != null) {
                    String path = result.getPath();
                    Uri uri;
                    if (path.startsWith("file://") || path.startsWith("content://")) {
                        uri = Uri.parse(path);
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    IconSelectActivity.this.iconStore.saveIcon(uri.toString());
                    IconSelectActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed pick clears any query, so the menu returns to its local-image role.
                setSearchQuery(null);
            }
        });
    }

    @Override
    public void setSearchQuery(String query) {
        this.searchQuery = query;
        // The menu is rebuilt only when the active state flips. Going from "a" to "ab" just stores
        // the text, while null to "a" or "ab" to null also calls refreshMenu.
        if (this.searchActive == (query != null)) {
            return;
        }
        this.searchActive = (query != null);
        refreshMenu();
    }

}
