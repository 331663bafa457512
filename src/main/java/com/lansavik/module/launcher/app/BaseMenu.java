/*
 * Collects items and an optional header, then builds a PopupWindow from the subclass's view and
 * adapter on the first showMenu and reuses it on later calls. setHeader and addItem drop the built
 * popup, so the next show rebuilds it with the change. A tapped row dismisses the popup before the
 * listener gets the item at the tapped position.
 */
package com.lansavik.module.launcher.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.view.menu.AddMenuItem;
import com.lansavik.module.launcher.view.menu.OnMenuItemClickListener;

import java.util.ArrayList;

/**
 * A pop-up list menu: a header and rows of text and icon. Subclasses give the content view
 * (holding a ListView with id "list" and an optional TextView with id "header") and the adapter.
 */
public abstract class BaseMenu {
    private final Context context;
    /**
     * Items in the order added; row positions index into this list.
     */
    private final ArrayList<AddMenuItem> items = new ArrayList<AddMenuItem>();
    private OnMenuItemClickListener menuItemClickListener;
    private CharSequence header;
    /**
     * Null until the first show, and again after any change to the header or items.
     */
    private PopupWindow popup;

    public BaseMenu(Context context) {
        this.context = context;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Returns this for chaining, e.g. setHeader(r).addItem(...).addItem(...).
     */
    public BaseMenu setHeader(int textRes) {
        header = context.getString(textRes);
        popup = null;
        return this;
    }

    public BaseMenu addItem(int textRes, int iconRes, Intent intent) {
        items.add(new AddMenuItem(context.getString(textRes), iconRes, intent));
        popup = null;
        return this;
    }

    protected abstract View createMenuView(Context context);

    /**
     * Subclasses may override this when the list has another id; a null result leaves the menu
     * without rows.
     */
    protected ListView findMenuList(View contentView) {
        View list = contentView.findViewById(R.id.list);
        return list instanceof ListView ? (ListView) list : null;
    }

    protected abstract ItemAdapter<AddMenuItem> createAdapter(Context context,
                                                              ArrayList<AddMenuItem> items);

    /** Shows the menu over the anchor's window at (x, y) from the given gravity. */
    public void showMenu(View anchor, int gravity, int x, int y) {
        if (popup == null) {
            popup = createPopup();
        }
        popup.showAtLocation(anchor, gravity, x, y);
    }

    public void dismiss() {
        // With no popup, or one already closed, this does nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private PopupWindow createPopup() {
        View content = createMenuView(context);
        View headerView = content.findViewById(R.id.header);
        if (headerView instanceof TextView) {
            ((TextView) headerView).setText(header);
            // The header TextView stays hidden while no header is set.
            headerView.setVisibility(header != null ? View.VISIBLE : View.GONE);
        }
        ListView list = findMenuList(content);
        if (list != null) {
            list.setAdapter(createAdapter(context, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup closes before the listener runs.
                    dismiss();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(view, items.get(position), position);
                    }
                }
            });
        }
        // The last argument makes the popup focusable, so it takes key and touch input; its width
        // matches the parent and its height wraps the rows.
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set together with outside-touchable, so a touch outside the
        // popup closes it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        return window;
    }
}
