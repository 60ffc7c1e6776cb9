/*
 * Reports a decoded bitmap or a failure through an optional callback, and skips every callback
 * call when the callback is null.
 */
package com.ixvonia.cloudsim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Decodes a Bitmap from a file path on a new thread and delivers it on the main thread.
 */

public class BitmapLoader {

     public static void load(String path, final BitmapCallback callback){
         // A null or empty path fails at once on the calling thread with the message "path is
         // Invalid", and no work is started.
         if (path != null && path.length() > 0) {
             Observable.just(path)
                     .map(new Function<String, Bitmap>() {
                         @Override
                         public Bitmap apply(String path) throws Exception {
                             return decodeBitmap(path);
                         }
                         public Bitmap decodeBitmap(String path){
                             return BitmapFactory.decodeFile(path);
                         }
                     })
                     .subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Consumer<Bitmap>() {
                         @Override
                         public void accept(Bitmap bitmap) throws Exception {
                             onBitmapReady(bitmap);
                         }

                         public void onBitmapReady(Bitmap bitmap) throws Exception{
                            if(bitmap != null && callback != null){
                                callback.onSuccess(bitmap);
                            }else if(bitmap == null && callback != null){
                                callback.onFailure(new Throwable("result null"));
                            }
                         }
                     }, new Consumer<Throwable>() {
                         // Errors from the decode path, including exceptions thrown by decodeFile,
                         // are passed unchanged to onFailure.
                         @Override
                         public void accept(Throwable throwable) throws Exception {
                             if(callback != null)
                                callback.onFailure(throwable);
                         }
                     });

         }else{
             if(callback != null)
                callback.onFailure(new Throwable("path is Invalid"));
         }


     }

    /**
     * Results arrive on the Android main thread, so implementations may touch views directly; a
     * failure carries either the decode error or a Throwable with a short message.
     */
    public interface BitmapCallback{
         void onSuccess(Bitmap bitmap);

         void onFailure(Throwable failure);
    }
}
