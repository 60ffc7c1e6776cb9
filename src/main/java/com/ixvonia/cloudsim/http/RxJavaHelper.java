/*
 * Singleton that exposes two RxTransformers transformers under other names; each method only
 * returns the inherited transformer, so their behaviour lives in RxTransformers.
 */
package com.ixvonia.cloudsim.http;

import com.ixvonia.cloudsim.base.BaseResponseData;

import io.reactivex.FlowableTransformer;

/**
 * RxTransformers under the names the presenters use: getCommonFlowable is ioToMainTransformer,
 * flowableHandleResult is checkResultTransformer.
 */
public class RxJavaHelper extends RxTransformers {
    /**
     * Built once when the class loads; with the private constructor, getInstance is the only way
     * to obtain it.
     */
    private static final RxJavaHelper instance = new RxJavaHelper();

    private RxJavaHelper() {
    }

    public static RxJavaHelper getInstance() {
        return instance;
    }

    public <T> FlowableTransformer<T, T> getCommonFlowable() {
        return ioToMainTransformer();
    }

    public <T extends BaseResponseData> FlowableTransformer<T, T> flowableHandleResult() {
        return checkResultTransformer();
    }
}
