package com.lansavik.modules.api.client;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers for API observables: run the request on the io scheduler and hand on the data of
 * the reply. A reply that reports failure ends the stream with an {@link ApiException}.
 */
public class ApiSchedulers {

    public static <T> Observable.Transformer<ApiResponse<T>, T> get() {
        return new Observable.Transformer<ApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResponse<T>> source) {
                return source.subscribeOn(Schedulers.io()).compose(ApiSchedulers.<T>unwrap());
            }
        };
    }

    public static <T> Observable.Transformer<ApiResponse<T>, T> applySchedulers() {
        return get();
    }

    public static <T> Observable.Transformer<ApiResponse<T>, T> getScheduler() {
        return get();
    }

    public static <T> Observable.Transformer<ApiResponse<T>, T> transformer() {
        return get();
    }

    /** Only hands on the data, on the scheduler the stream already runs on. */
    public static <T> Observable.Transformer<ApiResponse<T>, T> unwrap() {
        return new Observable.Transformer<ApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResponse<T>> source) {
                return source.map(new Func1<ApiResponse<T>, T>() {
                    @Override
                    public T call(ApiResponse<T> response) {
                        if (response == null || response.hasError()) {
                            throw new ApiException(response);
                        }
                        return response.data;
                    }
                });
            }
        };
    }

    /** A reply whose status says the request failed. */
    public static class ApiException extends RuntimeException {

        public final ApiResponse<?> response;

        public ApiException(ApiResponse<?> response) {
            super(String.valueOf(response));
            this.response = response;
        }
    }
}
