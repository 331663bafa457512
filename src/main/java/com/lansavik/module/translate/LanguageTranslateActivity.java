/*
 * Lists the translatable files of one language with each file's progress. The activity takes the
 * language from ObjectStore under the key of its own class name and titles itself from it. The
 * fragment loads the files through SubjectApi, binds them on the main thread and shows their count
 * in an overview line. Tapping a file stores the language and the file under "translate_c" and
 * "translate_f", the keys FileTranslateActivity reads, and opens that screen.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.core.store.ObjectStore;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.module.configure.R;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.translate.TranslateFile;
import com.lansavik.modules.translate.TranslateLanguage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class LanguageTranslateActivity extends WpCategoryTitleActivity.Simple {

    @Override
    protected Fragment createChildFragment() {
        LanguageTranslateFragment fragment = new LanguageTranslateFragment();
        // The key is this activity's class name, unlike the short keys the other translation
        // screens use.
        fragment.language = (TranslateLanguage) ObjectStore.getInstance()
                .get(LanguageTranslateActivity.class.getName());
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageTranslateFragment fragment = (LanguageTranslateFragment) childFragment;
        // The language title is set only when a language was found, while the file translation
        // title is always set.
        if (fragment.language != null) {
            setTitleInternal(getString(R.string.cate_language_tranlation, fragment.language.name));
        }
        setTitle(R.string.title_file_translation);
    }

    public static class LanguageTranslateFragment extends BaseWpFragment {

        TextView overview;
        SimpleViewWithLoadingState list;
        RecyclerView listView;

        private TranslateLanguage language;
        private LanguageAdapter adapter;
        private Subscription subscription;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_language_translate;
        }

        @Override
        protected void initData() {
            overview = (TextView) findView(R.id.overview);
            list = (SimpleViewWithLoadingState) findView(R.id.list);
            listView = (RecyclerView) list.getDataView();
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Without a language there is no id to request files for, so the screen closes.
            if (language == null) {
                finishHost();
            } else loadFiles();
        }

        @Override
        public void onDestroyView() {
            // The request is cancelled and the reference cleared, so callbacks stop touching views
            // after they are destroyed.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            super.onDestroyView();
        }

        private void loadFiles() {
            // The loading state appears only when there is nothing shown yet.
            if (adapter == null || adapter.isEmpty()) {
                list.startLoading();
            }
            SubjectApi api = SubjectApi.getInstance();
            // The files are fetched with the ApiSchedulers setup and observed on the main thread,
            // so onItems and onError can update views.
            subscription = api.getLanguageFiles(language.id)
                    .compose(ApiSchedulers.get())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<ArrayList<TranslateFile>>() {
                        @Override
                        public void onNext(ArrayList<TranslateFile> translateFiles) {
                            onItems(translateFiles);
                        }

                        public void onItems(ArrayList<TranslateFile> items) {
                            list.stopLoading();
                            // The first result sets up the adapter, layout manager and divider
                            // once, and later results only replace the items.
                            if (adapter == null) {
                                FragmentActivity activity = getActivity();
                                adapter = new LanguageAdapter(activity, items);
                                listView.setLayoutManager(new LinearLayoutManager(
                                        activity, LinearLayoutManager.VERTICAL, false));
                                listView.setAdapter(adapter);
                                listView.addItemDecoration(new DividerItemDecoration(
                                        new DividerStyle(false)));
                            } else {
                                adapter.setItems(items);
                            }
                            // The overview shows the number of files, taken from the adapter after
                            // the update, for example 7 files gives 7.
                            overview.setText(getString(R.string.language_translate_overview,
                                    adapter.getItemCount()));
                            // An empty result switches to the empty state.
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

        /**
         * Unlike the item list, this adapter keeps a single list with no filtered copy.
         */
        private class LanguageAdapter extends ListUtils<TranslateFile, FileHolder> {

            public LanguageAdapter(Context context, List<TranslateFile> data) {
                super(context, data);
            }

            @Override
            public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FileHolder(inflater.inflate(R.layout.item_language_file,
                        parent, false));
            }

            @Override
            public void onBindViewHolder(FileHolder holder, int position) {
                TranslateFile file = items.get(position);
                holder.name.setText(file.name);
                // The percent sign is escaped as %%, so a progress of 45 shows as "(45%)", and the
                // bar gets the same value.
                holder.progressText.setText(String.format("(%d%%)",
                        file.getProgress()));
                holder.progress.setProgress(file.getProgress());
            }
        }

        private class FileHolder extends BaseViewHolder implements View.OnClickListener {

            TextView name;
            TextView progressText;
            ProgressBar progress;

            public FileHolder(View itemView) {
                super(itemView);
                name = (TextView) ViewFinder.find(itemView, R.id.name);
                progressText = (TextView) ViewFinder.find(itemView, R.id.progress_text);
                progress = (ProgressBar) ViewFinder.find(itemView, R.id.progress);
                // The whole row is clickable here, unlike the item rows, where only the action
                // view is.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A row with no adapter position at the moment drops the click.
                if (position != RecyclerView.NO_POSITION) {
                    TranslateFile file = adapter.getItem(position);
                    // These are the keys FileTranslateActivity.createChildFragment reads to build
                    // its fragment.
                    ObjectStore.getInstance().put("translate_c", language);
                    ObjectStore.getInstance().put("translate_f", file);

                    Context context = v.getContext();
                    context.startActivity(new Intent(context, FileTranslateActivity.class));
                }
            }
        }
    }
}
