// Stands in for ActionBarSherlock's android.support.v4.app.Watson (the ABS 4.4.0 one reads
// FragmentActivity fields that support 28 no longer has), in the WP-menu form that BaseActivity
// and its subclasses use: the activity builds the menu, then each shown fragment takes part.
package android.support.v4.app;

import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class Watson extends FragmentActivity
        implements LogHelper.Callback, LogHelper.ItemCallback {

    /** The activity's items first, then those of each added, shown fragment. */
    protected boolean createPanelMenu(WpMenu menu) {
        boolean show = onCreateWpMenu(menu, getWpMenuInflater());
        for (Fragment f : menuFragments()) {
            if (f instanceof LogHelper.MenuItemSelectListener)
                show |= ((LogHelper.MenuItemSelectListener) f).onWpMenuOpened(menu);
        }
        return show;
    }

    protected boolean preparePanel(WpMenu menu) {
        boolean show = onPrepareWpMenu(menu);
        for (Fragment f : menuFragments()) {
            if (f instanceof LogHelper.MenuPrepareListener) {
                LogHelper.MenuPrepareListener l = (LogHelper.MenuPrepareListener) f;
                if (l.isMenuEnabled() && l.isWpMenuVisible())
                    show |= l.onPrepareWpMenu(menu);
            }
        }
        return show;
    }

    /** The activity answers first; otherwise the first fragment that handles the item. */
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
            if (f != null && f.isAdded() && !f.isHidden())
                result.add(f);
        }
        return result;
    }
}
