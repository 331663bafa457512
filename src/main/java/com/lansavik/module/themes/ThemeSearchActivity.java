/*
 * Theme search screen built on BaseSearchActivity. setupViews sets the search type to "theme" and
 * makes ThemeSearchResultFragment the search listener, so submitted text reaches its onSearch.
 * Submitting a search shows that fragment.
 */
package com.lansavik.module.themes;

import android.view.KeyEvent;
import android.widget.EditText;

import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseSearchActivity;

public class ThemeSearchActivity extends BaseSearchActivity {
    private ThemeSearchResultFragment resultFragment;

    @Override
    protected void setupViews() {
        searchType = "theme";
        super.setupViews();
        setTitle(R.string.theme_search);
        resultFragment = new ThemeSearchResultFragment();
        searchListener = resultFragment;
    }

    @Override
    protected void onSearchSubmitted() {
        showFragment(resultFragment);
    }

    @Override
    protected void setupSearchInput(EditText searchInput) {
        searchInput.setHintTextColor(getResources().getColor(R.color.gray));
        searchInput.setHint(R.string.theme_input_keyword);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press while results are visible clears the input and returns to the search
        // fragment, consuming the key; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Logger.debug().log("fragment :" + resultFragment.isVisible());
            if (resultFragment.isVisible()) {
                searchInput.setText("");
                addSearchFragment();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
