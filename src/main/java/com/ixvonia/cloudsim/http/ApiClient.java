/*
 * Builds the Retrofit ApiService used for requests to ServerApiConst.UPGRADE_URL. It uses an
 * OkHttp client with 15-second connect and read timeouts, the app's ConverterFactory and the
 * RxJava2 call adapter. getInstance lazily creates one shared client. reset clears that shared
 * reference and rebuilds appSid, serviceSid and apiService on the object it is called on. After
 * that, the next getInstance call constructs a new client. Both build paths read the two ids from
 * OemConfigManager and turn null into an empty string.
 */
package com.ixvonia.cloudsim.http;

import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixvonia.cloudsim.activity.converter.ConverterFactory;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.service.simservice.SystemPropertyHelper;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.OemConfigManager;
import com.ixvonia.cloudsim.utils.logging.Rc4Cipher;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Retrofit proxy produced at the end of each build path; it is replaced on every reset.
     */
    private ApiService apiService;

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed client
     * and not one that is only partly built.
     */
    private static volatile ApiClient instance;

    private String appSid;

    private String serviceSid;

    /**
     * Double-checked locking: the outer check skips the lock once a client exists, and the inner
     * check stops two threads that both saw null from each creating a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
    /**
     * Clears the shared reference first, then reruns the same setup as the constructor. This
     * object keeps working with fresh settings, while later getInstance calls get a separate new
     * client.
     */
    public void reset() {
        if(instance != null) {
            instance = null;
        }
        String osType = SystemPropertyHelper.getOsType();

        AppLogger.traceMsg("SystemProperties:" + osType);
        appSid = OemConfigManager.getInstance().getSupportAppSid();
        serviceSid = OemConfigManager.getInstance().getSupportServiceSid();
        // Null ids from the config become "" so the traces below and any later use of these fields
        // never handle null.
        if (appSid == null) appSid = "";
        if (serviceSid == null) serviceSid = "";
        AppLogger.traceMsg("appSid:" + appSid);
        AppLogger.traceMsg("serviceSid:" + serviceSid);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Each line the interceptor emits gets a prefix and is passed through
        // Rc4Cipher.encryptToHex, so the trace log holds hex text rather than the plain request
        // and response.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                AppLogger.traceMsg("[JLog]: " + Rc4Cipher.encryptToHex("bss api request streamNo :"+message));
            }
        });
        // BODY level logs request and response lines, headers and full bodies for every call
        // through this client.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.addInterceptor(logging);

        OkHttpClient httpClient = httpClientBuilder
                .readTimeout(15L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS).build();

        // All ApiService endpoints resolve against this one base URL, and their results are
        // converted by ConverterFactory and returned as RxJava2 types.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(ServerApiConst.UPGRADE_URL)
                .addConverterFactory(ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // create returns a dynamic proxy that turns each ApiService method call into an HTTP call
        // on httpClient.
        apiService = retrofit.create(ApiService.class);

    }
    /**
     * Public, so callers can also build independent clients that bypass the shared instance.
     */
    public ApiClient() {
        String osType = SystemPropertyHelper.getOsType();

        AppLogger.traceMsg("SystemProperties:" + osType);
        appSid = OemConfigManager.getInstance().getSupportAppSid();
        serviceSid = OemConfigManager.getInstance().getSupportServiceSid();
        if (appSid == null) appSid = "";
        if (serviceSid == null) serviceSid = "";
        AppLogger.traceMsg("appSid:" + appSid);
        AppLogger.traceMsg("serviceSid:" + serviceSid);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                AppLogger.traceMsg("[JLog]: " + Rc4Cipher.encryptToHex("bss api request streamNo :"+message));
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.addInterceptor(logging);

        Log.d("123", "ServerApiConst.UPGRADE_URL:"+ServerApiConst.UPGRADE_URL);
        OkHttpClient httpClient = httpClientBuilder
                .readTimeout(15L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(ServerApiConst.UPGRADE_URL)
                .addConverterFactory(ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);

    }


}
