package com.ixvonia.cloudsim.activity.converter;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Counterpart of ResponseBodyConverter: a String is sent as it is, any other request object as
 * its JSON, in a JSON body.
 */
public class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Gson GSON = new Gson();

    @Override
    public RequestBody convert(T value) throws IOException {
        String body = value instanceof String ? (String) value : GSON.toJson(value);
        return RequestBody.create(MEDIA_TYPE, body);
    }
}
