package com.app.ads.adapter;

import android.view.View;

import com.app.ads.model.AdClickListener;
import com.app.ads.model.AdInfo;

/**
 * The download button of an ad row: the row's ad is the tag the adapter set on the button.
 */
class AdClickHandler extends AdClickListener {

    private AdInfo clicked;

    AdClickHandler(AdAdapter adapter) {
        super(adapter.context);
    }

    @Override
    public AdInfo getAdInfo() {
        return clicked;
    }

    @Override
    public void onClick(View v) {
        clicked = (AdInfo) v.getTag();
        if (clicked != null) {
            super.onClick(v);
        }
    }
}
