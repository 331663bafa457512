/*
 * Wraps a Picasso request in a small fluent API. with() returns a base builder that holds no
 * request. load() returns a fresh builder holding one RequestCreator. The shaping calls change
 * that request and return the same builder, and into() hands it to Picasso. Shaping and into need
 * load first, because the base builder's request is null.
 */
package com.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Builds one image request: {@code load(uri)} starts it, the other calls shape it, and
 * {@code into(view)} runs it.
 */
public class ImageRequestBuilder {

    private final Picasso mPicasso;
    private final RequestCreator mRequest;

    ImageRequestBuilder(Picasso picasso) {
        this(picasso, null);
    }

    private ImageRequestBuilder(Picasso picasso, RequestCreator request) {
        mPicasso = picasso;
        mRequest = request;
    }

    public static ImageRequestBuilder with(Context context) {
        return ImageLoader.with(context);
    }

    /** A new request for {@code uri} (a URL, file path, file or package URI). */
    public ImageRequestBuilder load(String uri) {
        RequestCreator request;
        if (uri != null && uri.startsWith("/")) {
            request = mPicasso.load(new java.io.File(uri));
        } else {
            request = mPicasso.load(uri == null || uri.length() == 0 ? null : uri);
        }
        return new ImageRequestBuilder(mPicasso, request);
    }

    public ImageRequestBuilder placeholder(int drawableRes) {
        mRequest.placeholder(drawableRes);
        return this;
    }

    /** Resizes to the sizes of the two dimension resources. */
    public ImageRequestBuilder resizeDimen(int widthRes, int heightRes) {
        mRequest.resizeDimen(widthRes, heightRes);
        return this;
    }

    public ImageRequestBuilder size(int widthRes, int heightRes) {
        return resizeDimen(widthRes, heightRes);
    }

    public ImageRequestBuilder centerCrop() {
        mRequest.centerCrop();
        return this;
    }

    public void into(ImageView view) {
        mRequest.into(view);
    }

    public void into(ImageView view, final ImageLoadListener listener) {
        // A null listener means no callback; otherwise Picasso's success and error are forwarded
        // to it.
        mRequest.into(view, listener == null ? null : new Callback() {
            @Override
            public void onSuccess() {
                listener.onLoadSuccess();
            }

            @Override
            public void onError() {
                listener.onLoadFailed();
            }
        });
    }
}
