/*
 * Shows one user message taken from the fragment arguments and offers an action menu for it.
 * initData closes the host when the message is missing; otherwise it shows the text and enables
 * the menu. The action item takes its title from the message's action, and choosing any item other
 * than cancel starts the message's intent.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.common.log.Logger;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.db.green.UserMessage;

public class MessageDetailFragment extends BaseWpFragment {

    UserMessage message;
    TextView messageView;

    @Override
    protected int getLayoutId() {
        return R.layout.item_simple_text;
    }

    @Override
    protected void initData() {
        messageView = (TextView) findView(R.id.message);

        // The caller must supply arguments. If no parcelable is stored under this key, the host is
        // closed instead of showing an empty page.
        message = getArguments().getParcelable("com.lansavik.module.usercenter.USERMESSAGE");
        if (message == null) {
            finishHost();
        } else {
            messageView.setText(message.getMessage());
            setMenuEnabled(true);
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater menuInflater) {
        super.prepareMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.menu_user_message, menu);
    }

    @Override
    public boolean onWpMenuItemSelected(WpMenu menu) {
        // The title is set each time the menu is selected, using the message loaded in initData.
        menu.findItem(R.id.menu_action).setTitle(message.getAction());

        return super.onWpMenuItemSelected(menu);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_cancel) {
            finishHost();
        } else {
            // A copy of the stored intent is started. A failure to start it, such as no matching
            // activity, is logged instead of being thrown.
            Intent intent = new Intent(message.getIntent());
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.ui().warn(e);
            }
        }

        return super.onWpMenuActionSelected(item);
    }
}
