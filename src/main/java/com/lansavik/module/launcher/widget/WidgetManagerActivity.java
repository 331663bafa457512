/*
 * Pager activity for adding launcher cells. Its three pages are normal cells, system widgets and
 * shortcuts. The widget and shortcut fragments call finishWithSelection after a successful add
 * when they are hosted here.
 */
package com.lansavik.module.launcher.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.module.launcher.R;

public class WidgetManagerActivity extends BaseWpPagerActivity {

    /**
     * The page index is placed in the "currentPage" extra. This class does not read it itself.
     */
    public static Intent createIntent(Activity activity, int currentPage) {
        Intent intent = new Intent(activity, WidgetManagerActivity.class);
        intent.putExtra("currentPage", currentPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.launcher_menu_add_cell);

        addPage(R.string.title_add_normal_cell, new WpWidgetFragment(), null);
        addPage(R.string.configure_widget, new SystemWidgetFragment(), null);
        addPage(R.string.configure_shortcut, new ShortCutFragment(), null);
    }

    public void finishWithSelection() {
        // The base-class call runs first. This activity's own result is then set to RESULT_OK
        // before it finishes.
        sendCloseAllActivities(Activity.RESULT_OK, 1);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
