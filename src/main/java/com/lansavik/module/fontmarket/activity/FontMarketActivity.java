/*
 * Hosts a two-page pager of local and online font lists. It initializes FontCenter for the
 * activity's lifetime and copies the stored "other_fonts" statistics value into the tracker at
 * creation.
 */
package com.lansavik.module.fontmarket.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.xinmei365.fontsdk.FontCenter;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.fontmarket.fragment.LocalFontFragment;
import com.lansavik.module.fontmarket.fragment.OnlineFontFragment;
import com.lansavik.shua.sta.Statistics;

public class FontMarketActivity extends BaseWpPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the release() call in onDestroy; keep both or neither.
        FontCenter.getInstance().init();
        // Reads the "other_fonts" string and hands it to the stats tracker; the two-argument
        // onCreate below repeats this step.
        String font = Statistics.getInstance().getString("other_fonts");
        StatsTracker.getInstance().setOtherFonts(font);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FontCenter.getInstance().release();
    }

    @Override
    protected void setupViews() {
        // Pager layout is turned off before super.setupViews, so the base setup runs with the flag
        // already off.
        setPagerLayoutEnabled(false);
        super.setupViews();
        setTitle(R.string.font_market_main_title);
        // Pages are added in order, local first and online second, and both fragments are created
        // anew on each setup.
        addPage(R.string.global_category_local, new LocalFontFragment(), null);
        addPage(R.string.font_market_online, new OnlineFontFragment(), null);
        showNetworkErrorRes(R.string.global_net_error);
        StatsTracker.getInstance().trackPage("", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        String font = Statistics.getInstance().getString("other_fonts");
        StatsTracker.getInstance().setOtherFonts(font);
    }
}
