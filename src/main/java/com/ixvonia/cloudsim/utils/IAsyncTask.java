/*
 * Three-step task callbacks: prepare, produce a result, then receive it.
 */
package com.ixvonia.cloudsim.utils;

public interface IAsyncTask<T> {
    void onPreExecute();

    T doInBackground();

    void onPostExecute(T result);
}
