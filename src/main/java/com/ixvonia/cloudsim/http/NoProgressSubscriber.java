/*
 * Adapts Flowable results to two callbacks that subclasses implement. Values pass straight to
 * _onNext, while any failure becomes a code and message pair for _onError. After either terminal
 * event the subscriber disposes itself.
 */
package com.ixvonia.cloudsim.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.utils.JLog;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class NoProgressSubscriber<T> extends ResourceSubscriber<T> {

    @Override
    public void onComplete() {
        // Disposing cancels the upstream subscription and releases any resources added to this
        // ResourceSubscriber.
        if (!isDisposed()) {
            dispose();
        }

    }

    @Override
    public void onError(Throwable e) {
        // For connection, HTTP and timeout failures, the first argument is ErrorDisplay's text for
        // a fixed key and msg is empty.
        if (e instanceof ConnectException) {
            _onError(ErrorDisplay.getErrorMsg("110999404"), "");
        } else if (e instanceof HttpException) {
            JLog.d("HttpException code:" + ((HttpException) e).code());
            // Only 502, 404 and 400 get their own keys; any other status, such as 500, uses key
            // "110".
            if (((HttpException) e).code() == 502) {
                _onError(ErrorDisplay.getErrorMsg("110502"), "");
            } else if (((HttpException) e).code() == 404) {
                _onError(ErrorDisplay.getErrorMsg("110404"), "");
            } else if (((HttpException) e).code() == 400) {
                _onError(ErrorDisplay.getErrorMsg("110400"), "");
            } else {
                _onError(ErrorDisplay.getErrorMsg("110"), "");
            }

        } else if (e instanceof SocketTimeoutException) {
            _onError(ErrorDisplay.getErrorMsg("110999030"), "");
        } else {
            // The message is parsed as a BaseResponseData so the server's result code and
            // description reach _onError. A parse failure or an empty message falls back to key
            // "110".
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                try {
                    BaseResponseData baseData = JSON.parseObject(message, BaseResponseData.class);
                    _onError(baseData.getResultCode(), baseData.getResultDesc());
                } catch (Exception e1) {
                    _onError(ErrorDisplay.getErrorMsg("110"), "");
                    e1.printStackTrace();
                }
            } else {
                _onError(ErrorDisplay.getErrorMsg("110"), "");
            }
        }


        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onError(String code, String msg);

    protected abstract void _onNext(T t);
}
