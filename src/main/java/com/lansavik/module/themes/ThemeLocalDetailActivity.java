/*
 * Hosts ThemeLocalDetailFragment as a single summary page for one installed theme, titled with the
 * theme's name.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.bean.LocalTheme;

public class ThemeLocalDetailActivity extends BaseWpPagerActivity {

    /**
     * Does nothing for a null context; the theme travels as a parcelable under "localThemePath".
     */
    public static void start(Context context, LocalTheme theme) {
        if (context != null) {
            Intent intent = new Intent(context, ThemeLocalDetailActivity.class);
            intent.putExtra("localThemePath", theme);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        Intent intent = getIntent();
        LocalTheme theme = intent.getParcelableExtra("localThemePath");
        setTitle(theme.getName());

        // All extras become the fragment's arguments, and the fragment reads the theme back under
        // the same key.
        Bundle bundle = intent.getExtras();

        addPage(R.string.global_summary, new ThemeLocalDetailFragment(),bundle);

        new DeviceMenu().showMenuKey(this);
    }
}
