/*
 * Plugs into Retrofit as a converter factory that ignores the declared type and annotations, so
 * every response body goes through ResponseBodyConverter and every request body goes through
 * RequestBodyConverter.
 */
package com.ixvonia.cloudsim.activity.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterFactory extends Converter.Factory {

    /**
     * This is the only way to get an instance, because the constructor is private.
     */
    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    private ConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        //只需要tojson String这里可以new对象无参数传入
        return new ResponseBodyConverter();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter();
    }

}
