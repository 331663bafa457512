/*
 * Base fragment for a vertical list of store categories, filled by subclasses through
 * loadCategories and handled through onCategoryClicked. initData binds the list and loading text,
 * builds the adapter and records whether the network is up. onRestoreData and a network return
 * after an outage both call loadCategories. Subclasses pass results to showCategories, which hides
 * the loading text and swaps the adapter's items. The fragment registers as a network listener in
 * onCreate and unregisters in onDestroy.
 */
package com.lansavik.module.store;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.RecyclerItemClickListener;
import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.category.Category;

import java.util.Collections;
import java.util.List;

public abstract class BaseCategoryListFragment extends BaseWpFragment implements BaseActivity.NetworkChangeListener {
    protected RecyclerView recyclerView;
    protected CategoryAdapter adapter;
    protected TextView loadingText;
    /**
     * Bound under the name "api"; initData calls ServiceLocator.inject with this base class before
     * anything else.
     */
    @Bind(name = "api")
    protected ApiClient apiService;
    /**
     * Starts true and is reset from checkNetwork in initData, so only an outage seen after that
     * makes a later reconnect reload.
     */
    protected boolean networkReady = true;
    private LinearLayoutManager layoutManager;

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        loadCategories();
    }

    @Override
    public void initData() {
        ServiceLocator.inject(this, BaseCategoryListFragment.class);
        recyclerView = (RecyclerView) findView(R.id.category_list);
        loadingText = (TextView) findView(R.id.text_loading);
        initList();
        networkReady = getWpActivity().checkNetwork(false);
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(getWpActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CategoryAdapter(getActivity());
        // A fixed size lets RecyclerView skip re-measuring the list itself when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity()) {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check keeps get() from throwing. Out-of-range positions are reported
                // only when logging is on, and null entries are skipped.
                if (adapter != null && adapter.items != null && (position >= 0 && position < adapter.items.size())) {
                    Category category = adapter.items.get(position);
                    if (category != null) {
                        onCategoryClicked(category);
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.reporter().report(new IllegalStateException("点击无效"));
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_store_category;
    }

    @Override
    public void onNetworkChanged() {
        // Reloads only when connected and previously flagged not ready. A notice while offline
        // clears the flag.
        if (getWpActivity().checkNetwork(false) && !networkReady) {
            loadCategories();
            networkReady = true;
        } else if (!getWpActivity().checkNetwork(false)) {
            networkReady = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; getWpActivity must be non-null at this point.
        getWpActivity().addNetworkListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().removeNetworkListener(this);
    }

    protected abstract void loadCategories();

    /** Categories asked for in one request. */
    public int getPageSize() {
        return 100;
    }

    protected boolean isListEmpty() {
        // A null adapter, as before initData runs, counts as empty.
        return adapter == null || adapter.getItemCount() == 0;
    }

    protected void showCategories(List<Category> list) {
        // A null list leaves the loading text visible and the previous items in place.
        if (list != null) {
            loadingText.setVisibility(View.GONE);
            adapter.setItems(list);
        }
    }

    protected abstract void onCategoryClicked(@NonNull Category category);

    /**
     * Starts with an immutable empty list until setItems supplies data.
     */
    protected static class CategoryAdapter extends ListUtils<Category, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only CategoryViewHolder instances.
            bindItemView((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CategoryAdapter(Context context) {
            super(context, Collections.<Category>emptyList());
        }

        public CategoryViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so layout params come from the parent
            // while the RecyclerView adds the view itself.
            View view = inflater.inflate(R.layout.item_store_category, parent, false);
            return new CategoryViewHolder(view);
        }

        public void bindItemView(CategoryViewHolder holder, int position) {
            Category category = items.get(position);
            // A null entry leaves whatever text a recycled holder already had.
            if (category != null) {
                // A positive count is shown after the name, so a category named Games with count
                // 12 shows as Games(12); zero or negative shows the bare name.
                int leafCount = category.getCount();
                if (leafCount > 0) {
                    holder.nameView.setText(category.getName() + "(" + leafCount + ")");
                } else {
                    holder.nameView.setText(category.getName());
                }

            }
        }
    }

    static class CategoryViewHolder extends BaseViewHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) ViewFinder.find(itemView, R.id.name);
        }
    }
}
