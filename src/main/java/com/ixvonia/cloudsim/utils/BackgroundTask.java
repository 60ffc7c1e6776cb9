/*
 * A background computation plus hooks before it and after it, given its result.
 */
package com.ixvonia.cloudsim.utils;

public interface BackgroundTask<T> {
    T doInBackground();

    void onPreExecute();

    void onPostExecute(T result);
}
