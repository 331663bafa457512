/*
 * Shows the coin store as a two-column grid of goods and runs the exchange of one item for coins.
 * onRestoreData fetches the goods into a loading-state wrapper. showGoods builds the adapter once
 * and wires each row's exchange view to exchangeGoods. An exchange asks for confirmation in a
 * dialog, shows a progress dialog, calls the exchange API on an io thread and reports the outcome
 * in a toast, posting CoinsChangedEvent on success. Both requests are kept as subscriptions and
 * cancelled in onDestroy, along with the progress dialog.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.baseui.rx.ConfirmDialogOnSubscribe;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.event.CoinsChangedEvent;
import com.lansavik.modules.usercenter.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class GoodsFragment extends BaseFragment {

    private SimpleViewWithLoadingState loadingView;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    /**
     * Created lazily on the first exchange and reused after that. hideProgress does nothing before
     * it exists.
     */
    private WpProgressDialog progressDialog;
    /**
     * exchangeGoods starts a new exchange only when this is null or already unsubscribed. A tap
     * made while a confirmation or exchange is still pending is therefore ignored.
     */
    private Subscription exchangeSubscription;
    private Subscription goodsSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_loading_recycler;
    }

    @Override
    protected void initData() {
        loadingView = (SimpleViewWithLoadingState) findViewById(R.id.list);
        recyclerView = (RecyclerView) loadingView.getDataView();
        int padding = LocalDisplay.dp2px(16.0f);
        recyclerView.setPadding(padding, padding, padding, padding);

        loadingView.setLoadingText(getString(R.string.coin_store_loading));
        loadingView.setEmptyText(getString(R.string.coin_store_empty));
    }

    @Override
    public void onRestoreData(@Nullable Bundle bundle) {
        super.onRestoreData(bundle);

        // The loading indicator runs from subscribe to terminate. doOnTerminate acts before the
        // error reaches the subscriber, so on failure stopLoading runs first and error() sets the
        // final state.
        goodsSubscription = SubjectApi.getInstance().getGoods().doOnSubscribe(new Action0() {
            @Override
            public void call() {
                loadingView.startLoading();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                loadingView.stopLoading();
            }
        }).subscribe(new ApiSubscriber<ArrayList<GoodsItem>>() {
            @Override
            public void onNext(ArrayList<GoodsItem> data) {
                showGoods(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingView.error();
            }
        });
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new WpProgressDialog(getContext());
            progressDialog.setMessage(R.string.coin_exchanging);
        }
        progressDialog.showDialog();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    /**
     * Only the first delivery creates the adapter, layout manager, spacing and click listener.
     * Later calls leave these unchanged and only check again whether the list is empty.
     */
    private void showGoods(final ArrayList<GoodsItem> goods) {
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter(getActivity(), goods);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(goodsAdapter);
            // 8 dp spacing for a span of 2, matching the GridLayoutManager set just above.
            recyclerView.addItemDecoration(new SpacesItemDecorationPro(LocalDisplay.dp2px(8.0f), 2));
            // This is assigned in the same call as setAdapter, before a layout pass creates any
            // rows, so onCreateViewHolder hands it to each holder.
            goodsAdapter.clickListener = new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(BaseViewHolder holder) {
                    // The adapter position indexes the same goods list the adapter was built from,
                    // so goods.get returns the tapped item.
                    int position = holder.getAdapterPosition();
                    GoodsItem item = goods.get(position);
                    exchangeGoods(item);
                }
            };
        }

        if (goodsAdapter.isEmpty()) {
            loadingView.empty();
        }
    }

    private void exchangeGoods(final GoodsItem item) {
        if (exchangeSubscription == null || exchangeSubscription.isUnsubscribed()) {
            WpDialog.WpDialogBuilder dialogBuilder = new WpDialog.WpDialogBuilder(getActivity())
                    .setTitle(R.string.global_dialog_title)
                    .setMessage(getString(R.string.uc_exchange_tip, item.name, item.price))
                    .setNegativeButton(R.string.global_next, null)
                    .setPositiveButton(R.string.coin_exchange, null);
            // the request only starts once the user confirms the dialog
            exchangeSubscription = Observable.create(new ConfirmDialogOnSubscribe(dialogBuilder, item))
                    .subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<GoodsItem>() {
                        @Override
                        public void call(GoodsItem confirmed) {
                            // This runs on the main thread, where the confirmation is emitted, so
                            // the progress dialog shows before the work moves to io.
                            showProgress();
                        }
                    }).observeOn(Schedulers.io()).flatMap(new Func1<GoodsItem, Observable<ApiResponse<Object>>>() {
                        @Override
                        public Observable<ApiResponse<Object>> call(GoodsItem confirmed) {
                            // Runs on an io thread. Its response is moved back to the main thread
                            // for the progress and toast steps that follow.
                            return SubjectApi.getInstance().exchange(confirmed.id);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs on the main thread after either success or error, so the
                            // progress dialog closes in both cases.
                            hideProgress();
                        }
                    }).subscribe(new ApiSubscriber<ApiResponse<Object>>() {
                        @Override
                        public void onNext(ApiResponse<Object> response) {
                            // A result of 1 counts as success. Any other result is matched on
                            // errorCode, and codes other than 100, 2 and 105 show no toast at all.
                            if (response.result == 1) {
                                showToast(getString(R.string.coin_exchange_success));
                                // Posted through the shared bus on the main thread once for each
                                // successful exchange.
                                BusProvider.getInstance().post(new CoinsChangedEvent());
                            } else {
                                switch (response.errorCode) {
                                    case 100:
                                        showToast(getString(R.string.coin_not_enough));
                                        break;
                                    case 2:
                                        showToast(getString(R.string.conin_exchang_fail) + " (2)");
                                        break;
                                    case 105:
                                        showToast(getString(R.string.coin_exchange_no_found) + " (105)");
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed request arrives here instead of onNext, so this is the only
                            // toast it shows.
                            showToastRes(R.string.theme_error_network);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps the callbacks from reaching a destroyed fragment. hideProgress is
        // still needed because doOnTerminate does not run on unsubscribe, so an exchange cancelled
        // mid-request would leave its dialog open.
        if (goodsSubscription != null) {
            goodsSubscription.unsubscribe();
        }
        if (exchangeSubscription != null) {
            exchangeSubscription.unsubscribe();
        }
        hideProgress();
        super.onDestroy();
    }

    /**
     * Only exchangeView receives the click listener; the rest of the row is not wired.
     */
    private static class GoodsHolder extends BaseViewHolder {

        TextView titleView;
        TextView descView;
        TextView priceView;

        View exchangeView;

        public GoodsHolder(View itemView) {
            super(itemView);

            titleView = (TextView) ViewFinder.find(itemView, R.id.title);
            descView = (TextView) ViewFinder.find(itemView, R.id.desc);
            priceView = (TextView) ViewFinder.find(itemView, R.id.price);
            exchangeView = ViewFinder.find(itemView, R.id.exchange);
        }
    }

    private static class GoodsAdapter extends ListUtils<GoodsItem, GoodsHolder> {

        private BaseViewHolder.OnItemClickListener clickListener;

        public GoodsAdapter(Context context, List<GoodsItem> goods) {
            super(context, goods);
        }

        @Override
        public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GoodsHolder holder = new GoodsHolder(inflater.inflate(R.layout.item_gold_goods, parent, false));
            // The listener is attached when the row is created, not on bind. It is therefore set
            // once per holder and finds its item by adapter position at click time.
            holder.setItemClickListener(holder.exchangeView, clickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(GoodsHolder holder, int pos) {
            GoodsItem item = getItem(pos);
            holder.titleView.setText(item.name);
            holder.descView.setText(item.description);
            // The price is shown as a bare number with no unit.
            holder.priceView.setText(String.valueOf(item.price));
        }
    }
}
