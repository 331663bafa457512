/*
 * Listener handed to ImageLoader for an ad image. When a bitmap arrives, it asks AdManager to show
 * it in the given banner, with its link and close button.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;
import android.widget.ImageView;

class AdImageCallback implements LoadListener {

	final AdManager owner;
	final String url;
	final ImageView adBanner;
	final ImageView adClose;
	final AdDismissListener dismissCb;
	
	/*package*/ AdImageCallback(AdManager owner, String url, ImageView adBanner,
            ImageView adClose, AdDismissListener dismissCb) {
        super();
        this.owner = owner;
        this.url = url;
        this.adBanner = adBanner;
        this.adClose = adClose;
        this.dismissCb = dismissCb;
    }

    @Override
	public void onProgress(int progress) {
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		// On a null bitmap nothing is shown and the views stay as they were.
		if (bitmap != null) {
			owner.showAdBanner(bitmap, url, adBanner, adClose,
					dismissCb);
		}
	}

}
