/*
 * Exercises the theme store's pages against LocalContentServer, mostly by collecting every
 * TextView's text under a view and checking for expected strings. openDetail builds the store,
 * switches it to the top-free page, clicks a position, and builds the detail activity from the
 * started intent. tabTexts then switches that activity's tabs. Native graphics mode makes drawing
 * into a Bitmap produce real pixels, and filledWidth depends on that to measure the rating bars.
 * One test restarts the server with altered content to lengthen a description.
 */
package com.lansavik.module.themes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.PageInfo;
import com.lansavik.module.store.StorePreviewPagerActivity;
import com.lansavik.module.themes.task.SubjectDetailActivity;
import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lansavik.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme store heads its featured page with titled categories and lists a subject's themes; a theme's detail
 * page lists its related apps and the reviews posted on it (written in a readable field) under bars of their stars,
 * and shows its screenshots whole, below a description of any length, each filling the preview page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
    /**
     * restartReplacing swaps text inside the "themes" responses, which the long-description test
     * uses.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void categoriesShowTheirTitlesAndSubjectsTheirThemes() throws Exception {
        CommonActivity categories = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), ThemeFeaturedFragment.class.getName(), new Bundle()))
                .setup().visible().get();
        settle();
        List<String> texts = new ArrayList<>();
        texts(categories.getWindow().getDecorView(), texts);
        // Passing the collected texts as the message prints everything found when the assertion
        // fails.
        assertTrue(texts.toString(), texts.contains(categories.getString(R.string.title_theme_subjects)));

        // The subject page loads the themes for category id 601. The title extra is shown as the
        // page heading.
        Intent subject = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class)
                .putExtra("cid", 601L).putExtra("title", "Cool colours");
        SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, subject)
                .setup().visible().get();
        settle();
        texts.clear();
        texts(detail.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Ocean Teal"));
    }

    @Test
    public void relatedAppsTabListsTheThemesApps() throws Exception {
        // Tab 2 of the detail page for the theme at position 1 holds its related apps.
        List<String> texts = tabTexts(openDetail(1), 2);
        assertTrue(texts.toString(), texts.contains("Weather Now"));
    }

    @Test
    public void postedReviewIsListed() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((GridView) login.findViewById(R.id.grid_login_other)).performItemClick(null, 0, 0);
        settle();
        Bundle args = new Bundle();
        // The Rating page is given theme_id 3 in its arguments.
        args.putLong("theme_id", 3);
        CommonPagerActivity comment = Robolectric.buildActivity(CommonPagerActivity.class, CommonPagerActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Forest Green",
                new PageInfo("Rating", CommentThemeFragment.class.getName(), args))).setup().visible().get();
        EditText review = comment.findViewById(R.id.edit_theme_comment);
        review.setText("Lovely greens");
        assertTrue(Views.readable(review));
        ((RatingBar) comment.findViewById(R.id.rating)).setRating(4);
        WpMenu menu = new WpMenu(comment);
        comment.onWpMenuCreate(menu);
        comment.onWpMenuPrepare(menu);
        comment.onWpMenuItemSelected(menu.findItem(R.id.menu_comment));
        settle();
        // A successful post finishes the comment screen.
        assertTrue(comment.isFinishing());

        ThemeDetailPageActivity detail = openDetail(0);
        List<String> texts = tabTexts(detail, 1);
        assertTrue(texts.toString(), texts.contains("Lovely greens"));
        // bars run from five stars down to one, each filled in the accent colour as far as its share of the longest
        ViewGroup bars = detail.getPage(1).getView().findViewById(R.id.layout_rating_items);
        // Child 1 is the four-star bar. With the four-star review posted, the test expects that
        // bar to be fully filled. The five-star bar at child 0 must fill less than a twentieth of
        // its width, for example under 20 of 400 pixels.
        View four = bars.getChildAt(1).findViewById(R.id.progress_view);
        assertEquals(four.getWidth(), filledWidth(four));
        assertTrue(filledWidth(bars.getChildAt(0).findViewById(R.id.progress_view)) < four.getWidth() / 20);
    }

    @Test
    public void screenshotsStandWholeSideBySideUnderFiveStars() throws Exception {
        ThemeDetailPageActivity detail = openDetail(1);
        GridView screens = detail.findViewById(R.id.screen);
        View first = screens.getChildAt(0), second = screens.getChildAt(1);
        // The first screenshot must end inside the grid's height. The second must share its top
        // edge and start at or after the first one's right edge.
        assertTrue(first.getBottom() <= screens.getHeight());
        assertTrue(second.getTop() == first.getTop() && second.getLeft() >= first.getRight());
        View rating = detail.findViewById(R.id.rating);
        assertTrue(rating.getWidth() < screens.getWidth());
    }

    @Test
    public void longDescriptionScrollsDownToTheScreenshots() throws Exception {
        // Repeating the sentence 300 times with single spaces gives 300 × 36 + 299 = 11,099
        // characters.
        server.restartReplacing("themes", "Green tiles with a forest wallpaper.",
                String.join(" ", Collections.nCopies(300, "Green tiles with a forest wallpaper.")));
        ThemeDetailPageActivity detail = openDetail(0);
        NestedScrollView page = detail.findViewById(R.id.wp_scrollview);
        // Scrolling to the content's full height reaches the bottom, because NestedScrollView
        // clamps the offset to its maximum scroll.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        View screens = detail.findViewById(R.id.screen);
        Rect shown = new Rect();
        assertTrue(screens.getHeight() > 0 && screens.getLocalVisibleRect(shown));
        // A visible rect as tall as the view means no part of the screenshots is cut off.
        assertTrue(shown.height() == screens.getHeight());
    }

    @Test
    public void tappedScreenshotFillsThePreviewPage() throws Exception {
        ThemeDetailPageActivity detail = openDetail(1);
        ((GridView) detail.findViewById(R.id.screen)).performItemClick(null, 0, 0);
        StorePreviewPagerActivity preview = Robolectric.buildActivity(StorePreviewPagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        settle();
        // The image must have exactly the same width and height as its parent page.
        View image = preview.findViewById(R.id.imgv), page = (View) image.getParent();
        assertTrue(image.getWidth() == page.getWidth() && image.getHeight() == page.getHeight());
    }

    private static int filledWidth(View bar) {
        // Draws the bar into an ARGB_8888 bitmap and walks its middle row. Only pixels exactly
        // equal to the accent colour count, so blended edge pixels are left out.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        int filled = 0;
        for (int x = 0; x < bar.getWidth(); x++) {
            if (shot.getPixel(x, bar.getHeight() / 2) == ColorUtils.getInstance().getAccentColor())
                filled++;
        }
        return filled;
    }

    /** The detail page of the theme at that place of the store's top-free page. */
    private static ThemeDetailPageActivity openDetail(int index) throws Exception {
        ThemesActivity store = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
        store.setCurrentPage(2, false);
        settle();
        ((AbsThemeListFragment) store.getPage(2)).onItemClick(null, index);
        ThemeDetailPageActivity detail = Robolectric.buildActivity(ThemeDetailPageActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().visible().get();
        settle();
        return detail;
    }

    /** The texts of the detail page's tab once it is shown. */
    private static List<String> tabTexts(ThemeDetailPageActivity detail, int tab) throws InterruptedException {
        // Switches tabs without animation, then settles so the tab's content can load before its
        // texts are read.
        detail.setCurrentPage(tab, false);
        settle();
        List<String> texts = new ArrayList<>();
        texts(detail.getPage(tab).getView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> out) {
        // EditText and Button are TextView subclasses, so their texts are collected too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
