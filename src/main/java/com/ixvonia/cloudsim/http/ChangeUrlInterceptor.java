/*
 * OkHttp interceptor that sends the payment credential calls to per-provider hosts. For a matching
 * request it swaps the ServerApiConst.BASE_URL prefix for the Alipay, PayPal or WeChat base URL,
 * logs both URLs, and proceeds with the rebuilt request; any other request passes through
 * untouched.
 */
package com.ixvonia.cloudsim.http;

import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.utils.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ChangeUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String oldUrl = request.url().toString();
        String newUrl;
        Request newRequest;

        // The checks run in order and the first substring match wins; contains also matches text
        // in the query string.
        if (oldUrl.contains("alipay/GetAlipayCredential")) {
            AppLogger.traceMsg("oldUrl ALIPAY: " + oldUrl);
            // replace swaps every occurrence of BASE_URL; for example, BASE_URL +
            // "alipay/GetAlipayCredential" becomes PAY_ALIPAY_BASE_URL +
            // "alipay/GetAlipayCredential", and a URL without BASE_URL stays the same.
            newUrl = oldUrl.replace(ServerApiConst.BASE_URL, ServerApiConst.PAY_ALIPAY_BASE_URL);
            AppLogger.traceMsg("newUrl ALIPAY : " + newUrl);
            // newBuilder keeps the method, headers and body and changes only the URL.
            newRequest = request.newBuilder()
                    .url(newUrl).build();
            return chain.proceed(newRequest);
        } else if (oldUrl.contains("paypal/GetPaypalCredential") || oldUrl.contains("paypal/GetPaypalCurrencyType")) {
            AppLogger.traceMsg("PAYPAL oldUrl: " + oldUrl);
            newUrl = oldUrl.replace(ServerApiConst.BASE_URL, ServerApiConst.PAY_PAYPAL_BASE_URL);
            AppLogger.traceMsg("PAYPAL newUrl: " + newUrl);
            newRequest = request.newBuilder()
                    .url(newUrl).build();
            return chain.proceed(newRequest);
        } else if (oldUrl.contains("weixin/GetWeixinCredential")) {
            AppLogger.traceMsg("WEIXIN oldUrl: " + oldUrl);
            newUrl = oldUrl.replace(ServerApiConst.BASE_URL, ServerApiConst.PAY_WEIXIN_BASE_URL);
            AppLogger.traceMsg("WEIXIN newUrl: " + newUrl);
            newRequest = request.newBuilder()
                    .url(newUrl).build();
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }


}
