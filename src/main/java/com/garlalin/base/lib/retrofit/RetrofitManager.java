/*
 * Builds one Retrofit instance and one service proxy for the whole app, created lazily on the
 * first getInstance call. The OkHttp client behind it trusts only certificates from a PKCS12
 * keystore asset when that loads, and otherwise the platform defaults. An interceptor picks cache
 * or network from the current connectivity, adds the apikey header and rewrites each response's
 * Cache-Control. Gson parses bodies and the RxJava2 adapter turns service methods into
 * Observables.
 */
package com.garlalin.base.lib.retrofit;

import android.app.Application;
import android.content.Context;

import com.garlalin.base.lib.app.BaseApplication;
import com.garlalin.base.lib.utils.NetworkUtils;

import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * 请求超时时长，单位：秒
     */
    public static final int DEFAULT_TIMEOUT = 30;

    /**
     * Checked again inside the lock, so two threads racing on the first call construct only one
     * instance.
     */
    private static RetrofitManager INSTANCE;

    /**
     * retrofit对象
     */
    private Retrofit mRetrofit;


    /**
     * ApiSeverInterfice接口
     */
    private ApiSeverInterfice mSeverInterfice;


    private RetrofitManager() {
        // Building the client reads assets, so BaseApplication.getInstance() must return a live
        // Application before the first getInstance call.
        initRetrofit(BaseApplication.getInstance());
    }

    public static RetrofitManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitManager();
                }
            }
        }
        return INSTANCE;
    }

    public ApiSeverInterfice getApiSeverInterfice() {
        return mSeverInterfice;
    }

    private void initRetrofit(Context context) {
        // Retrofit needs a base URL to build, even though every endpoint in ApiSeverInterfice
        // gives an absolute URL.
        mRetrofit = new Retrofit.Builder()
                .client(getCacheOkHttpClient(context))
                .baseUrl(HttpRequestManager.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mSeverInterfice = mRetrofit.create(ApiSeverInterfice.class);
    }


    /**
     * 网络请求日志拦截器对象
     */
    public static HttpLoggingInterceptor LogInterceptor() {
        return new HttpLoggingInterceptor(message -> {
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * 网络请求的缓存对象
     */
    public static OkHttpClient getCacheOkHttpClient(Context context) {
        // The interceptor lives as long as the client, so keeping only the application context
        // here stops it from holding an Activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        final Context applicationContext = context;
        // Both stay null if any step of the keystore setup throws, which leaves the client on its
        // default TLS settings.
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager x509TrustManager = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(applicationContext.getAssets().open("keystore.p12"), KeyStoreUtils.KEYSTORE_PASSWORD.toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with this keystore makes its certificates the only trust anchors.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the matching X509TrustManager, so exactly one is
            // required, and anything else throws and is caught below.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
            // If the AndroidOpenSSL provider is missing, this throws and the catch below drops the
            // custom TLS setup.
            SSLContext sslContext = SSLContext.getInstance("TLS", "AndroidOpenSSL");
            // Null key managers send no client certificate, and null randomness uses the default
            // source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // FORCE_CACHE answers only from the cache, so requests made offline never
                    // reach the network.
                    if (!NetworkUtils.isNetworkAvailable(applicationContext)) {//无网络时使用Cache
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_CACHE)
                                .build();
                    } else {//有网络时使用apikey
                        request = request.newBuilder()
                                .addHeader("apikey", HttpRequestManager.API_KEY)
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build();
                    }
                    Response response = chain.proceed(request);
                    // Connectivity is checked again, so the response headers follow the state
                    // after the call, which may differ from the one the request branch saw.
                    if (NetworkUtils.isNetworkAvailable(applicationContext)) {
                        int maxAge = 60 * 60;
                        // 有网络时, 最大保存时长为1小时
                        response = response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .build();
                    } else {
                        //无网络时，设置超时为4周
                        int maxStale = 60 * 60 * 24 * 28;
                        // 60 * 60 * 24 * 28 gives 2,419,200 seconds, the time a cached reply may
                        // still be served after it expires.
                        response = response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                .build();
                    }
                    return response;
                })
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//连接超时时间
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//读取超时时间
                .hostnameVerifier((hostname, session) -> true);//添加证书忽略域名验证
        // Without the keystore the platform's own trust store stays in use.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
        }
        return builder.build();

    }

}
