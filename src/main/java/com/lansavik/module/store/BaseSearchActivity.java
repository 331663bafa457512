/*
 * Base search screen with a search box, a search button and a container that shows a
 * SearchReFragment until a search runs. Enter, the button, and a key picked in the search fragment
 * (which calls back onSearch) all go through performSearch. performSearch saves the keyword to
 * history, lets the subclass react in onSearchSubmitted, then passes the keyword to
 * searchListener. Clearing the box puts a new search fragment back. Subclasses configure the input
 * and must assign searchListener, without which no search runs.
 */
package com.lansavik.module.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansavik.baseui.app.SearchReFragment;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.search.SearchCallback;

public abstract class BaseSearchActivity extends BaseWpActivity implements SearchCallback {
    protected SearchReFragment searchFragment;
    protected SearchCallback searchListener;
    protected EditText searchInput;
    protected ImageView searchButton;
    /**
     * Sent to the search fragment as "search_type" and used when saving history; it stays null
     * unless a subclass sets it before setupViews.
     */
    protected String searchType;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_search_page);
        initViews();
        addSearchFragment();
    }

    protected void initViews() {
        searchInput = (EditText) findView(R.id.search_key);
        setupSearchInput(searchInput);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter with no repeat is consumed on both DOWN and UP, but the search runs only
                // on UP, so one press searches once; held-key repeats fall through unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getRepeatCount() == 0) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        performSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        searchButton = (ImageView) findView(R.id.ib_search);
        searchButton.setBackgroundDrawable(ColorUtils.getButtonBackground());
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();

            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each time the text becomes empty, a new fragment is created and replaces the
                // current one.
                if (editable.length() == 0) {
                    addSearchFragment();
                }
            }
        };

        searchInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onSearch(String key) {
        // setText fires the watcher, so an empty key also re-adds the search fragment before
        // performSearch finds nothing to search.
        searchInput.setText(key);
        if (!TextUtils.isEmpty(key)) {
            // Moves the cursor to the end of the filled-in key.
            searchInput.setSelection(key.length());
        }
        performSearch();
    }

    protected void performSearch() {
        hideSoftInput(searchInput);
        final String keyword = searchInput.getText().toString().trim();
        // A blank keyword, such as three spaces, stops here, as does a missing listener or
        // fragment.
        if (!TextUtils.isEmpty(keyword.trim()) && searchListener != null && searchFragment != null) {
            //搜索
            SearchReFragment.saveHistoryItem(this, keyword, searchType);
            onSearchSubmitted();

            // The listener runs in a later message on the main thread, after onSearchSubmitted and
            // the current click or key handling have returned.
            searchInput.post(new Runnable() {
                public void run() {
                    searchListener.onSearch(keyword);
                }
            });
        }
    }

    protected void addSearchFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        searchFragment = (SearchReFragment) Fragment.instantiate(this, SearchReFragment.class.getName(), bundle);
        searchFragment.setSearchListener(this);
        showFragment(searchFragment);
    }

    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment)
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
                .commitAllowingStateLoss();

    }

    protected abstract void setupSearchInput(EditText searchInput);

    protected abstract void onSearchSubmitted();
}
