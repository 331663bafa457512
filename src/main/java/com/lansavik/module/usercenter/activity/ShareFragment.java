/*
 * Shows a grid of share categories with per-category counts for the current user. initData builds
 * the adapter over the shared data list and fills it with one zero-count item per entry of the
 * share_item_type array. onRestoreData reads the stored user ID, loads that user's profile from
 * the local users.db database and asks the API client for share statistics. onLineResult receives
 * the type 17 response and writes three counts into the first three items before refreshing the
 * grid.
 */
package com.lansavik.module.usercenter.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.login.api.ApiClient;
import com.lansavik.module.usercenter.IdResources;
import com.lansavik.module.usercenter.LayoutResources;
import com.lansavik.module.usercenter.StringArrayResources;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.user.model.ShareStats;
import com.lansavik.modules.user.model.UserProfile;

import java.util.ArrayList;

/**
 * 个人中心分享信息界面
 */
public class ShareFragment extends BaseWpFragment {

    @Bind(value = "api")
    private ApiClient apiClient;

    private ArrayList<ShareItem> data = new ArrayList<ShareItem>();
    private GridView gvData;
    private SimpleListAdapter<ShareItem> adapter;

    private UserProfile userProfile;

    @Override
    protected int getLayoutId() {
        return LayoutResources.layout_share;
    }

    @Override
    protected void initData() {
        // Injection fills apiClient from the "api" binding; if it stays null, onRestoreData sends
        // no request.
        Injector.inject(this);
        gvData = (GridView) findView(IdResources.grid_share_data);
        gvData.setOnItemClickListener(new ItemClickListener(this));
        adapter = new ShareAdapter(this,getActivity(), data, LayoutResources.item_share_theme);
        gvData.setAdapter(adapter);
        initItems();
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        // 获取用户ID
        String userId = (String) PreferenceUtils.get(getActivity(), "USER_ID","");

        // With the empty-string default, a missing stored ID leaves userProfile null, so no
        // statistics request is made.
        if (userId!=null && userId.length()>0){
            DataBase db = LiteOrm.newSingleInstance(getActivity(), "users.db");
            if (db != null){
                userProfile = db.queryById(userId, UserProfile.class);
            }
        }

        if (apiClient!=null && userProfile!=null){
            apiClient.getUserApi().loadShareStats(userProfile.getUserId(),getLineTask());
        }
    }

    private void initItems(){
        TypedArray type = getResources().obtainTypedArray(StringArrayResources.share_item_type);
        int typeLen = type.length();
        // Each array entry yields one item; for example, three entries give three items named in
        // array order, each starting at count 0.
        for (int i=0 ; i<typeLen; i++){
            ShareItem shareItem = new ShareItem(this);
            shareItem.name = type.getString(i);
            shareItem.count = 0;
            data.add(shareItem);
        }
        // Releases the TypedArray once all names have been copied out.
        type.recycle();
    }

    @Override
    public void onLineResult(int type,int statusCode, HttpResponse2 raw) {
        switch (type){
            // share statistics of the current user
            case 17:
                if (ApiResponseUtils.isSuccess(raw)){
                    ShareStats shareStats = (ShareStats)raw.getData();
                    if (shareStats!=null){
                        // Indices 0, 1 and 2 take the first, second and third counts, so the
                        // category array needs at least three entries in that order.
                        data.get(0).count = shareStats.getFirstCount();
                        data.get(1).count = shareStats.getSecondCount();
                        data.get(2).count = shareStats.getThirdCount();
                        // The adapter and this handler share the same data list, so the grid shows
                        // the new counts once it is notified.
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
