/*
 * Requests "hot" wallpapers for the current page with 1 as the fourth argument. Type 122 goes to
 * the phone API and 123 to the tablet API; any other type sends no request.
 */
package com.lansavik.module.wallpaper.fragment;

public class HotChargedPaperFragment extends AbsPaperListFragment {

    @Override
    protected void requestData(boolean cleanup) {
        if (apiService != null) {
            int paperType = getPaperType();
            if (paperType == 122) {
                apiService.getPhonePaperApi()
                        .listPapers(getCategoryId(),
                                "hot", getPageNumber(), 1, getPageSize(), getLineTask());
            } else if (paperType == 123) {
                apiService.getTabletPaperApi()
                        .listPapers(getCategoryId(),
                                "hot", getPageNumber(), 1, getPageSize(), getLineTask());
            }
        }
    }

}
