/*
 * Hosts four pager pages that list the themes of one category, sorted by hot, rating or newest.
 * launchCategory starts it with the category as a serializable extra. onCreate titles the screen
 * from that category and gives the same extras to every page, and AbsThemeListFragment reads the
 * "category" key from there. The nested fragments differ only in the arguments their requestData
 * passes to loadThemes.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.category.Category;

public class CategoryThemesActivity extends BaseWpPagerActivity {

    public static void launchCategory(Context context, Category category) {
        // A null context makes the launch a no-op.
        if (context != null) {
            Intent intent = new Intent(context, CategoryThemesActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.launcher_cell_theme);
        Bundle extras = getIntent().getExtras();
        // A missing category is reported but the screen still opens, keeping the default theme
        // title, and the pages then request with category id 0.
        if (!extras.containsKey("category")) {
            Logger.reporter().report(new IllegalStateException("category not found"));
        }
        Category category = (Category) extras.getSerializable("category");
        if (category != null) {
            setTitle(category.getName());
        }
        // Every page receives the same extras bundle, so all four share one category.
        addPage(R.string.global_category_hot_free, new HotFreeThemeFragment(), extras);
        addPage(R.string.global_category_hot_pay, new HotChargedThemeFragment(), extras);
        addPage(R.string.global_category_highest_rating, new RatingThemeFragment(), extras);
        addPage(R.string.global_category_newest, new NewThemeFragment(), extras);
    }

    public static class HotFreeThemeFragment extends AbsThemeListFragment {
        @Override
        protected void requestData(boolean rebuild) {
            if (apiService != null) {
                // The two hot fragments differ only in the fourth loadThemes argument, 0 here and
                // 1 in HotChargedThemeFragment.
                apiService.getThemeApi().loadThemes(getCategoryId(), "hot", getPageNumber(), 0,  getLineTask());
            }
        }
    }

    public static class HotChargedThemeFragment extends AbsThemeListFragment {
        @Override
        protected void requestData(boolean rebuild) {
            if (apiService != null) {
                apiService.getThemeApi().loadThemes(getCategoryId(), "hot",  getPageNumber(), 1, getLineTask());
            }
        }
    }

    public static class RatingThemeFragment extends AbsThemeListFragment {
        @Override
        protected void requestData(boolean rebuild) {
            if (apiService != null) {
                // The rating and newest pages both pass -1 as the fourth argument and differ only
                // in the sort key.
                apiService.getThemeApi().loadThemes(getCategoryId(), "rate", getPageNumber(), -1, getLineTask());
            }
        }
    }

    public static class NewThemeFragment  extends AbsThemeListFragment {
        @Override
        protected void requestData(boolean rebuild) {
            if (apiService != null) {
                apiService.getThemeApi().loadThemes(getCategoryId(), "new", getPageNumber(), -1, getLineTask());
            }
        }
    }
}
