package com.lansavik.module.themes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.task.SubjectDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertTrue;

/** The theme store heads its featured page with titled categories and lists a subject's themes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeStoreTest {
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
        assertTrue(texts.toString(), texts.contains(categories.getString(R.string.title_theme_subjects)));

        Intent subject = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class)
                .putExtra("cid", 601L).putExtra("title", "Cool colours");
        SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, subject)
                .setup().visible().get();
        settle();
        texts.clear();
        texts(detail.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Ocean Teal"));
    }

    private static void texts(View view, List<String> out) {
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
