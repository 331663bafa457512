/*
 * Runs a minimal themed search screen: a translucent window with an input and a button that both
 * submit the trimmed text to a DefaultSearchHelper. The helper is created, attached to
 * layout_container with this activity as callback and started inside setupViews. onSearch copies a
 * key from the helper into the input, moves the cursor to its end and submits it at once.
 */
package com.lansavik.module.search.ui;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.core.DefaultSearchHelper;
import com.lansavik.modules.search.SearchCallback;
import com.lansavik.modules.search.SearchHelper;

/**
 * 支持主题风格的简单搜索
 */
public class SimpleSearchActivity extends BaseWpActivity implements SearchCallback {

    protected ImageView searchButton;

    protected EditText searchInput;

    SearchHelper searchHelper;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_search_simple_activity);
        // The theme background colour with alpha 80 is applied to the window, so what lies behind
        // shows through.
        int color = ColorUtils.applyAlpha(80, ColorUtils.getInstance().getBackgroundColor());
        getWindow().setBackgroundDrawable(new ColorDrawable(color));

        searchInput = (EditText) findView(R.id.search_key);
        searchButton = (ImageView) findView(R.id.iv_search);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // As on SearchActivity, the first Enter press is consumed on down and up, and the
                // search runs only on ACTION_UP.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getRepeatCount() == 0)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        submitSearch();
                    }
                    consumed = true;
                }
                return consumed;
            }
        });

        searchButton = (ImageView) findView(R.id.ib_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {

                } else {

                }
            }
        };

        searchInput.addTextChangedListener(textWatcher);

        // Built on the application context rather than the activity.
        searchHelper = new DefaultSearchHelper(getApplicationContext());

        searchHelper.attach(this, getSupportFragmentManager(), this, R.id.layout_container);
        searchHelper.start();

    }

    @Override
    public void onSearch(String key) {
        searchInput.setText(key);

        if (!TextUtils.isEmpty(key)) {
            // Moves the cursor past the inserted key.
            searchInput.setSelection(key.length());
        }

        submitSearch();
    }


    /**
     * Hides the keyboard first; blank or whitespace-only input then does nothing, and anything
     * else is searched in its trimmed form.
     */
    private void submitSearch() {
        hideSoftInput(searchInput);
        String key = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(key.trim())) {

        } else {
            searchHelper.search(key);
        }
    }
}
