package com.lx.launcher.setting;

import android.view.View;
import android.widget.AdapterView;

/** The last grid item (id 10, the add picture) picks a new picture like the add button. */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryPickAct activity;

	GalleryItemClickListener(GalleryPickAct galleryPickAct) {
		activity = galleryPickAct;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.galleryAdapter.getItem(position) == null) {
			activity.buttonClickListener.onClick(view);
		}
	}
}
