/*
 * Opens a list of the themes in one subject. onCreate reads the subject id and title from the
 * launching intent, sets the title, and adds a nested list fragment whose request fetches that
 * subject's themes by id.
 */
package com.lansavik.module.themes.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.themes.RxAbsThemeListFragment;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.util.ArrayList;

import rx.Observable;

public class SubjectDetailActivity extends BaseWpActivity {

    private long subjectId;

    @Override
    protected void setupViews() {
        setContentView(com.lansavik.module.appstore.R.layout.layout_subject_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String title = null;
        // Without the "cid" extra, subjectId stays 0 and the title stays null, so the fixed
        // default title is used below.
        if (intent.hasExtra("cid")) {
            subjectId = intent.getLongExtra("cid", 0);
            title = intent.getStringExtra("title");
        }

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("周精选详情");
        }

        final SubjectDetailListFragment listFragment = new SubjectDetailListFragment();
        // The id is written straight into the fragment's field before the transaction, so
        // createRequest sees it when the list loads.
        listFragment.subjectId = subjectId;

        getSupportFragmentManager()
                .beginTransaction()
                .add(com.lansavik.module.appstore.R.id.container, listFragment, "details")
                .commitAllowingStateLoss();
    }

    public static class SubjectDetailListFragment extends RxAbsThemeListFragment {
        private long subjectId;

        @Override
        public Observable<ApiResponse<ArrayList<ThemeEntry>>> createRequest(final int page) {
            // The page argument is ignored, so every page requests the same full list for this
            // subject.
            return SubjectApi.getService().getSubjectThemes(subjectId);
        }
    }
}
