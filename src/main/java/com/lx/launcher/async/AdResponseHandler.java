/*
 * Handles the ad list answer requested by AdManager.init. It sorts the returned items into five
 * sets, one per source 1 to 5, and turns each item into an entry with a show count of zero. It
 * then saves the non-empty sets in the manager's AdCache. A null answer, or one of another type,
 * changes nothing.
 */
package com.lx.launcher.async;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.AdResponse;
import com.lx.launcher.setting.model.AdItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class AdResponseHandler implements AdLoadCallback {

    final AdManager owner;

    /*package*/ AdResponseHandler(AdManager owner){
        this.owner = owner;
    }

    @Override
    public void onResponse(BaseXmlResponse response) {
        if(response != null && response instanceof AdResponse) {
            final AdResponse adResp = (AdResponse) response;

            List<AdItem> adItemsReturn = adResp.items;
            // An empty or missing item list clears all five sources.
            if (adItemsReturn == null || adItemsReturn.size() == 0) {
                for (int i = 1; i <= 5; i++) {
                    this.owner.adCache.putAds(i, null);
                }
                return;
            }
            // one set per ad source 1..5
            List<Set<String>> adItemsSource = new ArrayList<Set<String>>();
            for (int i = 0; i < 5; i++) {
                adItemsSource.add(new HashSet<String>());
            }

            for (Iterator<AdItem> i = adItemsReturn.iterator(); i.hasNext();) {
                AdItem adItem = i.next();
                // Items with a source outside 1..5 are skipped. A valid source maps to index
                // source minus one, so source 3 goes to set index 2.
                if (adItem.getSource() < 1 || adItem.getSource() > 5) {
                    continue;
                }

                // entry: showCount,type,imageUrl,linkUrl
                adItemsSource.get(adItem.getSource() - 1).add(
                        "0" + "," + adItem.getType() + "," + adItem.getImageUrl() + "," + adItem.getLinkUrl());
            }

            for (int i = 0; i < 5; i++) {
                Set<String> adItems = adItemsSource.get(i);
                // Sets are hash sets, so identical items collapse into one entry. A source that
                // got no items keeps whatever the cache held before.
                if (adItems != null && adItems.size() > 0) {
                    this.owner.adCache.putAds(i + 1, adItems);
                }
            }
        }
    }

}
