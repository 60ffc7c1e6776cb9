/*
 * Base subscriber that turns any failure of a request Flowable into one _onError call and forwards
 * each item to _onNext, disposing itself after completion or error. Connection failures, timeouts
 * and HTTP 502, 404 and 400 each map to a message from ErrorMessages. Any other throwable whose
 * message parses as BaseResponseData, such as the one checkResultTransformer emits, passes on its
 * own result code and description.
 */
package com.ixvonia.cloudsim.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.utils.AppLogger;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class ErrorMappingSubscriber<T> extends ResourceSubscriber<T> {
    @Override
    public void onComplete() {
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
       // In the mapped branches the first argument carries the message text from ErrorMessages,
       // not a code, and the second is empty.
       if (e instanceof ConnectException) {
            _onError(ErrorMessages.getErrorMessage("110999404"), "");
        }else if (e instanceof HttpException) {
           AppLogger.traceMsg("HttpException code:" + ((HttpException) e).code());
           if (((HttpException) e).code() == 502) {
               _onError(ErrorMessages.getErrorMessage("110502"), "");
           } else if (((HttpException) e).code() == 404) {
               _onError(ErrorMessages.getErrorMessage("110404"), "");
           } else if (((HttpException) e).code() == 400) {
               _onError(ErrorMessages.getErrorMessage("110400"), "");
           } else {
               _onError(ErrorMessages.getErrorMessage("110"), "");
            }
       } else if (e instanceof SocketTimeoutException) {
           _onError(ErrorMessages.getErrorMessage("110999030"), "");
       } else {
           String msg = e.getMessage();
           if (!TextUtils.isEmpty(msg)) {
                try {
                    // Recovers the failed response that checkResultTransformer serialized into the
                    // Throwable's message. Text that is not such JSON throws and falls back to the
                    // generic message.
                    BaseResponseData temp = JSON.parseObject(msg,BaseResponseData.class);
                    String resultCode = temp.getResultCode();
                    _onError(resultCode, temp.getResultDesc());
                } catch (Exception e1) {
                    _onError(ErrorMessages.getErrorMessage("110"), "");
                    e1.printStackTrace();
                }
           } else {
               _onError(ErrorMessages.getErrorMessage("110"), "");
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

    protected abstract void _onError(String resultCode, String msg);
    protected abstract void _onNext(T t);
}
