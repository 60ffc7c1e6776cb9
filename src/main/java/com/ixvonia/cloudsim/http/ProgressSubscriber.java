/*
 * Subscriber that shows a progress dialog while a request runs and reports the outcome to
 * subclasses through _onNext, or through _onError with a code and a message. The dialog is created
 * and shown via the app's handler and closed on the first item, on completion or on error.
 * cancelProgress disposes the subscription, closes the dialog and reports code 200000. Failures
 * map to the same codes as in ErrorMappingSubscriber, but here the code comes first and the
 * ErrorMessages text second.
 */
package com.ixvonia.cloudsim.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.view.ProgressHandler;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class ProgressSubscriber<T> extends ResourceSubscriber<T> implements ProgressCancelListener {
    /**
     * Null until the constructor's posted runnable runs, and null again after any dismissal. Every
     * use checks for null first.
     */
    ProgressHandler dialogHandler;


    public ProgressSubscriber(final Context context) {
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Hands itself to ProgressHandler as its ProgressCancelListener.
                dialogHandler = new ProgressHandler(context, ProgressSubscriber.this,true);
                showDialog();
            }
        });
    }


    public void showDialog() {
        if (dialogHandler != null) {
            dialogHandler.show();
        }
    }

    public void disMissDialog() {
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            // Clearing pending callbacks and dropping the reference turns a second dismiss call
            // into a no-op.
            dialogHandler.removeCallbacksAndMessages(null);
            dialogHandler = null;
        }
    }

    @Override
    public void onComplete() {
        disMissDialog();
    }

    @Override
    public void onError(Throwable e) {
        disMissDialog();
        if (e instanceof ConnectException) {
            _onError("110999404", ErrorMessages.getErrorMessage("110999404"));
        } else if (e instanceof HttpException) {
            AppLogger.traceMsg("HttpException code:" + ((HttpException) e).code());
            if (((HttpException) e).code() == 502) {
                _onError("110502", ErrorMessages.getErrorMessage("110502"));
            } else if (((HttpException) e).code() == 404) {
                _onError("110404", ErrorMessages.getErrorMessage("110404"));
            } else if (((HttpException) e).code() == 400) {
                _onError("110400", ErrorMessages.getErrorMessage("110400"));
            } else {
                _onError("110", ErrorMessages.getErrorMessage("110"));
            }
        } else if (e instanceof SocketTimeoutException) {
            _onError("110999030", ErrorMessages.getErrorMessage("110999030"));
        } else {
            String msg = e.getMessage();
            AppLogger.errorMsg("onError e.getMessage:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    BaseResponseData temp = JSON.parseObject(msg, BaseResponseData.class);
                    String resultCode = temp.getResultCode();
                    _onError(resultCode, temp.getResultDesc());
                } catch (Exception e1) {
                    _onError("110", ErrorMessages.getErrorMessage("110"));
                    e1.printStackTrace();
                }
            } else {
                // An empty message yields code 110 with empty text, unlike the parse failure
                // above, which also supplies the generic message.
                _onError("110", "");
            }
        }
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(T t) {
        // Dismisses on the first item. Later items call disMissDialog again, which does nothing
        // once the reference is null.
        disMissDialog();
        _onNext(t);
    }


    @Override
    public void cancelProgress() {
        Log.i("ProgressSubscriber ","cancelProgress");
        // Disposing cancels the upstream request before the cancellation is reported.
        if (!isDisposed()) {
            dispose();
        }
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the app handler, so the cancellation callback runs on that handler's
                // thread after cancelProgress returns.
                _onError("200000" ,"");
            }
        });
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            dialogHandler.removeCallbacksAndMessages(null);
            dialogHandler = null;
        }
    }

    protected abstract void _onError(String resultCode, String msg);
    protected abstract void _onNext(T t);
}
