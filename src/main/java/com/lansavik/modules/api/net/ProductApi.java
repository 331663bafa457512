/*
 * Fetches the VIP product list through the shared SubjectApi request and unwraps the envelope, so
 * subscribers get the list itself, and a reply that reports failure ends the stream with
 * ApiException.
 */
package com.lansavik.modules.api.net;

import com.google.gson.reflect.TypeToken;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.api.model.VipProduct;

import java.util.List;

import rx.Observable;

/**
 * VIP products on sale (made by SubjectApi.create); emits the list of products.
 */
public class ProductApi {

    public Observable<List<VipProduct>> getVipProducts() {
        Observable<ApiResponse<List<VipProduct>>> request = SubjectApi.getInstance().request(false,
                "vip/products", new TypeToken<List<VipProduct>>() {}.getType());
        // unwrap does not change the scheduler, so the request runs on whatever thread subscribes.
        return request.compose(ApiSchedulers.<List<VipProduct>>unwrap());
    }
}
