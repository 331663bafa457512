/*
 * Lists the lock screen styles in a three-column grid and opens the detail screen for the one that
 * is tapped. The two styles carry ids 1 and 2, and their preview images are chosen as a Chinese or
 * a non-Chinese set from the current language.
 */
package com.lansavik.module.configure.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.adapter.RecyclerItemClickListener;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.data.StyleAdapter;
import com.lansavik.module.configure.bean.KeyGuardStyleInfo;
import com.lansavik.module.configure.plugin.LanguageSettings;

import java.util.ArrayList;

public class KeyGuardStyleActivity extends BaseWpActivity {

    private RecyclerView recyclerView;
    private StyleAdapter adapter;
    private ArrayList<KeyGuardStyleInfo> styles = new ArrayList<>();

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_keyguard_style);
        setTitle(R.string.configure_keyguard_style);
        recyclerView = (RecyclerView) findView(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // Both branches add the same ids and names in the same order, so only the preview images
        // differ by language.
        LanguageSettings languageSettings = new LanguageSettings();
        if(languageSettings.isChinese(this)) {
            styles.add(new KeyGuardStyleInfo(1, getString(R.string.configure_keyguard_wp8) + " v1", R.drawable.pic_keyguard_cn_1));
            styles.add(new KeyGuardStyleInfo(2, getString(R.string.configure_keyguard_wp8) + " v2", R.drawable.pic_keyguard_cn_2));
        } else {
            styles.add(new KeyGuardStyleInfo(1, getString(R.string.configure_keyguard_wp8) + " v1", R.drawable.pic_keyguard_en_1));
            styles.add(new KeyGuardStyleInfo(2, getString(R.string.configure_keyguard_wp8) + " v2", R.drawable.pic_keyguard_en_2));
        }
        adapter = new StyleAdapter(this, styles);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this){
            @Override
            public void onItemClick(View view, int position) {
                // The position from the touch listener indexes the same styles list that the
                // adapter was given.
                KeyGuardStyleInfo styleInfo = (KeyGuardStyleInfo) adapter.getItem(position);
                KeyguardStyleDetailActivity.start(hostActivity, styleInfo);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Rebinds the grid when the user returns, for example from the detail screen, so the items
        // are drawn again from current data.
        super.onRestart();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
