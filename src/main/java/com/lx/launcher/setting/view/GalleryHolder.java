/*
 * Per-item view cache for the gallery, so a recycled item view reuses its image view instead of
 * looking it up again.
 */
package com.lx.launcher.setting.view;

import android.widget.ImageView;

class GalleryHolder {
	final GalleryAdapter adapter;
	ImageView image;

	GalleryHolder(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
