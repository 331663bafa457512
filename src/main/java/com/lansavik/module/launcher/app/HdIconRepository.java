package com.lansavik.module.launcher.app;

import com.google.gson.reflect.TypeToken;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.db.green.AppNewIcon;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The HD icons the content server offers (path icons/hd of the JSON API): one record per app, or
 * per group of packages.
 */
public class HdIconRepository {

    private static HdIconRepository instance;

    public static synchronized HdIconRepository getInstance() {
        if (instance == null) {
            instance = new HdIconRepository();
        }
        return instance;
    }

    private HdIconRepository() {
    }

    /** Emits the server's reply; {@link ToIconList} turns it into the icon list. */
    @SuppressWarnings("unchecked")
    public Observable<ApiResponse<Object>> fetchNewIcons() {
        return SubjectApi.getInstance().request(false, "icons/hd",
                TypeToken.getParameterized(List.class, AppNewIcon.class).getType());
    }

    /** The icons of a reply; a reply without data gives an empty list. */
    public static class ToIconList implements Func1<ApiResponse<Object>, ArrayList<AppNewIcon>> {
        @Override
        @SuppressWarnings("unchecked")
        public ArrayList<AppNewIcon> call(ApiResponse<Object> response) {
            ArrayList<AppNewIcon> icons = new ArrayList<AppNewIcon>();
            if (response != null && response.data instanceof List) {
                icons.addAll((List<AppNewIcon>) response.data);
            }
            return icons;
        }
    }
}
