/*
 * Called when an add-cell menu row is tapped, with its view and position.
 */
package com.lansavik.module.launcher.view.menu;

import android.view.View;

public interface OnMenuItemClickListener {

    void onMenuItemClick(View itemView, AddMenuItem item, int position);
}
