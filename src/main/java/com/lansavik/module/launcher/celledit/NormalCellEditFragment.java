/*
 * Builds the cell editor's screen as a scroll view holding a vertical column of two frame
 * containers, and places the name and alpha editor fragments in them as child fragments. It also
 * reports whether the edit changed anything, by writing the activity's original item and the item
 * of the launcher's editing cell view into parcels and comparing the bytes.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.Arrays;

/**
 * The editor of SingleCellEditActivity: the title page (CellNameEditFragment) above the alpha page
 * (CellAlphaEditFragment), in one scrolling column. Both edit the activity's working copy.
 */
public class NormalCellEditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout namePage = new FrameLayout(getContext());
        // Each container needs a view id so that the child fragment transaction can name it;
        // generateViewId gives one that does not clash with other generated ids.
        namePage.setId(View.generateViewId());
        FrameLayout alphaPage = new FrameLayout(getContext());
        alphaPage.setId(View.generateViewId());
        column.addView(namePage);
        column.addView(alphaPage);
        // Only on a fresh creation: after a recreation the child fragment manager restores its own
        // fragments, and adding them here again would stack a second pair.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(namePage.getId(), new CellNameEditFragment(), "name")
                    .add(alphaPage.getId(), new CellAlphaEditFragment(), "alpha")
                    .commitAllowingStateLoss();
        }
        return scroll;
    }

    /** Whether the working copy differs in any stored field from the tile on the home screen. */
    public boolean hasUnsavedChanges() {
        SingleCellEditActivity activity = SingleCellEditActivity.getInstance();
        WpLauncher launcher = WpLauncher.getInstance();
        CellView cellView = launcher != null ? launcher.getEditingCellView() : null;
        // With no activity, no stored original or no cell being edited, there is nothing to
        // compare, so it reports no changes.
        if (activity == null || activity.getOriginalItem() == null || cellView == null) {
            return false;
        }
        // Comparing parcel bytes covers every field that writeToParcel writes, in its order, so a
        // field added there is checked here with no further code.
        return !Arrays.equals(marshall(activity.getOriginalItem()), marshall(cellView.getCellItem()));
    }

    private static byte[] marshall(CellItem item) {
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
