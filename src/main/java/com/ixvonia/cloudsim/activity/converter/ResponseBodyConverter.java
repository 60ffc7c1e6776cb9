/*
 * Returns the whole response body as a String cast to T, and closes the body even if reading
 * fails.
 */
package com.ixvonia.cloudsim.activity.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody,T> {

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        String bodystr = readBody(responseBody);
        // T must be String, or the cast fails where the returned value is used.
        return (T) bodystr;
    }
    public String readBody(ResponseBody body) throws IOException {
        try {
            return body.string();
        } finally {
            body.close();
        }
    }
}
