/*
 * Handles each paper-list response for OnlinePaperPage, writing straight into its fields. A null
 * pager on the page marks a first-page load: the list is replaced, saved to the file cache under
 * cacheKey and pull-to-refresh is enabled both ways; otherwise the new pictures are appended. The
 * response's page info is stored last so the next loadMore knows where to continue.
 */
package com.lx.launcher.setting.view;

import android.view.View;

import com.app.common.request.BaseXmlResponse;
import com.app.common.util.FileStore;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.PicList;
import com.lx.launcher.view.RefreshMode;

class OnlineLoadCallback implements AdLoadCallback {
    final OnlinePaperPage page;

    OnlineLoadCallback(OnlinePaperPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(BaseXmlResponse baseXmlResponse) {
        // The loading text and refresh spinner are cleared for every response; null or error
        // responses leave the list untouched.
        if (page.loadingText.getVisibility() == View.VISIBLE) {
            page.loadingText.setVisibility(View.GONE);
            page.loadingText.stopLoading();
        }
        page.gridView.onRefreshComplete();
        if (baseXmlResponse != null) {
            if (!baseXmlResponse.header.error) {
                PicList picList = (PicList) baseXmlResponse;
                if (page.pager == null) {
                    page.papers = picList.pics;
                    FileStore.writeObject(page.papers, page.cacheKey);
                    page.gridView.setMode(RefreshMode.BOTH);
                    page.gridView.setFooterVisible(true);
                    page.gridView.setOnRefreshListener(page.refreshListener);
                } else {
                    page.papers.addAll(picList.pics);
                }
                if (page.adapter != null) {
                    page.adapter.notifyDataSetChanged();
                } else {
                    // The adapter is created on the first successful response when no cached list
                    // made one in the page's constructor.
                    page.adapter = new OnlinePaperAdapter(page);
                    page.gridView.setAdapter(page.adapter);
                }

                page.pager = baseXmlResponse.page;
            }
        }
    }
}
