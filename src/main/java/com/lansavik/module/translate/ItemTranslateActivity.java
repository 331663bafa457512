/*
 * Edits and submits the translation of one item. The activity only hosts ItemTranslateFragment in
 * its container. The fragment reads language, file and item from ObjectStore under "translate_c",
 * "translate_f" and "translate_i", shows the source text with any existing translation, and offers
 * an OK and cancel menu. OK normalizes the input and sends it through SubjectApi when it differs
 * from the current translation. On success it updates the item and file objects in place, then
 * closes the screen.
 */
package com.lansavik.module.translate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.core.store.ObjectStore;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.module.configure.R;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.translate.TranslateFile;
import com.lansavik.modules.translate.TranslateItem;
import com.lansavik.modules.translate.TranslateLanguage;

import rx.android.schedulers.AndroidSchedulers;

public class ItemTranslateActivity extends BaseWpActivity {

    private ItemTranslateFragment fragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is added under the tag "main" in every onCreate.
        fragment = new ItemTranslateFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.lansavik.baseui.R.id.container, fragment, "main");
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    public static class ItemTranslateFragment extends BaseWpFragment {

        TextView origin;
        EditText translateInput;

        private TranslateLanguage language;
        private TranslateFile file;
        private TranslateItem item;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Enabling the menu makes the host call prepareMenu for this fragment.
            setMenuEnabled(true);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_item_translate;
        }

        @Override
        protected void initData() {
            origin = (TextView) findView(R.id.origin);
            translateInput = (EditText) findView(R.id.translate);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            language = (TranslateLanguage) ObjectStore.getInstance().get("translate_c");
            file = (TranslateFile) ObjectStore.getInstance().get("translate_f");
            item = (TranslateItem) ObjectStore.getInstance().get("translate_i");

            // Only the item is checked here, and without one the screen closes.
            if (item == null) {
                finishHost();
            } else {
                setActivityTitle(getString(R.string.cate_language_tranlation, language.name));
                origin.setText(item.origin);
                if (item.isTranslated()) {
                    translateInput.setText(item.translation);
                    // The cursor goes to the end of the prefilled translation.
                    translateInput.setSelection(translateInput.getText().length());
                }
                // The menu is refreshed once the data is in place.
                getWpActivity().refreshMenu();
            }
        }

        @Override
        public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
            inflater.inflate(R.menu.menu_translate, menu);
        }

        @Override
        public boolean onWpMenuActionSelected(WpMenuItem item) {
            int id = item.getItemId();
            if (id == R.id.menu_ok) {
                commitTranslation();
            } else if (id == R.id.menu_cancel) {
                finishHost();
            }
            // Both handled actions still fall through to the base handler.
            return super.onWpMenuActionSelected(item);
        }

        private void commitTranslation() {
            String translation = translateInput.getText().toString();
            // Newlines become spaces before trimming, for example " Hello\nworld \n" becomes
            // "Hello world".
            final String text = translation.replaceAll("\\n", " ").trim();
            // Input that is empty after trimming shows a prompt and sends nothing.
            if (TextUtils.isEmpty(text)) {
                showToast("Please write your translation");
            } else {
                // Unchanged text sends nothing and leaves the screen open.
                if (!TextUtils.equals(text, item.translation)) {
                    final WpProgressDialog progressDialog = new WpProgressDialog(getActivity());
                    progressDialog.init();
                    // The dialog cannot be dismissed by the user, so it stays up until the
                    // response or an error arrives.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.wait_commit));
                    progressDialog.show();
                    SubjectApi api = SubjectApi.getInstance();
                    // Only observeOn is applied here, so the callbacks run on the main thread.
                    api.commitTranslation(language.id, file.id, item.id, text)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultSubscriber<ApiResponse<Void>>() {
                                @Override
                                public void onNext(ApiResponse<Void> response) {
                                    handleResponse(response);
                                }

                                public void handleResponse(ApiResponse<Void> response) {
                                    // Response code 1 counts as success, and any other code goes
                                    // to onError.
                                    if (response.code == 1) {
                                        progressDialog.dismiss();
                                        showToast("Commit success");
                                        // This check runs before item.translation is assigned, so
                                        // it sees the item as it was before this commit. For
                                        // example, 4 of 10 translated becomes 5 for a newly
                                        // translated item and stays 4 for an edit.
                                        if (!item.isTranslated()) {
                                            file.translatedCount++;
                                            file.updateProgress();
                                        }
                                        item.translation = text;
                                        finishHost();
                                    } else {
                                        // A failed code goes through onError, which dismisses the
                                        // dialog and shows the generic error, while the server
                                        // message only reaches the base handler.
                                        onError(new IllegalStateException(
                                                "server error." + response.message));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    progressDialog.dismiss();
                                    showToastRes(R.string.global_unknown_error);
                                }
                            });
                }
            }
        }
    }
}
