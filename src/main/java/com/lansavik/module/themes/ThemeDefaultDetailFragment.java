/*
 * Shows a fixed detail page for the built-in default theme, reusing the same layout as
 * ThemeDetailFragment. Title, author, size and rating are hard-coded, and the sections that only
 * server data fills are hidden. Two bundled drawables stand in as screenshots, and tapping one
 * opens the preview pager at that position. The menu offers an apply action that hands off to the
 * themes module. launch opens this fragment as the only page of a CommonPagerActivity.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.CommonPagerActivity;
import com.lansavik.module.store.PageInfo;
import com.lansavik.module.store.StorePreviewPagerActivity;
import com.lansavik.module.themes.adapter.ScreenAdapter;
import com.lansavik.modules.themes.ThemeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ThemeDefaultDetailFragment extends BaseWpFragment implements AdapterView.OnItemClickListener {

    private GridView screenGrid;
    private List<String> screenPaths;

    public static void launch(Context context) {
        // There is one page, named by this fragment's class name with null arguments, for the
        // pager to create.
        PageInfo[] pages = new PageInfo[1];
        pages[0] = new PageInfo(
                context.getString(R.string.global_summary),
                ThemeDefaultDetailFragment.class.getName(), null);
        CommonPagerActivity.start(context, context.getString(R.string.theme_default), pages);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_detail2;
    }

    @Override
    protected void initData() {
        // The menu is enabled so that prepareMenu and the menu callbacks below are invoked.
        setMenuEnabled(true);
        ServiceLocator.inject(this);

        TextView titleView = (TextView) findView(R.id.title);
        TextView authorView = (TextView) findView(R.id.author);
        TextView sizeView = (TextView) findView(R.id.size);

        titleView.setText(R.string.theme_default);
        authorView.setText(R.string.application_name);
        // The size is a fixed string, not measured from any file.
        sizeView.setText("0.8MB");

        // Price, notice, description, feedback and comments are hidden because nothing on this
        // page fills them.
        findView(R.id.price).setVisibility(View.GONE);
        findView(R.id.notice).setVisibility(View.GONE);
        findView(R.id.description).setVisibility(View.GONE);
        findView(R.id.feedback).setVisibility(View.GONE);
        findView(R.id.comments).setVisibility(View.GONE);

        screenGrid = (GridView) findView(R.id.screen);

        screenPaths = new ArrayList<>(2);

        String packageName = getContext().getPackageName();
        String wallpaper = "android.resource://" + packageName + "/" + R.drawable.lockscreen_wallpaper_1;
        String main = "android.resource://" + packageName + "/" + R.drawable.pic_theme_default;
        // Order matters here: position 0 is the main picture and 1 the wallpaper. onItemClick
        // passes the tapped position into this same list.
        screenPaths.add(main);
        screenPaths.add(wallpaper);

        screenGrid.setOnItemClickListener(this);
        screenGrid.setAdapter(new ScreenAdapter(getActivity(), screenPaths));

        RatingBar ratingBar = (RatingBar) findView(R.id.rating);
        // The rating is a fixed full value.
        ratingBar.setRating(5);

        findView(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "zh" language gets the first agreement link. Every other default
                // language gets the second.
                String language = Locale.getDefault().getLanguage().trim().toLowerCase();
                String url = language.equals("zh") ? "http://links.vendor.example/fw/609"
                        : "http://links.vendor.example/fw/610";
                openBrowser(url);
            }
        });
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        super.prepareMenu(menu, inflater);
        inflater.inflate(R.menu.menu_theme_local_detail, menu);
    }

    @Override
    public boolean onWpMenuItemSelected(WpMenu menu) {
        // Share is hidden and delete disabled before the base class handles the menu, each time it
        // is selected.
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_delete).setEnabled(false);
        return super.onWpMenuItemSelected(menu);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            // The service is looked up when the user taps apply. If the themes module is absent,
            // applying does nothing.
            ThemeService service = ServiceLocator.getModule("themes", ThemeService.class);
            if (service != null)
                service.applyDefaultTheme(getActivity());
        }
        return super.onWpMenuActionSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is converted to an array in grid order, so the position selects the tapped
        // image.
        StorePreviewPagerActivity.start(getActivity(), position,
                screenPaths.toArray(new String[screenPaths.size()]));
    }
}
