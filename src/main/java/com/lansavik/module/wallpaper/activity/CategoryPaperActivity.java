/*
 * Shows one wallpaper category as three pages: hot free, hot paid and newest. start packs the
 * category and a type into the intent. onCreate titles the screen with the category name when one
 * is present and hands the whole extras bundle to every page fragment, so each page sees the same
 * category and type.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.logging.util.LogUtil;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.module.appstore.R;
import com.lansavik.module.wallpaper.fragment.HotChargedPaperFragment;
import com.lansavik.module.wallpaper.fragment.HotFreePaperFragment;
import com.lansavik.module.wallpaper.fragment.NewPaperFragment;
import com.lansavik.modules.category.Category;

/**
 * 壁纸分类
 *
 */
public class CategoryPaperActivity extends BaseWpPagerActivity {

	public static void start(Context context, Category category, int type) {
		// A null context makes the call do nothing, so callers may pass a context that can be
		// absent.
		if (context != null) {
			Intent intent = new Intent(context, CategoryPaperActivity.class);
			intent.putExtra("category", category);
            intent.putExtra("type", type);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.wallpaper_category_title);

		Bundle arguments = getIntent().getExtras();
		// A missing category is only logged; the screen then keeps the generic category title set
		// just above.
		if (!arguments.containsKey("category")) {
			LogUtil.warn("category not found");
		}

		Category category = (Category) arguments.getSerializable("category");
		if (category != null) {
			setTitle(category.getName());
		}

		// The same bundle, holding both "category" and "type", is given to all three pages.
		addPage(R.string.global_category_hot_free, new HotFreePaperFragment(), arguments);
		addPage(R.string.global_category_hot_pay, new HotChargedPaperFragment(), arguments);
		addPage(R.string.global_category_newest, new NewPaperFragment(), arguments);
	}
}
