// Stands in for ActionBarSherlock's android.support.v4.app.Watson (the ABS 4.4.0 one reads
// FragmentActivity fields that support 28 no longer has), in the WP-menu form that BaseActivity
// and its subclasses use: the activity builds the menu, then each shown fragment whose menu is on takes part.
package android.support.v4.app;

import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class Watson extends FragmentActivity
        implements LogHelper.Callback, LogHelper.ItemCallback {

    /** The activity's own items; the fragments add theirs in {@link #preparePanel}. */
    protected boolean createPanelMenu(WpMenu menu) {
        return onCreateWpMenu(menu, getWpMenuInflater());
    }

    /**
     * The activity prepares its items, each shown fragment with its menu on inflates its own,
     * and then those fragments are told the menu is open, when all items are in place.
     */
    protected boolean preparePanel(WpMenu menu) {
        boolean show = onPrepareWpMenu(menu);
        List<Fragment> shown = menuFragments();
        for (Fragment f : shown)
            show |= ((LogHelper.MenuPrepareListener) f).onPrepareWpMenu(menu);
        for (Fragment f : shown) {
            if (f instanceof LogHelper.MenuItemSelectListener)
                show |= ((LogHelper.MenuItemSelectListener) f).onWpMenuOpened(menu);
        }
        return show;
    }

    /** The activity answers first; otherwise the first shown fragment that handles the item. */
    protected boolean performWpItemSelected(WpMenuItem item) {
        if (onWpItemSelected(item))
            return true;
        for (Fragment f : menuFragments()) {
            if (f instanceof LogHelper.MenuItemClickListener
                    && ((LogHelper.MenuItemClickListener) f).onWpMenuItemClick(item))
                return true;
        }
        return false;
    }

    private List<Fragment> menuFragments() {
        List<Fragment> result = new ArrayList<Fragment>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LogHelper.MenuPrepareListener && f.isAdded() && !f.isHidden()
                    && ((LogHelper.MenuPrepareListener) f).isMenuEnabled()
                    && ((LogHelper.MenuPrepareListener) f).isWpMenuVisible())
                result.add(f);
        }
        return result;
    }
}
