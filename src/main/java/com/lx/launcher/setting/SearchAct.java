/*
 * Search screen: the user types, dictates or picks a past keyword, and doSearch opens the chosen
 * engine's URL with the encoded keyword in whatever app handles it. onCreate sets the theme
 * colours and ids, then initViews wires the controls and the starting search URL, then loadHistory
 * starts two network requests whose responses both land in handleData. handleData fills the engine
 * strip, or builds one titled grid page per link category plus a pager whose page changes keep the
 * title strip, big title text and currentPage in step. Results from the search settings screen and
 * the speech recogniser come back through onActivityResult.
 */
package com.lx.launcher.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.common.request.BaseXmlResponse;
import com.app.common.util.ViewUtils;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lx.launcher.AnallApp;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.adapter.UrlAdapter;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoadCallback;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.SearchUrls;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.db.SearchHistoryDb;
import com.lx.launcher.net.EngineList;
import com.lx.launcher.net.UrlList;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.request.EngineListRequest;
import com.lx.launcher.request.UrlListRequest;
import com.lx.launcher.setting.model.EngineItem;
import com.lx.launcher.setting.bean.UrlItem;
import com.lx.launcher.view.MyTextView;
import com.lx.launcher.view.TitleLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAct extends NoSearchAct {
	EditText searchKey;
	private LinearLayout engineLayout;
	private ImageView searchTypeButton;
	private ImageView searchButton;
	ImageView cancelButton;
	/**
	 * Last text taken by doSearch, or cleared by the cancel button; doSearch always reads the box
	 * again rather than trusting this value.
	 */
	private String keyword;
	Context context;
	private int themeMode;
	private int backgroundColor;
	private int textColor;
	HorizontalScrollView titleScroll;
	ScrollView listScroll;
	TitleLinearLayout titleLayout;
	ViewPager viewPager;
	List<View> pageViews = new ArrayList<View>();
	private SearchPagerAdapter pagerAdapter;
	TextView titleText;
	/**
	 * Index of the shown category page; stays -1 until the pager or the title strip first sets it,
	 * and the pager's scroll-state handler does nothing while it is negative.
	 */
	int currentPage = -1;
	/**
	 * Engine variant passed with fromId to SearchUrls; initViews starts it from the saved config
	 * and the chooser dialog later sets it to 2, 1 or 0.
	 */
	private int searchType;
	private int fromId;
	/**
	 * Screen width in pixels, used by toDrawable to scale icons against a 480-wide baseline.
	 */
	private int screenWidth;
	private LinearLayout historyList;
	/**
	 * Query prefix that doSearch appends the encoded keyword to, so initViews must set it before
	 * any search can run.
	 */
	private String searchUrl;
	private AdCache searchConfig;
	/**
	 * Settings item read from the item store in onCreate; its value decides whether doSearch
	 * stores history, and the search settings result updates it.
	 */
	ItemInfo searchItem;
	private LinearLayout searchLayout;
	private View rootView;

	/**
	 * Shows a three-row chooser; the chosen row sets both the type icon and searchType, then
	 * searchUrl is rebuilt, so the next search uses the new variant.
	 */
	private View.OnClickListener engineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setItems(new String[] { getString(R.string.sj_graphic),
					getString(R.string.sj_txt), getString(R.string.sj_true) },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Rows map to searchType in reverse order: row 0 gives 2, row 1 gives
							// 1, row 2 gives 0.
							switch (which) {
							case 0:
								searchTypeButton
										.setImageBitmap(BitmapCache
												.getResourceBitmap(context, "SearchAct",
														R.drawable.ic_search_all,
														32, 32, 0));
								searchType = 2;
								break;
							case 1:
								searchTypeButton
										.setImageBitmap(BitmapCache
												.getResourceBitmap(context, "SearchAct",
														R.drawable.ic_search_wap_cus,
														32, 32, 0));
								searchType = 1;
								break;
							case 2:
								searchTypeButton
										.setImageBitmap(BitmapCache
												.getResourceBitmap(context, "SearchAct",
														R.drawable.ic_search,
														32, 32, 0));
								searchType = 0;
								break;
							}

							searchUrl = SearchUrls.getSearchUrl(fromId, searchType);

						}
					});
			builder.create().show();
		}
	};

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doSearch();
		}
	};
	/**
	 * Clears the keyword and returns to the category pager: hides the list scroll and shows the
	 * strip and pager. Emptying the box also fires keywordWatcher, which makes the same
	 * cancel/search button swap.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleText.setText(R.string.show_search_result);
			listScroll.setVisibility(View.GONE);
			titleScroll.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			keyword = "";
			searchKey.setText("");
			cancelButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Shows the cancel button while the box has text and the search button while it is empty; only
	 * afterTextChanged does work, and it reads the box itself.
	 */
	private TextWatcher keywordWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable text) {
			Editable editable = searchKey.getText();
			int len = editable.length();
			if (len > 0) {
				cancelButton.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {

		}
	};

	// 按屏幕宽度相对 480 缩放图标，最小 32
	private BitmapDrawable toDrawable(Bitmap bmp) {
		int w = 32;
		BitmapDrawable one = null;
		if (bmp == null)
			return null;
		else {
			int width = bmp.getWidth();

			// Example: a 32-pixel-wide icon on a 720-pixel screen gives 720 * 32 / 480 = 48; on a
			// 320-pixel screen it gives 21, which the next step raises to 32.
			width = screenWidth * width / 480;

			w = width >= 32 ? width : 32;

			one = new BitmapDrawable(getResources(), bmp);
			// Bounds are square, using the scaled width for both sides, so a non-square bitmap is
			// drawn squeezed into a square.
			one.setBounds(0, 0, w, w);

			return one;
		}
	}

	/**
	 * Needs backgroundColor, textColor, themeMode, searchConfig and fromId from onCreate first,
	 * because it paints the views and builds searchUrl from them.
	 */
	private void initViews() {

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		engineLayout = (LinearLayout) findViewById(R.id.ll_Engine);
		searchKey = (EditText) findViewById(R.id.search_key);
		searchTypeButton = (ImageView) findViewById(R.id.ib_search_type);
		searchButton = (ImageView) findViewById(R.id.ib_search);
		cancelButton = (ImageView) findViewById(R.id.ib_cancel);

		titleLayout = (TitleLinearLayout) findViewById(R.id.viewpager_hsv_title);
		titleScroll = (HorizontalScrollView) findViewById(R.id.viewpager_hsv);
		viewPager = (ViewPager) findViewById(R.id.viewpager_container);
		historyList = (LinearLayout) findViewById(R.id.ll_history_list);
		titleText = (TextView) findViewById(R.id.tv_title);
		listScroll = (ScrollView) findViewById(R.id.list_sv);

		// Looked up on rootView, which onCreate set as the content view, so these are the same
		// views findViewById would return.
		final TextView voiceBtn = (TextView) rootView.findViewById(R.id.btn_voice_text);
		final TextView setButton = (TextView) rootView.findViewById(R.id.btn_set_text);

		LinearLayout bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);

		rootView.setBackgroundColor(backgroundColor);
		searchLayout.setBackgroundResource(getSearchBackground());
		searchKey.setBackgroundColor(backgroundColor);
		searchKey.setTextColor(textColor);

		voiceBtn.setTextColor(textColor);
		setButton.setTextColor(textColor);
		titleText.setTextColor(textColor);
		// Theme mode 0 gets the dark icon set on a light bottom bar; any other mode gets the white
		// icon set on a dark bar.
		if (themeMode != 0) {
			bottomBar.setBackgroundColor(Color.parseColor("#313131"));
			cancelButton.setImageBitmap(BitmapCache.getResourceBitmap(context, "SearchAct", R.drawable.cancel_w, 29, 28, 0));
			searchButton.setImageBitmap(BitmapCache.getResourceBitmap(context, "SearchAct",
					R.drawable.searchbtn_w, 32, 32, 0));
			voiceBtn.setCompoundDrawables(
					null,
					BitmapCache.getDrawable(context, "SearchAct", R.drawable.re_microphone_w, 48, 48, 0),
					null, null);
			setButton.setCompoundDrawables(null,
					BitmapCache.getDrawable(context, "SearchAct", R.drawable.re_set_w, 48, 48, 0), null,
					null);
		} else {
			bottomBar.setBackgroundColor(Color.parseColor("#dddddd"));
			cancelButton.setImageBitmap(BitmapCache.getResourceBitmap(context, "SearchAct", R.drawable.cancel_b, 29, 28, 0));
			searchButton.setImageBitmap(BitmapCache.getResourceBitmap(context, "SearchAct",
					R.drawable.searchbtn_b, 32, 32, 0));
			voiceBtn.setCompoundDrawables(
					null,
					BitmapCache.getDrawable(context, "SearchAct", R.drawable.re_microphone_b, 48, 48, 0),
					null, null);
			setButton.setCompoundDrawables(null,
					BitmapCache.getDrawable(context, "SearchAct", R.drawable.re_set_b, 48, 48, 0), null,
					null);
		}
		// The saved type chooses the URL, while the type button always starts with the same icon
		// whatever that type is.
		searchType = searchConfig.getSearchType();

		searchTypeButton.setImageBitmap(BitmapCache.getResourceBitmap(context, "SearchAct",
				R.drawable.ic_search_all, 32, 32, 0));

		searchUrl = SearchUrls.getSearchUrl(fromId, searchType);
		Log.d("search", "search:" + searchUrl);
		engineLayout.setOnClickListener(engineClickListener);
		searchButton.setOnClickListener(searchClickListener);
		searchKey.addTextChangedListener(keywordWatcher);
		cancelButton.setOnClickListener(cancelClickListener);

		// Lets a swipe on the title strip page the pager too; returning false leaves the strip's
		// own scrolling working as usual.
		titleScroll.setOnTouchListener(new View.OnTouchListener() {
			private float lastX;
			private int downScrollX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = 0;
				// With no titles yet, because the URL list has not arrived, there is nothing to
				// page through.
				if (titleLayout.getChildCount() == 0)
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					this.lastX = event.getX();
					this.downScrollX = titleScroll.getScrollX();
				}
				// One swipe steps one page, when the finger lifts: measured from the press, and
				// from where the strip was at the press, as the strip scrolls while dragged.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x = event.getX() - this.lastX;
					// Example: strip at scroll 0, finger from x 300 to 200 gives x = -100, so the
					// page steps forward; with the strip already scrolled, a leftward swipe fails
					// this test and only the clamp below runs.
					if (this.downScrollX <= 0
							|| event.getX() - 10.0F > this.lastX) {
						if (x < 0.0F)
							currentPage = (1 + currentPage);
						else
							currentPage = (-1 + currentPage);
					}
					// Clamps into 0 to count - 1, so the -1 start state becomes page 0 and a swipe
					// past the last title stays on it.
					if (0 <= currentPage) {
						if (currentPage >= titleLayout.getChildCount())
							currentPage = (-1 + titleLayout.getChildCount());
					} else
						currentPage = 0;

					// Title text and highlight follow the clamped page before the pager moves; the
					// pager then fires onPageSelected when its page actually changes.
					titleText.setText(((TextView) titleLayout
							.getChildAt(currentPage)).getText());
					titleLayout.setCurrentTextColor(currentPage);
					viewPager.setCurrentItem(currentPage);
				}
				return false;
			}
		});

		// Tapping the box selects all its text, so typing replaces the previous keyword.
		searchKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKey.selectAll();

			}
		});

		// Enter searches on key release and consumes that event; every other key passes through.
		searchKey.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		// Opens the search settings screen with request code 1; item -1 makes that screen read the
		// stored value itself, and its answer returns through onActivityResult.
		setButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingSearchItemsAct.class);
				intent.putExtra("page", 100);
				intent.putExtra("item", -1);
				startActivityForResult(intent, 1);
			}
		});

		// Checks once, at setup, whether any activity handles speech recognition; a failing query
		// leaves the count at 0.
		int resolveInfoSize = 0;
		try {
			List<ResolveInfo> resolveInfos;
			resolveInfos = getPackageManager().queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (resolveInfos != null)
				resolveInfoSize = resolveInfos.size();
		} catch (Exception e) {

		}
		final int certainInfoSize = resolveInfoSize;
		voiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no recogniser, or if launching still fails, a toast is shown instead;
				// recognised text returns with request code 2.
				if (certainInfoSize > 0) {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
							getString(R.string.speak_slowly));

					try {
						startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, R.string.not_support_mic, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.not_support_mic, Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Runs for every response. A null response, or an empty item
	 * list, changes nothing.
	 */
	private void handleData(BaseXmlResponse data) {
		if (data != null) {
			if (data instanceof EngineList) {
				List<EngineItem> items = ((EngineList) data).engines;
				if (items == null || items.size() == 0)
					return;
				// Each engine row sits 15 pixels below the one before it.
				android.widget.LinearLayout.LayoutParams engineLp = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				engineLp.setMargins(0, 15, 0, 0);
				// One loading bitmap is shared as the placeholder; each row wraps it in its own
				// drawable with 32x32 bounds until addIcon swaps in the real icon.
				Bitmap tmpBitmap = BitmapCache.getResourceBitmap(context, "SearchAct",
						R.drawable.loading2, 80, 80, 0);
				int count = 0;
				for (EngineItem item : items) {
					TextView textView = new MyTextView(context);
					textView.setText(item.getName());
					textView.setTextColor(0xffa0a0a0);
					// The engine URL rides on the row as its tag.
					textView.setTag(item.getUrl());
					textView.setGravity(Gravity.CENTER_VERTICAL);

					BitmapDrawable tmpDrawable = new BitmapDrawable(tmpBitmap);
					tmpDrawable.setBounds(0, 0, 32, 32);
					textView.setCompoundDrawables(tmpDrawable, null, null, null);
					textView.setCompoundDrawablePadding(18);
					if (count++ == 0
							|| (searchType == 1 && item
									.getUrl().indexOf("google") > 0)) {
						addIcon(item.getImgUrl(), textView, null);
					} else {
						addIcon(item.getImgUrl(), textView, null);
					}
					engineLayout.addView(textView, engineLp);
				}
			} else if (data instanceof UrlList) {
				List<UrlItem> items = ((UrlList) data).items;
				if (items == null || items.size() == 0)
					return;
				List<UrlItem> pageItems = null;
				String type = "";

				// 按分类分页，每个分类一个标题和一页
				for (UrlItem item : items) {
					// A title is added whenever the category changes and the previous group is
					// flushed as a page, so items must arrive grouped by category. Example: for A,
					// A, B the steps are title A, then title B with page [A, A], and page [B]
					// after the loop; a category that reappears later gets a second title and
					// page.
					if (!type.equals(item.getCategory())) {
						addTitle(item.getCategory());
						if (pageItems != null) {
							addPage(pageItems);
						}
						pageItems = new ArrayList<UrlItem>();
					}
					type = item.getCategory();
					pageItems.add(item);
				}
				// The last title is widened to the full screen width, which extends the strip to
				// the right of it.
				if (titleLayout.getChildCount() > 0) {
					int width = getResources().getDisplayMetrics().widthPixels;
					titleLayout.getChildAt(titleLayout.getChildCount() - 1)
							.setLayoutParams(
									new LinearLayout.LayoutParams(width,
											LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				// Flushes the final group, so pages and titles match one to one by index.
				addPage(pageItems);

				// The adapter is created only after every page is in pageViews.
				pagerAdapter = new SearchPagerAdapter(this);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(0);

				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					private int oldListSize;

					@Override
					public void onPageScrollStateChanged(int state) {
						// Once a page is known, the strip scrolls so that page's title starts 10
						// pixels from the strip's left edge.
						if (currentPage < 0)
							return;
						titleScroll
								.smoothScrollTo(
										titleLayout
												.getChildAt(currentPage)
												.getLeft() - 10,
										0);
					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Keeps currentPage, the big title text and the highlighted title in step
						// with the pager, whether the change came from the pager or from the title
						// strip.
						currentPage = position;
						titleText
								.setText(((TextView) titleLayout.getChildAt(
										currentPage)).getText());
						// oldListSize starts at 0; a selected page two before the recorded count
						// highlights title 0 instead of its own title.
						if (currentPage != oldListSize - 2) {
							titleLayout.setCurrentTextColor(currentPage);
						} else {
							titleLayout.setCurrentTextColor(0);
						}
						// oldListSize is taken from the current title count on the first
						// selection, or when the last recorded page is selected after the count
						// has changed.
						if (currentPage == oldListSize - 1
								&& oldListSize != titleLayout.getChildCount()
								|| oldListSize == 0) {
							oldListSize = titleLayout.getChildCount();
						}
						if (currentPage == oldListSize - 1
								&& oldListSize != titleLayout.getChildCount()) {
							titleScroll.fullScroll(View.FOCUS_RIGHT);
							viewPager.setCurrentItem(oldListSize - 1, false);
						}
					}

				});
			}
		}
	}

	/**
	 * Titles are 48sp text in the theme colour with 30 pixels of right padding; the strip's child
	 * index equals the page index, which the paging code relies on.
	 */
	private void addTitle(String name) {
		TextView tv = new TextView(this);
		tv.setText(name);
		tv.setTextSize(48);
		tv.setTextColor(textColor);
		tv.setPadding(0, 0, 30, 0);
		titleLayout.addView(tv);
	}

	/**
	 * Asks ImageLoader for the icon at 32x32: a non-null return is applied at once, and the
	 * callback applies any bitmap delivered later.
	 */
	private void addIcon(String url, final TextView v, final ImageView iv) {
		int size = 32;

		Bitmap bmp = ImageLoader.getInstance().loadBitmap("SearchAct",
				url, ImageLoader.getCachePath(url),
				new ImageLoadCallback() {

					@Override
					public void onCallBack(Bitmap bitmap, String key) {
						// A null key or null bitmap leaves the placeholder in place.
						if (key == null)
							return;
						if (bitmap != null) {
							// Bitmaps from the callback are marked with the medium density, unlike
							// the direct return below.
							bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
							if (iv != null) {

								iv.setImageBitmap(bitmap);
							}
							v.setCompoundDrawables(
									toDrawable(bitmap), null, null, null);
						}
					}
				}, size, size);

		if (null != bmp) {
			// 以 240 (hdpi) 密度显示图标
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int density = metrics.DENSITY_MEDIUM * 60 / 40;
			bmp.setDensity(density);

			if (iv != null) {

				iv.setImageBitmap(bmp);
			}
			v.setCompoundDrawables(toDrawable(bmp), null, null,
					null);
		}
	}

	/**
	 * Each page is a four-column grid over one category's items; pages are only collected here and
	 * reach the pager when handleData sets the adapter.
	 */
	private void addPage(List<UrlItem> data) {
		UrlAdapter adapter = new UrlAdapter(context, data, textColor);
		GridView gridView = createGridView(4);
		gridView.setAdapter(adapter);
		pageViews.add(gridView);
	}

	/**
	 * A white screen gets the black button drawable and any other colour the white one, so the
	 * search box contrasts with its background.
	 */
	private int getSearchBackground() {
		return backgroundColor==Color.WHITE?R.drawable.black_button:R.drawable.white_button;
	}
	/**
	 * Spacing and padding are 6dp across and 12dp down, converted to pixels for this display.
	 */
	private GridView createGridView(int nColumn) {
		int h = (int) ViewUtils.dip2px(this, 6);
		int v = (int) ViewUtils.dip2px(this, 12);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(nColumn);
		gridView.setHorizontalSpacing(h);
		gridView.setVerticalSpacing(v);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setPadding(h, v, h, v);
		return gridView;
	}

	/**
	 * Puts the cursor after the new text; used for history taps and speech results.
	 */
	private void setKeyword(String keyword) {
		searchKey.setText(keyword);
		Editable etext = searchKey.getText();
		Selection.setSelection((Spannable) etext, etext.length());
	}

	/**
	 * Starts the engine and URL-list requests, which both answer through requestCallback into
	 * handleData in whatever order they finish, then lists stored history. Needs fromId and the
	 * views from initViews.
	 */
	private void loadHistory() {
		new EngineListRequest(context)
				.setUrl("http://api.launcher.example/wp8/EngineList.aspx")
				.setParams("fromid=" + fromId)
				.setCallback(requestCallback)
				.start();
		new UrlListRequest(context)
				.setUrl("http://api.launcher.example/wp8/UrlList.aspx")
				.setParams("fromid=" + fromId)
				.setCallback(requestCallback)
				.start();

		// With no stored history the list stays empty; the requests above have already started.
		ArrayList<String> history = SearchHistoryDb.getHistory();
		if (history == null || history.size() == 0)
			return;
		TextView tv;
		for (String s : history) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setPadding(0, 10, 0, 0);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(textColor);
			tv.setTextSize(20);
			tv.setText(s);
			tv.setTag(s);
			// A tap copies the row's text into the box and searches at once.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setKeyword(((TextView) v).getText().toString());
					doSearch();
				}
			});
			historyList.addView(tv);
		}
	}

	final void doSearch() {
		keyword = searchKey.getText().toString();
		// Empty text, or text equal to the hint, is ignored, so nothing is stored or opened.
		if ("".equals(keyword) || searchKey.getHint().equals(keyword))
			return;
		// History is written only when the settings item exists and its value is exactly "0".
		if(searchItem!=null&&!TextUtils.isEmpty(searchItem.value)&&searchItem.value.equals("0"))
			SearchHistoryDb.addHistory(keyword);
		// The encoded keyword is appended to searchUrl, and the joined string passes through
		// HttpLineClient.resolve before it is parsed.
		Uri uri = Uri.parse(HttpLineClient.resolve(searchUrl + BundleHelper.encode(keyword)));
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Opens in whatever app handles the URI; when none does, the search does nothing.
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> list;
			switch (requestCode) {
			case 1:
				int item = data.getIntExtra("item", 1);
				if(searchItem!=null&&!String.valueOf(item).equals(searchItem.value)){
					searchItem.value=String.valueOf(item);
					AnallApp.getInstance().getItemStore().saveItem(searchItem);
				}
				break;
			case 2:
				list = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (list != null && list.size() > 0) {
					setKeyword(list.get(0));
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		searchConfig = new AdCache(this);
		rootView = LayoutInflater.from(this).inflate(R.layout.act_search, null);
		setContentView(rootView);
		
		// Modes 1 and 2 both give white text on black; any other value gives black text on white.
		themeMode = settings.getThemeMode();
		if (themeMode == 1) {
			textColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		} else if (themeMode == 2) {
			textColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		} else {
			textColor = Color.BLACK;
			backgroundColor = Color.WHITE;
		}

		fromId = AnallApp.getInstance().getFromId();
		searchItem = AnallApp.getInstance().getItemStore().getItem(229504);
		screenWidth = AnallApp.getInstance().getScreenInfo().getWidth();
		// initViews must run before loadHistory, which fills historyList and starts requests that
		// use fromId and the pager views.
		initViews();
		loadHistory();
	}

	/**
	 * Back leaves the normal way only while the category strip shows; otherwise it hides the title
	 * and list, brings back the strip and pager, and returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (titleScroll.getVisibility() == View.VISIBLE)
				res = super.onKeyDown(keyCode, event);
			else {
				titleText.setVisibility(View.GONE);
				listScroll.setVisibility(View.GONE);
				titleScroll.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				
			}

		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	/**
	 * Shared by both requests; handleData tells the responses apart by their type.
	 */
	private AdLoadCallback requestCallback = new AdLoadCallback() {

		@Override
		public void onResponse(BaseXmlResponse response) {
			handleData(response);
		}
	};
}
