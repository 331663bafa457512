/*
 * Opens the app behind a tapped banner item. The position is folded with pos % adListSize onto
 * initialApps, as in GalleryAdapter.getView. openApp receives the item's id and URL with a null
 * detail link, so a non-network URL falls through to the detail screen.
 */
package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final TopAppListAdapter adapter;

    GalleryItemClickListener(TopAppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        this.adapter.owner.openApp(adapter.owner.initialApps
                .get(pos % adapter.owner.adListSize).getId(),
                adapter.owner.initialApps.get(pos % adapter.owner.adListSize)
                        .getUrl(), null);
    }
}
