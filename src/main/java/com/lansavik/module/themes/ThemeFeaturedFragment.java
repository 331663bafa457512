/*
 * Shows the featured theme list in a six-column grid. On the first load it zips a header row of
 * category shortcuts with the first page of themes, and later pages are appended. requestData
 * builds a themes observable that turns an API page into list items, adding a SpacerItem after
 * every nine themes for non-VIP users. onRestoreData wires up the adapter and span lookup before
 * the first request. Taps go through itemClickListener by view type, and the menu handlers open
 * search, downloads, settings or the store.
 */
package com.lansavik.module.themes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.jakewharton.rxbinding.view.RxView;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.module.store.SpacerItem;
import com.lansavik.module.themes.adapter.ThemeAdapter;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.api.client.ApiLoader;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.themecut.ThemeCutService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ThemeFeaturedFragment extends BaseListFragment{

    /**
     * One color per header entry, given by index in the categories mapper in requestData; that
     * header list holds at most six entries, so its indexes stay within these six values.
     */
    public static final int[]themeColors = new int[]{0xff009487, 0xff6e9d46, 0xffeb487a,
            0xff00bbd3, 0xff3b52b1, 0xff536dfe};

    /**
     * Filled by ServiceLocator.inject in onRestoreData; the themes mapper in requestData reads
     * isVip, so injection has to happen before the first request.
     */
    @Bind("usercenter")
    protected UserCenterState userCenter;

    /**
     * Injected alongside userCenter and handed to the adapter when onRestoreData creates it.
     */
    @Bind("AdModule")
    protected AdModule adModule;

    /**
     * Set from the "category" argument in onActivityCreated; without that argument it stays null
     * and getCategoryId yields 0.
     */
    private Category category;

    /**
     * Recreated on each onRestoreData; the click listener, span lookup and empty-state checks read
     * this field when they run, so they always see the adapter set last.
     */
    private ThemeAdapter themeAdapter;

    /**
     * Dispatches taps by view type: 1 opens the theme detail page, 0 routes a header entry by its
     * id, and other types are ignored.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int viewType = themeAdapter.getItemViewType(position);
            switch (viewType) {
                // theme item
                case 1:
                    ThemeEntry entry = (ThemeEntry)themeAdapter.getItem(position);
                    ThemeDetailPageActivity.start(getActivity(), entry);
                    break;

                // category header; negative ids are the built-in entries
                case 0:
                    Category category = (Category)themeAdapter.getItem(position);
                    long cid = category.getId();
                    // -1 is the trailing "more" entry built in requestData and opens the full
                    // category list; -3 and -4 are the subjects and theme cutter entries built
                    // there too.
                    if(cid == -1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("fragmentCategory", getString(R.string.launcher_menu_theme_store));
                        bundle.putString("fragmentTitle", getString(R.string.global_category));
                        CommonActivity.start(getActivity(), ThemeCategoryListFragment.class.getName(), bundle);
                    } else if(cid == -3) {
                        Intent intent = new Intent(getActivity(), ThemeSubjectActivity.class);
                        startActivity(intent);
                        StatsTracker.getInstance().trackThemeSubjects("store");
                    } else if(cid == -4){
                        // The cutter module may not be registered, and then the tap does nothing.
                        ThemeCutService cut = ServiceLocator.getModule("themeCut", ThemeCutService.class);
                        if(cut != null) {
                            cut.open(getActivity());
                        }
                    } else {
                        // Any other id is a server category and opens that category's own theme
                        // list.
                        CategoryThemesActivity.launchCategory(getActivity(), category);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Turns on the options menu so prepareMenu and the menu callbacks below take part.
        setMenuEnabled(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The category is read before super.onActivityCreated, so getCategoryId already has it
        // when the base class continues.
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("category")) {
            category = (Category)bundle.getSerializable("category");
            Logger.getCategoryLog().log(category.toString());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Injection comes first: adModule goes to the adapter below, and userCenter is read while
        // themes are mapped.
        ServiceLocator.inject(this);
        // The loading view appears only when nothing is listed yet. Paging is always reset.
        if (ListUtils.isEmpty(themeAdapter)) {
            loadingState.startLoading();
        }
        resetPaging();

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();

        // Six spans per row let the sizes 6, 3 and 2 below give one, two or three items per row;
        // nine themes fill three rows, and six header entries fill three rows.
        GridLayoutManager layoutManager = createGridLayoutManager(6);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // themeAdapter is read at layout time, so the lookup uses the adapter assigned
                // further down, not whatever the field held when the lookup was built.
                int itemType = themeAdapter.getItemViewType(position);
                int spanSize = 1;
                // ads take the whole row, category headers half, themes a third
                switch (itemType) {
                    case 2:
                        spanSize = 6;
                        break;
                    case 0:
                        spanSize = 3;
                        break;
                    case 1:
                        spanSize = 2;
                        break;

                    // Any other view type takes a single span.
                    default:
                        break;
                }
                return spanSize;
            }
        });

        // Starts empty; requestData(true) fills it with the header entries followed by the first
        // page.
        themeAdapter = new ThemeAdapter(getHostActivity(), Collections.<ListItem>emptyList());
        themeAdapter.setOnItemClickListener(itemClickListener);
        themeAdapter.setAdModule(adModule);
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(themeAdapter);
        // true asks for the header row as well, so the whole list is replaced rather than
        // appended.
        requestData(true);
    }

    /**
     * With isShow true, the categories and the current theme page are fetched together and replace
     * the adapter contents. With false, only the theme page is fetched and appended, as when the
     * next page loads.
     */
    @Override
    protected void requestData(boolean isShow) {
        long cid = getCategoryId();
        // Fetches the current page of themes for the category id, which is 0 when no category was
        // passed.
        Observable<List<ListItem>> themesObservable = SubjectApi.getInstance()
                .getThemes(cid, "best", getPageNumber(),-1)
                .doOnNext(new ApiLoader<List<ThemeEntry>>(pagingHelper))
                .map(new Func1<ApiResponse<List<ThemeEntry>>, List<ThemeEntry>>() {

                    @Override
                    public List<ThemeEntry> call(ApiResponse<List<ThemeEntry>> response) {
                        // An API error becomes an empty list, so the stream still emits normally
                        // instead of failing.
                        return response.hasError() ? Collections.<ThemeEntry>emptyList() : response.data;
                    }
                    //每第九个换行-添加空间
                }).map(new Func1<List<ThemeEntry>, List<ListItem>>() {

                    @Override
                    public List<ListItem> call(List<ThemeEntry> themeEntries) {
                        List<ListItem> apps;
                        // VIP users get the themes unchanged, with no spacers.
                        if (userCenter.isVip()) {
                            apps = new ArrayList<ListItem>(themeEntries.size());
                            apps.addAll(themeEntries);
                        } else {
                            apps = new ArrayList<ListItem>(themeEntries.size() + 5);
                            // Each run of up to nine themes is followed by a SpacerItem. For 20
                            // themes the runs are 0–8, 9–17 and 18–19, giving 23 items; an empty
                            // page gets no spacer.
                            for (int i = 0; i < themeEntries.size(); i += 9) {
                                apps.addAll(themeEntries.subList(
                                        i,
                                        Math.min(i + 9, themeEntries.size())));
                                apps.add(new SpacerItem());
                            }
                        }
                        return apps;
                    }
                });

        if (isShow) {
            // zip waits until both the header entries and the theme page arrive, then emits once
            // with the headers first.
            Observable.zip(
                    //顶部栏目
                    SubjectApi.getInstance().getCategories()
                            .map(new Func1<ApiResponse<List<Category>>, List<Category>>() {
                                @Override
                                public List<Category> call(ApiResponse<List<Category>> response) {
                                    // If the category call fails the header is empty and only
                                    // themes are listed.
                                    if (response.hasError())
                                        return Collections.emptyList();
                                    List<Category> categories = response.data;

                                    ArrayList<Category> entries = new ArrayList<>(6);

                                    Category subjects = new Category();
                                    subjects.setTitle(getString(R.string.title_theme_subjects));
                                    subjects.setId(-3L);

                                    Category cuts = new Category();
                                    cuts.setTitle(getString(R.string.title_item_theme_cutter));
                                    cuts.setId(-4L);

                                    // The order is fixed: cutter, subjects, up to three server
                                    // categories, then "more".
                                    entries.add(cuts);
                                    entries.add(subjects);

                                    // Server categories are used only when there are at least
                                    // three, and the first is skipped. Three categories add
                                    // entries 1–2 and four or more add entries 1–3, so the list
                                    // has 3, 5 or 6 entries.
                                    if (!categories.isEmpty() && categories.size() > 2) {
                                        int size = Math.min(4, categories.size());
                                        entries.addAll(categories.subList(1, size));
                                    }

                                    Category more = new Category();
                                    more.setTitle(getContext().getString(R.string.configure_more));
                                    more.setId(-1L);
                                    entries.add(more);

                                    for (int i = 0; i < entries.size(); i++) {
                                        // Colors follow the position, so a slot keeps its color
                                        // whatever category lands in it.
                                        entries.get(i).color =  themeColors[i];
                                    }
                                    return entries;
                                }
                            }),
                    themesObservable,
                    new Func2<List<Category>, List<ListItem>, List<ListItem>>() {
                        @Override
                        public List<ListItem> call(List<Category> entries, List<ListItem> listItems) {
                            List<ListItem> list = new ArrayList<>();
                            list.addAll(entries);
                            list.addAll(listItems);
                            return list;
                        }
                    }).subscribeOn(Schedulers.io())
                    .takeUntil(RxView.detaches(getRootView()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The spinner shows only while nothing is listed, so a refresh keeps
                            // the current items on screen.
                            if (ListUtils.isEmpty(themeAdapter))
                                loadingState.startLoading();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs on success and on error: it records the refresh time, stops
                            // both loading indicators and shows the empty view if the adapter
                            // ended up empty.
                            lastUpdateTime = System.currentTimeMillis();
                            loadingState.stopLoading();
                            pullToRefresh.onRefreshComplete();
                            showEmptyState();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {

                        @Override
                        public void call(Throwable e) {
                            handleError(e);
                        }

                        public void handleError(Throwable e) {
                            // This handler sits later in the chain than doOnTerminate, so on
                            // failure it runs after that action and the error state is the last
                            // one set.
                            loadingState.error();
                        }
                    })
                    .subscribe(new ApiSubscriber<List<ListItem>>() {
                        @Override
                        public void onNext(List<ListItem> apps) {
                            applyItems(apps);
                        }

                        public void applyItems(List<ListItem> apps) {
                            // setItems replaces the whole list, headers included.
                            themeAdapter.setItems(apps);
                        }
                    });

        } else {
            // Paging path: no categories, no loading spinner and no error state, and the page is
            // added after the existing items.
            themesObservable
                    .subscribeOn(Schedulers.io()).takeUntil(RxView.detaches(getRootView()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            lastUpdateTime = System.currentTimeMillis();
                            pullToRefresh.onRefreshComplete();
                            showEmptyState();
                        }
                    })
                    .subscribe(new ApiSubscriber<List<ListItem>>() {
                        @Override
                        public void onNext(List<ListItem> apps) {
                            appendItems(apps);
                        }

                        public void appendItems(List<ListItem> apps) {
                            // addItems appends, so for non-VIP users each new page follows the
                            // spacer that closed the previous one.
                            themeAdapter.addItems(apps);
                        }
                    });
        }
    }

    // ---------------------------- Category
    // ----------------------------//

    public long getCategoryId() {
        Category category = getCategory();
        // 0 stands for "no category" when none was passed in the arguments.
        return category == null ? 0 : category.getId();
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_theme_list, menu);
        super.prepareMenu(menu, menuInflater);
    }

    @Override
    public boolean onWpMenuItemSelected(WpMenu menu) {

        // The store shortcut is made visible only when this fragment is hosted by
        // CategoryThemesActivity.
        if (CategoryThemesActivity.class.isInstance(getHostActivity())) {
            WpMenuItem item = menu.findItem(R.id.menu_theme_store);
            item.setVisible(true);
        }

        return super.onWpMenuItemSelected(menu);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            startActivity(new Intent(getHostActivity(), ThemeSearchActivity.class));
        } else if (id == R.id.menu_download_manager) {
            ServiceLocator.getModule("download", com.lansavik.modules.download.DownloadService.class).showDownloadManager(getActivity());
        } else if (id == R.id.menu_setting) {
            ServiceLocator.getModule("configure", com.lansavik.modules.configure.ConfigService.class).openSettings(getActivity(), 0);
        } else if (id == R.id.menu_theme_store) {
            // Opens the store intent from ThemeApplier with currentPage set to 2;
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of that
            // activity.
            ThemeApplier applier = new ThemeApplier();
            Intent intent = applier.getStoreIntent(getActivity());
            intent.putExtra("currentPage", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Every branch still falls through to the base handler.
        return super.onWpMenuActionSelected(item);
    }

    @Override
    public void onLineResult(int what, int state, HttpResponse2 response) {
        String msg;
        // Handles the result codes 67 and 3; other codes are ignored.
        switch (what) {
            case 67:
                if(ApiResponseUtils.isSuccess(response) && response.getData() != null) {
                    msg = response.getData().toString();
                    if(!TextUtils.isEmpty(msg)) {
                        // Splits at the first "+": "Hi+there" gives the title "Hi" and the message
                        // "+there", with the plus kept. Without a "+", the whole text is the title
                        // and the message is empty.
                        int endIndex = msg.indexOf("+");
                        if (endIndex < 0) endIndex = msg.length();
                        String title = msg.substring(0, endIndex);
                        String message = msg.substring(endIndex);
                        com.lansavik.baseui.view.DialogHelper.showDialog(getHostActivity(), title, message);
                    }
                }
                break;
            case 3:// search
                // Both loading indicators stop before the result is checked, so a failed search
                // leaves the list as it was.
                loadingState.stopLoading();
                pullToRefresh.onRefreshComplete();
                if(ApiResponseUtils.isSuccess(response)) {
                    TaskListResult result = (TaskListResult) response.getData();
                    // A non-empty result lets paging continue; an empty or null one marks the end
                    // of the data and shows the empty view when nothing is listed.
                    if(result != null && !result.isEmpty()) {
                        Logger.getListLog().debug("!themes.isDataEmpty()");
                        if(result.page == 1) {
                        }
                        pagingHelper.onPageLoaded();
                    } else {
                        Logger.getListLog().debug("themes.isDataEmpty()");
                        showEmptyState();
                        pagingHelper.onNoMoreData();
                    }
                }
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Resolves the tapped row to a theme and opens its detail page; a null item is ignored.
        if (themeAdapter != null) {
            ThemeEntry theme = (ThemeEntry) themeAdapter.getItem(position);
            if (theme != null) {
                ThemeDetailPageActivity.start(getActivity(), theme);
            }
        }
    }

    public void showEmptyState() {
        // Switches to the empty state only while the adapter holds nothing; otherwise the current
        // loading state is left alone.
        if(ListUtils.isEmpty(themeAdapter))
            loadingState.empty();
    }

}
