/*
 * Shows coin records as a padded vertical list inside a loading-state wrapper. initData finds the
 * wrapper and its RecyclerView and sets the loading and empty texts. onRestoreData then fetches
 * records on an io thread and hands them on the main thread to showRecords, which puts a
 * RecordAdapter over them. The one outstanding request is kept in recordsSubscription, so a
 * repeated restore cancels the earlier one and onDestroy releases it.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.api.model.CoinRecord;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class CoinsRecordFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SimpleViewWithLoadingState loadingView;
    /**
     * The request in flight. It is null before the first restore and after onDestroy, so both
     * places that use it check for null before unsubscribing.
     */
    private Subscription recordsSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_loading_recycler;
    }

    @Override
    protected void initData() {
        loadingView = (SimpleViewWithLoadingState) findViewById(R.id.list);
        // The wrapper owns the list as its data view, so this cast depends on the layout putting a
        // RecyclerView there.
        recyclerView = (RecyclerView) loadingView.getDataView();
        // 16 dp is converted to pixels for the current screen density and applied equally to all
        // four sides.
        int padding = LocalDisplay.dp2px(16.0f);
        recyclerView.setPadding(padding, padding, padding, padding);

        loadingView.setLoadingText(getString(R.string.coin_store_loading));
        loadingView.setEmptyText(getString(R.string.coin_store_empty));
    }

    @Override
    public void onRestoreData(@Nullable Bundle bundle) {
        super.onRestoreData(bundle);

        // Cancelling the earlier request keeps two loads from both reaching showRecords when data
        // is restored again.
        if (recordsSubscription != null) {
            recordsSubscription.unsubscribe();
        }
        // The call is made with arguments 0 and 100. The loading indicator starts on subscribe and
        // stops on terminate, which runs whether the call completes or fails.
        recordsSubscription = SubjectApi.getInstance().getCoinRecords(0, 100)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingView.startLoading();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingView.stopLoading();
                    }
                })
                .subscribe(new ApiSubscriber<ApiResponse<List<CoinRecord>>>() {
                    @Override
                    public void onNext(ApiResponse<List<CoinRecord>> response) {
                        // Only response.data reaches the list, and it must be non-null because
                        // showRecords calls isEmpty on it first.
                        showRecords(response.data);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy keeps a late response from reaching the views.
        // Clearing the field means a later null check sees no request.
        if (recordsSubscription != null) {
            recordsSubscription.unsubscribe();
            recordsSubscription = null;
        }
        super.onDestroy();
    }

    /**
     * Every call builds a new adapter and layout manager, which replace whatever list was shown
     * before.
     */
    private void showRecords(List<CoinRecord> records) {
        // An empty list puts the loading view into its empty state, but the adapter is still set
        // below with that empty list.
        if (records.isEmpty()) {
            loadingView.empty();
        }
        recyclerView.setAdapter(new RecordAdapter(getContext(), records));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(new DividerStyle(false)));
    }

    private static class RecordAdapter extends ListUtils<CoinRecord, RecordHolder> {

        /**
         * This one instance is shared by all RecordAdapter instances. It formats to minute
         * precision in the device's default time zone and locale. A record time of 60 seconds is
         * passed as 60000 ms.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        public RecordAdapter(Context context, List<CoinRecord> items) {
            super(context, items);
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, the RecyclerView attaches the row itself.
            return new RecordHolder(inflater.inflate(R.layout.item_gold_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int pos) {
            CoinRecord item = getItem(pos);
            holder.titleView.setText(item.title);
            // the record time is given in seconds
            holder.messageView.setText(dateFormat.format(item.time * 1000L));
            // Strictly positive amounts get a leading plus and the first color. Zero and negative
            // amounts use the second color, and String.valueOf already supplies the minus sign.
            // For example, 5 shows "+5", 0 shows "0" and -3 shows "-3".
            if (item.coins > 0L) {
                holder.sizeView.setTextColor(0xFF00FF00);
                holder.sizeView.setText("+" + String.valueOf(item.coins));
            } else {
                holder.sizeView.setTextColor(0xffff0000);
                holder.sizeView.setText(String.valueOf(item.coins));
            }
        }
    }

    /**
     * Finds the three text views once per row, so binding does not search the view tree again.
     */
    private static class RecordHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView messageView;
        private TextView sizeView;

        public RecordHolder(View itemView) {
            super(itemView);

            titleView = (TextView) findView(R.id.title);
            messageView = (TextView) findView(R.id.message);
            sizeView = (TextView) findView(R.id.size);
        }
    }
}
