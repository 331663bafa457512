/*
 * Requests "new" wallpapers for the current page with -1 as the fourth argument, using the phone
 * API for type 122 and the tablet API for every other type.
 */
package com.lansavik.module.wallpaper.fragment;

public class NewPaperFragment extends AbsPaperListFragment {

    @Override
    protected void requestData(boolean cleanup) {
        if (apiService != null) {
            if (getPaperType() == 122) {
                apiService.getPhonePaperApi()
                        .listPapers(getCategoryId(), "new",
                                getPageNumber(), -1, getPageSize(), getLineTask());
            } else {
                apiService.getTabletPaperApi()
                        .listPapers(getCategoryId(),
                                "new", getPageNumber(), -1, getPageSize(), getLineTask());
            }
        }
    }

}
