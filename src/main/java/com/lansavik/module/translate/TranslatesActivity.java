/*
 * Shows the translation languages as a three-column grid inside a titled host activity. The
 * fragment requests the list from SubjectApi, sorts it so languages matching the device locale
 * come first, and binds it on the main thread. A tap stores the chosen language in ObjectStore and
 * opens LanguageTranslateActivity, which is expected to read it back. The adapter and comparator
 * are created on first use and kept on the fragment, so later loads reuse them. The pending
 * request is held so onDestroyView can cancel it.
 */
package com.lansavik.module.translate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.core.store.ObjectStore;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.general.utils.Util;
import com.lansavik.module.configure.R;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.translate.TranslateLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class TranslatesActivity extends WpCategoryTitleActivity.Simple {

    /**
     * The title activity hosts whatever fragment this returns; here it is always a new
     * TranslatesFragment.
     */
    @Override
    protected Fragment createChildFragment() {
        return new TranslatesFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInternal(R.string.application_name);
        setTitle(R.string.title_translations);
    }

    public static class TranslatesFragment extends BaseWpFragment {

        @Override
        protected int getLayoutId() {
            return R.layout.layout_translates;
        }

        /**
         * Both views are set in initData; loadingView wraps the RecyclerView and switches between
         * loading, empty, error and data states.
         */
        SimpleViewWithLoadingState loadingView;
        RecyclerView listView;

        @Override
        protected void initData() {
            loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
            listView = (RecyclerView) loadingView.getDataView();
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The fetch starts once the activity exists, after initData has set loadingView and
            // listView, which the callbacks below use.
            loadTranslates();
        }

        /**
         * Holds the running language request so it can be cancelled; it stays set after completion
         * until onDestroyView clears it.
         */
        private Subscription subscription;

        @Override
        public void onDestroyView() {
            // Unsubscribing before the view goes away stops onNext or onError from touching
            // loadingView or listView after they are gone.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            super.onDestroyView();
        }

        private void loadTranslates() {
            // The spinner shows only when nothing is on screen yet, so a reload keeps existing
            // items visible instead of blanking the grid.
            if (adapter == null || adapter.isEmpty()) {
                loadingView.startLoading();
            }
            // Fetch, apply the API schedulers, sort in map, then switch to the main thread so that
            // showLanguages and onError can touch views.
            subscription = SubjectApi.getInstance().getLanguages()
                    .compose(ApiSchedulers.applySchedulers())
                    .map(new Func1<ArrayList<TranslateLanguage>, ArrayList<TranslateLanguage>>() {
                        @Override
                        public ArrayList<TranslateLanguage> call(ArrayList<TranslateLanguage> languages) {
                            return sortLanguages(languages);
                        }

                        // Sorts the list in place and returns the same instance; the comparator is
                        // created once and stored in the fragment field for later loads.
                        public ArrayList<TranslateLanguage> sortLanguages(ArrayList<TranslateLanguage> languages) {
                            if (comparator == null) {
                                comparator = new LanguageComparator();
                            }

                            // Collections.sort is stable, and the comparator returns 0 for pairs
                            // it does not rank, so such languages keep the server's order.
                            Collections.sort(languages, comparator);
                            return languages;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<ArrayList<TranslateLanguage>>() {
                        @Override
                        public void onNext(ArrayList<TranslateLanguage> languages) {
                            showLanguages(languages);
                        }

                        // The first result creates the adapter, a three-column grid layout and the
                        // spacing decoration; later results only swap the items, so the decoration
                        // is added once and spacing never stacks.
                        public void showLanguages(ArrayList<TranslateLanguage> languages) {
                            loadingView.stopLoading();
                            if (adapter == null) {
                                Context context = getActivity();
                                adapter = new CountryAdapter(context, languages);
                                listView.setLayoutManager(new GridLayoutManager(context, 3));
                                listView.addItemDecoration(new SpacesItemDecorationPro(
                                        LocalDisplay.dp8(), 3));
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setItems(languages);
                            }
                            // An empty list leaves the empty state showing, since stopLoading has
                            // already hidden the spinner.
                            if (adapter.isEmpty()) {
                                loadingView.empty();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadingView.stopLoading();
                            loadingView.error();
                        }
                    });
        }

        /**
         * Null until the first successful response; loadTranslates and showLanguages test it to
         * tell a first load from a reload.
         */
        private CountryAdapter adapter;

        /**
         * Relies on the items list and inflater of ListUtils; each row shows the flag, name and
         * progress label of one TranslateLanguage.
         */
        private class CountryAdapter extends ListUtils {
            private Picasso imageLoader;

            public CountryAdapter(Context context, List<TranslateLanguage> list) {
                super(context, list);
                imageLoader = Picasso.with(context);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast holds because createHolder is the only holder factory in this adapter.
                bindHolder((CountryViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
                CountryViewHolder holder = new CountryViewHolder(inflater.inflate(
                        R.layout.item_tanslate_country, parent, false));
                // The holder keeps this back-reference because it is a static class and needs the
                // adapter to look up the tapped item.
                holder.adapter = this;
                return holder;
            }

            public void bindHolder(CountryViewHolder holder, int position) {
                TranslateLanguage language = (TranslateLanguage) items.get(position);
                // Flags are scaled to 81 by 55 pixels, and ic_default_app shows while the image
                // loads.
                imageLoader.load(language.getFlagUrl()).resize(81, 55)
                        .placeholder(R.drawable.ic_default_app).into(holder.flagView);
                holder.nameView.setText(language.name);
                holder.progressView.setText(language.getProgressLabel());
            }
        }

        /**
         * Static, so a holder keeps no reference to the fragment; it reaches its data only through
         * the adapter field.
         */
        private static class CountryViewHolder extends BaseViewHolder implements
                View.OnClickListener {
            TranslatesFragment.CountryAdapter adapter;
            ImageView flagView;
            TextView progressView;
            TextView nameView;

            public CountryViewHolder(View itemView) {
                super(itemView);
                flagView = (ImageView) ViewFinder.find(itemView, R.id.country_flag);
                progressView = (TextView) ViewFinder.find(itemView, R.id.translate_progress);
                nameView = (TextView) ViewFinder.find(itemView, R.id.country_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION while the row is being removed or
                // relaid out; such taps are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    TranslateLanguage language = (TranslateLanguage) adapter.getItem(position);
                    // The chosen language travels through the shared object store rather than the
                    // Intent extras. It is stored under the target activity's class name.
                    ObjectStore.getInstance().put(LanguageTranslateActivity.class.getName(), language);
                    Context context = v.getContext();
                    context.startActivity(new Intent(context, LanguageTranslateActivity.class));
                }
            }
        }

        // Orders languages that match the device locale before the others.
        private class LanguageComparator implements Comparator {
            /**
             * Lowercased parts of the device locale string, or null when a part is missing or
             * empty; compareItems checks only for null.
             */
            public String primaryLanguage;
            public String primaryCountry;

            public LanguageComparator() {
                // The string is split on '-': for example "pt-BR" gives primaryLanguage "pt" and
                // primaryCountry "br", while "en" gives "en" and no country.
                String locale = Util.getLanguageAndCountry();
                if (!TextUtils.isEmpty(locale)) {
                    String[] array = locale.split("-");
                    if (array != null && array.length > 0) {
                        primaryLanguage = array[0];
                        primaryLanguage = primaryLanguage.toLowerCase();
                        if (array.length > 1) {
                            primaryCountry = array[1];
                            primaryCountry = primaryCountry.toLowerCase();
                        }
                    }
                }
                // Normalises empty parts, such as the language from "-US", to null so later code
                // needs only null checks.
                if (TextUtils.isEmpty(primaryLanguage)) {
                    primaryLanguage = null;
                }
                if (TextUtils.isEmpty(primaryCountry)) {
                    primaryCountry = null;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((TranslateLanguage) o1, (TranslateLanguage) o2);
            }

            /**
             * Returns -1 to put item1 first, 1 to put item2 first, and 0 when neither matches the
             * device locale or both have the same code; pairs with equal codes skip parseLocale.
             */
            public int compareItems(TranslateLanguage item1, TranslateLanguage item2) {
                int result = 0;
                if (primaryLanguage != null || primaryCountry != null) {
                    if (!TextUtils.equals(item1.code, item2.code)) {
                        // The language and country fields of each item are read only after
                        // parseLocale has run on it.
                        item1.parseLocale();
                        item2.parseLocale();

                        // With a device country: same-language pairs rank by country, others by
                        // language. For device "pt-BR", pt-BR before pt-PT gives -1 and pt-PT
                        // against en gives -1, while en against fr gives 0.
                        if (primaryCountry != null) {
                            if (TextUtils.equals(item1.language, item2.language)) {
                                if (primaryCountry.equals(item1.country)) {
                                    result = -1;
                                } else if (primaryCountry.equals(item2.country)) {
                                    result = 1;
                                }
                            } else {
                                if (primaryLanguage.equals(item1.language)) {
                                    result = -1;
                                } else if (primaryLanguage.equals(item2.language)) {
                                    result = 1;
                                }
                            }
                        } else if (!TextUtils.equals(item1.language, item2.language)) {
                            if (primaryLanguage.equals(item1.language)) {
                                result = -1;
                            } else if (primaryLanguage.equals(item2.language)) {
                                result = 1;
                            }
                        }
                    }
                }
                return result;
            }

        }

        /**
         * Created lazily in sortLanguages and reused for every later load of this fragment.
         */
        private LanguageComparator comparator;
    }
}
