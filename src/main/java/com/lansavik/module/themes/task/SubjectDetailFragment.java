/*
 * Lists the themes of one subject, taking the subject id from the fragment arguments under "cid".
 * If the id is missing, the hosting screen is closed; otherwise every list request asks the
 * subject service for that id's themes.
 */
package com.lansavik.module.themes.task;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lansavik.module.themes.RxAbsThemeListFragment;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.util.ArrayList;

import rx.Observable;

public class SubjectDetailFragment extends RxAbsThemeListFragment {

    private long subjectId;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        final Bundle args = getArguments();

        // Without the id, the host is closed; super.onActivityCreated still runs.
        if (args == null || !args.containsKey("cid")) {
            finishHost();
            super.onActivityCreated(savedInstanceState);
            return;
        }

        // The id is stored before super.onActivityCreated runs, so it is already in place for
        // anything the base class starts there.
        subjectId = args.getLong("cid");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Observable<ApiResponse<ArrayList<ThemeEntry>>> createRequest(final int page) {
        // page is unused; each request returns the whole subject list.
        return SubjectApi.getService().getSubjectThemes(subjectId);
    }
}
