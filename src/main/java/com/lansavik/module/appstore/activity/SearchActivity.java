/*
 * The app-store search screen built on BaseSearchActivity. It chooses a search type from
 * configuration, shows a SearchReFragment for entering queries and switches to a
 * SearchResultFragment when a search is submitted. A successful activity result carrying a
 * "result" text either opens that text in the external browser, when it parses as a URI with a
 * scheme, or shows it in a dialog.
 */
package com.lansavik.module.appstore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lansavik.baseui.app.SearchReFragment;
import com.lansavik.baseui.app.WebActivity;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.appstore.fragment.SearchResultFragment;
import com.lansavik.module.store.BaseSearchActivity;
import com.lansavik.modules.config.ConfigModule;

/**
 * @des 搜索应用界面
 */
public class SearchActivity extends BaseSearchActivity {

    private SearchResultFragment resultFragment;


    @Override
    protected boolean isSupported() {
        // The type is "app" only when the configure module exists and enables app search, and
        // "search_hotapp" otherwise. addSearchFragment forwards this value as the "search_type"
        // argument.
        ConfigModule config = ServiceLocator.getModule("configure", ConfigModule.class);
        if(config != null && config.isAppSearchEnabled()){
            searchType = "app";
        }else{
            searchType = "search_hotapp";
        }
        return super.isSupported();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setTitle(R.string.app_store_search);
        resultFragment = new SearchResultFragment();
        // The result fragment becomes the base class's searchListener, while the entry fragment
        // reports to this activity (see addSearchFragment).
        searchListener = resultFragment;
        searchButton.setImageResource(R.drawable.ic_appstore_quick_response);
        // The quick-response icon is set but the button is then hidden.
        searchButton.setVisibility(View.GONE);
    }

    @Override
    protected void addSearchFragment() {

        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        // The fragment is built through Fragment.instantiate so that search_type arrives as its
        // arguments bundle.
        searchFragment = (SearchReFragment) Fragment.instantiate(this, SearchReFragment.class.getName(), args);
        searchFragment.setSearchListener(this);
        showFragment(searchFragment);
    }

    @Override
    protected void onSearchSubmitted() {
        showFragment(resultFragment);
    }

    @Override
    protected void setupSearchInput(EditText input) {
        input.setHint(R.string.launcher_app_search_hint);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled, and its extras are expected to hold a "result"
        // string.
        if (resultCode == RESULT_OK) {
            String text = data.getExtras().getString("result");
            Uri uri = Uri.parse(text);
            if (TextUtils.isEmpty(uri.getScheme())) {
                new WpDialog.WpDialogBuilder(this).setTitle(R.string.app_store_title_scan_result).setMessage(text)
                        .setPositiveButton(R.string.global_ok, null).show();
            } else {
                WebActivity.openInExternalBrowser(hostActivity, text);
            }
        }
    }
}
