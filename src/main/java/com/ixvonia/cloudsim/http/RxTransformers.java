/*
 * Singleton that supplies reusable RxJava transformers for request Flowables. One moves the
 * subscription to the io scheduler and delivery to the Android main thread. The other two let
 * through only responses whose result code is 00000000, ignoring case, and turn any other response
 * into an error. The rejected response is serialized to JSON as the error's message, which the
 * subscriber classes parse back to recover its code and description.
 */
package com.ixvonia.cloudsim.http;

import com.alibaba.fastjson.JSON;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.ui.home.QueryBannerDataFb;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxTransformers {

    protected RxTransformers() {

    }

    /**
     * Holder idiom: the JVM creates the instance on first access to SingletonHolder, and class
     * initialization makes that thread-safe.
     */
    public static RxTransformers getInstance() {
        return SingletonHolder.instance;
    }

    public <R> FlowableTransformer<R, R> ioToMainTransformer() {
        return new FlowableTransformer<R, R>() {
            @Override
            public Publisher<R> apply(Flowable<R> flowable) {
                // subscribeOn runs the subscription, and with it the call, on the io scheduler.
                // observeOn then delivers each signal on the main thread.
                return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public <R extends BaseResponseData> FlowableTransformer<R, R> checkResultTransformer() {
        return new FlowableTransformer<R, R>() {
            @Override
            public Publisher<R> apply(Flowable<R> flowable) {

                return flowable.flatMap(new Function<R, Publisher<R>>() {
                    @Override
                    public Publisher<R> apply(R result) throws Exception {
                        if (result.getResultCode().equalsIgnoreCase("00000000")) {
                            return Flowable.just(result);

                        } else {
                            return Flowable.error(new Throwable(JSON.toJSONString(result)));
                        }
                    }
                });
            }
        };
    }


    /**
     * Same check as checkResultTransformer, applied to QueryBannerDataFb subtypes.
     */
    public <R extends QueryBannerDataFb> FlowableTransformer<R, R> checkBannerResultTransformer() {
        return new FlowableTransformer<R, R>() {
            @Override
            public Publisher<R> apply(Flowable<R> flowable) {

                return flowable.flatMap(new Function<R, Publisher<R>>() {
                    @Override
                    public Publisher<R> apply(R result) throws Exception {
                        if (result.getResultCode().equalsIgnoreCase("00000000")) {
                            return Flowable.just(result);

                        } else {
                            return Flowable.error(new Throwable(JSON.toJSONString(result)));
                        }
                    }
                });
            }
        };
    }

    private static class SingletonHolder {
        static final RxTransformers instance = new RxTransformers();
    }


}
