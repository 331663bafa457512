/*
 * Hosts the ring picker as a three-page pager: local rings, free hot rings and new on-sale rings,
 * all for the ring type in the launch intent. Each page gets its type, price and order through
 * argument bundles. A ring fragment registers itself through setBackHandledFragment, so back
 * presses reach it first. Playback through RingStoreUtils is paused in onStop and released in
 * onDestroy.
 */
package com.lansavik.module.ringstore.activity;

import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.ringstore.util.RingStoreUtils;
import com.lansavik.module.ringstore.fragment.BaseRingFragment;
import com.lansavik.module.ringstore.fragment.LocalRingFragment;
import com.lansavik.module.ringstore.fragment.NewStoreFragment;
import com.lansavik.shua.sta.Statistics;

public class RingStoreActivity extends BaseWpPagerActivity implements BackHandledInterface {
    private BaseRingFragment ringFragment;

    @Override
    protected boolean isSupported() {
        // The activity is supported only when the launch intent carries the ring type extra.
        return getIntent().hasExtra("com.lansavik.modules.ringstore.RING_TYPE");
    }

    @Override
    protected void setupViews() {
        // The pager layout is switched off before super.setupViews runs.
        setPagerLayoutEnabled(false);
        super.setupViews();
        ServiceLocator.inject(this);
        setTitle(R.string.ring_store_select_tittle);

        // 343 is the fallback when the extra is absent, although isSupported already requires the
        // extra.
        int ringType = getIntent().getIntExtra("com.lansavik.modules.ringstore.RING_TYPE", 343);
        Bundle localArgs = new Bundle();
        localArgs.putInt("com.lansavik.modules.ringstore.RING_TYPE", ringType);
        // The local page gets only the type, so BaseRingFragment reads its price as -1 and its
        // order as null.
        addPage(R.string.ring_store_local_save, new LocalRingFragment(), localArgs);

        final Bundle hotArgs = new Bundle();
        hotArgs.putInt("com.lansavik.modules.ringstore.RING_TYPE", ringType);
        // Hot page: price 0 with order "hot".
        hotArgs.putInt("ring_price", 0);
        hotArgs.putString("ring_order", "hot");
        addPage(R.string.ring_store_hot_free, new NewStoreFragment(), hotArgs);

        Bundle newArgs = new Bundle();
        newArgs.putInt("com.lansavik.modules.ringstore.RING_TYPE", ringType);
        // New page: price -1 with order "new".
        newArgs.putInt("ring_price", -1);
        newArgs.putString("ring_order", "new");
        addPage(R.string.ring_store_new_onsale, new NewStoreFragment(), newArgs);

        showNetworkErrorRes(R.string.global_net_error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the statistics value into the tracker each time the activity is created.
        String otherRingtone = Statistics.getInstance().getString("other_ringtong");
        StatsTracker.getInstance().setOtherRingtone(otherRingtone);
    }

    @Override
    public void setBackHandledFragment(BaseRingFragment backHandledFragment) {
        // The latest caller wins; LocalRingFragment calls this from each onResume.
        this.ringFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment may consume the back press first
        if (ringFragment != null && !ringFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses every ring preview when the activity leaves the screen.
        RingStoreUtils.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview players once the activity is gone.
        RingStoreUtils.releaseAll();
    }
}
