/*
 * Shows the translatable items of one file in one language, with counts of untranslated and
 * translated items, and opens an editor for a tapped item. The activity builds the fragment from
 * the language and file held in ObjectStore under "translate_c" and "translate_f", then titles
 * itself from them. The fragment loads items through SubjectApi on the API schedulers and binds
 * them on the main thread. A checkbox refilters the bound list on a computation thread. Tapping a
 * row's action writes language, file and item back to ObjectStore and starts
 * ItemTranslateActivity. On return, onResume rebinds the tapped row and recomputes the counts from
 * the file object.
 */
package com.lansavik.module.translate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.core.store.ObjectStore;
import com.lansavik.module.configure.R;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.translate.TranslateFile;
import com.lansavik.modules.translate.TranslateItem;
import com.lansavik.modules.translate.TranslateLanguage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class FileTranslateActivity extends WpCategoryTitleActivity.Simple {

    @Override
    protected Fragment createChildFragment() {
        FileTranslateFragment fragment = new FileTranslateFragment();
        // Both fields are set directly before the fragment is attached. A missing file later makes
        // the fragment close its host instead of loading.
        fragment.language = (TranslateLanguage) ObjectStore.getInstance().get("translate_c");
        fragment.file = (TranslateFile) ObjectStore.getInstance().get("translate_f");
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast assumes the child fragment is the one built in createChildFragment.
        FileTranslateFragment fragment = (FileTranslateFragment) childFragment;
        // With a language the category title includes its name, otherwise a generic translation
        // title is used.
        if (fragment.language != null)
            setTitleInternal(getString(R.string.cate_language_tranlation, fragment.language.name));
        else setTitleInternal(R.string.cate_translation_2);
        // The file name, when present, is set through setTitle after the category title.
        if (fragment.file != null) setTitle(fragment.file.name);
    }

    public static class FileTranslateFragment extends BaseWpFragment implements
            CompoundButton.OnCheckedChangeListener {
        TextView overview;
        /**
         * The loading wrapper switches between the loading, empty, error and data states, and
         * listView is its data view.
         */
        SimpleViewWithLoadingState list;
        RecyclerView listView;
        CheckBox showNotTranslated;

        private TranslateFile file;
        private TranslateLanguage language;
        private TranslateItemAdapter adapter;
        /**
         * Holds the running filter job from onCheckedChanged, so a newer toggle can cancel it.
         */
        private Subscription subscription;
        /**
         * Holds the item load request, so onDestroyView can cancel it.
         */
        private Subscription loadSubscription;
        /**
         * This is the adapter position of the last tapped row, or -1 before any tap, and onResume
         * uses it to rebind that row.
         */
        private int selectedPosition = -1;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_file_translate;
        }

        @Override
        protected void initData() {
            overview = (TextView) findView(R.id.overview);
            list = (SimpleViewWithLoadingState) findView(R.id.list);
            listView = (RecyclerView) list.getDataView();
            showNotTranslated = (CheckBox) findView(R.id.show_not_translated);
            // The listener is attached here, but onCheckedChanged ignores changes until a load has
            // filled the adapter.
            showNotTranslated.setOnCheckedChangeListener(this);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loading needs file.id, so with nothing stored under "translate_f" the screen closes.
            if (file == null) {
                finishHost();
            } else loadFiles();
        }

        @Override
        public void onDestroyView() {
            // Cancelling the pending load keeps onItems and onError from touching views after they
            // are destroyed.
            if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
                loadSubscription.unsubscribe();
            }
            super.onDestroyView();
        }

        @Override
        public void onResume() {
            super.onResume();
            // A null adapter means no load has finished yet, so there are no rows or counts to
            // refresh.
            if (adapter != null) {
                if (selectedPosition != -1) {
                    // Only the row tapped before leaving is rebound, so it shows any new
                    // translation of its item.
                    adapter.notifyItemChanged(selectedPosition);
                }
                updateOverview();
            }
        }

        private void loadFiles() {
            // The loading state appears only when there is no data yet, so a reload over existing
            // rows does not blank the list.
            if (adapter == null || adapter.isEmpty()) {
                list.startLoading();
            }
            SubjectApi api = SubjectApi.getInstance();
            // The request is fetched with the ApiSchedulers setup, then moved to the main thread
            // so onItems and onError can touch views.
            loadSubscription = api.getFileItems(language.id, file.id)
                    .compose(ApiSchedulers.get())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<ArrayList<TranslateItem>>() {

                        @Override
                        public void onNext(ArrayList<TranslateItem> translateItems) {
                            onItems(translateItems);
                        }

                        public void onItems(ArrayList<TranslateItem> items) {
                            list.stopLoading();
                            // The first result builds the adapter, layout manager and divider
                            // once, and later results only replace the adapter's items.
                            if (adapter == null) {
                                FragmentActivity activity = getActivity();
                                adapter = new TranslateItemAdapter(activity, items);
                                listView.setLayoutManager(new LinearLayoutManager(
                                        activity, LinearLayoutManager.VERTICAL, false));
                                listView.setAdapter(adapter);
                                listView.addItemDecoration(new DividerItemDecoration(
                                        new DividerStyle(false)));
                            } else {
                                adapter.setItems(items);
                            }
                            updateOverview();
                            // An empty result switches to the empty state after loading has
                            // stopped.
                            if (adapter.isEmpty()) {
                                list.empty();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base ApiSubscriber handling runs first, then the list shows its
                            // error state.
                            super.onError(e);
                            list.stopLoading();
                            list.error();
                        }
                    });
        }

        private void updateOverview() {
            // The first argument is the untranslated count and the second the translated one, for
            // example 20 total and 5 translated gives 15 and 5.
            overview.setText(getString(R.string.file_translate_overview,
                    file.totalCount - file.translatedCount, file.translatedCount));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggling before any items are loaded does nothing.
            if (adapter != null && adapter.allItems != null && !adapter.allItems.isEmpty()) {
                // A filter still running from an earlier toggle is cancelled, so only the latest
                // toggle's list reaches the adapter, because FilterOnSubscribe checks for
                // cancellation as it goes.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // FilterOnSubscribe reads adapter.allItems off the main thread, and only the
                // result comes back to the main thread.
                subscription = Observable.create(new FilterOnSubscribe(isChecked))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultSubscriber<ArrayList<TranslateItem>>() {
                            @Override
                            public void onNext(ArrayList<TranslateItem> translateItems) {
                                // The filtered list replaces adapter.items here on the main thread.
                                // A full refresh is used because any number of rows may have
                                // changed.
                                adapter.items.clear();
                                adapter.items.addAll(translateItems);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        }

        /**
         * Rebuilds the adapter's shown items from the full list, optionally keeping only
         * the untranslated ones.
         */
        private class FilterOnSubscribe implements Observable.OnSubscribe<ArrayList<TranslateItem>> {
            /**
             * True keeps only untranslated items, and false restores every item.
             */
            private final boolean showOnlyUntranslated;

            public FilterOnSubscribe(boolean untranslated) {
                showOnlyUntranslated = untranslated;
            }

            @Override
            public void call(Subscriber<? super ArrayList<TranslateItem>> subscriber) {
                // The adapter is read when the job starts, and this local shadows the fragment
                // field.
                TranslateItemAdapter adapter = FileTranslateFragment.this.adapter;
                // With no items nothing is emitted and the job only completes. For example, 3
                // items with 1 translated give 2 items when showOnlyUntranslated is true.
                if (adapter.allItems != null && !adapter.allItems.isEmpty()) {
                    ArrayList<TranslateItem> result = new ArrayList<>();
                    if (showOnlyUntranslated) {
                        List<TranslateItem> list = adapter.allItems;
                        for (TranslateItem item : list) {
                            // On cancellation this returns without emitting or completing. The
                            // newer filter that replaced it builds its own list.
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            boolean translated = item.isTranslated();
                            if (!translated) {
                                result.add(item);
                            }
                        }
                    } else {
                        // The unchecked case copies all items in one step without checking for
                        // cancellation.
                        result.addAll(adapter.allItems);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        // This emits a new list, not the adapter's own list instance.
                        subscriber.onNext(result);
                    }
                }
                // Completion is also skipped once the subscriber has unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        }


        /**
         * This keeps two lists. items is what is bound and is refilled on the main thread, and
         * allItems is the unfiltered source the filter rebuilds from.
         */
        private class TranslateItemAdapter extends ListUtils<TranslateItem, TranslateItemHolder> {
            // Unfiltered copy of the loaded items
            ArrayList<TranslateItem> allItems;

            /**
             * allItems is always a separate list, so clearing items in the filter's onNext does
             * not empty the source it refilters from. Null data starts an empty list with capacity
             * 64.
             */
            public TranslateItemAdapter(Context context, List<TranslateItem> data) {
                super(context, data);
                if (data != null) {
                    allItems = new ArrayList<>(data);
                } else {
                    allItems = new ArrayList<>(64);
                }
            }

            @Override
            public TranslateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TranslateItemHolder(inflater.inflate(R.layout.item_language_item,
                        parent, false));
            }

            @Override
            public void onBindViewHolder(TranslateItemHolder holder, int position) {
                // Binding reads items, the filtered list, so positions refer to filtered rows
                // rather than allItems.
                TranslateItem item = items.get(position);
                boolean translated = item.isTranslated();
                // The check mark and the action label both follow isTranslated, showing "modify"
                // for translated items and "translate" otherwise.
                holder.check.setChecked(translated);
                holder.origin.setText(item.origin);
                holder.translation.setText(item.translation);
                if (translated) {
                    holder.action.setText(R.string.action_modify);
                } else {
                    holder.action.setText(R.string.action_translate);
                }
            }
        }

        /**
         * Only the action view takes clicks, not the whole row.
         */
        private class TranslateItemHolder extends BaseViewHolder implements View.OnClickListener {
            TextView origin;
            TextView translation;
            CheckedTextView check;
            TextView action;

            public TranslateItemHolder(View itemView) {
                super(itemView);
                origin = (TextView) ViewFinder.find(itemView, R.id.origin);
                translation = (TextView) ViewFinder.find(itemView, R.id.translate);
                check = (CheckedTextView) ViewFinder.find(itemView, R.id.check);
                action = (TextView) ViewFinder.find(itemView, R.id.action);
                action.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A row with no adapter position at the moment, for example during a rebind,
                // drops the click.
                if (position != RecyclerView.NO_POSITION) {
                    // The position is kept so onResume can rebind this row after the editor
                    // closes.
                    selectedPosition = position;
                    TranslateItem item = adapter.getItem(position);
                    // ItemTranslateActivity reads all three keys, so language and file are stored
                    // again next to the tapped item.
                    ObjectStore.getInstance().put("translate_c", language);
                    ObjectStore.getInstance().put("translate_f", file);
                    ObjectStore.getInstance().put("translate_i", item);

                    Context context = v.getContext();
                    context.startActivity(new Intent(context, ItemTranslateActivity.class));
                }
            }
        }
    }
}
