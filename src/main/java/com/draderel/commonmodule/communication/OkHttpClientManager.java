/*
 * Lazy singleton that owns the app's OkHttpClient. GET and POST calls first resolve their URL
 * against Constant.BASE_URL and then share one path. deliver calls onBefore, enqueues the call,
 * and turns any reply into a typed object using the callback's mType. The result then returns on
 * the main thread through onSuccess, onFailure or onError, always followed by onAfter.
 * HttpsDelegate swaps the client's SSL factory, so it affects every later request.
 */
package com.draderel.commonmodule.communication;

import android.os.Handler;
import android.os.Looper;

import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.UtilHttpCode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One OkHttpClient for the app. Relative actions are prefixed with Constant.BASE_URL; cookies
 * (the login session) are kept. onBefore runs on the caller's thread, the other callbacks on
 * the main thread.
 */
public class OkHttpClientManager {

    /**
     * Content type of every POST body; bodies are sent as given and never checked for valid JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call and then kept for the whole process.
     */
    private static OkHttpClientManager mInstance;

    private OkHttpClient mOkHttpClient;
    private Gson mGson = new Gson();
    /**
     * Non-static inner instance, so it changes this manager's client and not any other.
     */
    private HttpsDelegate mHttpsDelegate = new HttpsDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // A null store means an in-memory cookie store; ACCEPT_ALL keeps the login session cookie
        // for later calls, but it is lost when the process ends.
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * synchronized ensures two threads racing at startup still get the same instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static HttpsDelegate getHttpsDelegate() {
        return getInstance().mHttpsDelegate;
    }

    private static String buildUrl(String url) {
        // A relative action such as "member/list" becomes BASE_URL + "member/list", while any
        // string starting with http is used unchanged.
        return url.startsWith("http") ? url : Constant.BASE_URL + url;
    }

    public void getAsyn(String url, ResultBack<?> callback, AsyncNoticeBean notice) {
        // The (Object) cast selects the tag overload below instead of the boolean one.
        getAsyn(url, callback, notice, (Object) null);
    }

    public void getAsyn(String url, ResultBack<?> callback, AsyncNoticeBean notice, Object tag) {
        deliver(new Request.Builder().url(buildUrl(url)).tag(tag).build(), callback, notice);
    }

    /** absoluteUrl: the url is used as given, without the base address. */
    public void getAsyn(String url, ResultBack<?> callback, AsyncNoticeBean notice, boolean absoluteUrl) {
        // With absoluteUrl true, even a relative string skips the base prefix; these requests
        // carry no tag, so cancelTag cannot cancel them.
        deliver(new Request.Builder().url(absoluteUrl ? url : buildUrl(url)).build(), callback, notice);
    }

    public void postAsync(String url, String body, ResultBack<?> callback, AsyncNoticeBean notice, Object tag) {
        Request request = new Request.Builder().url(buildUrl(url)).tag(tag)
                .post(RequestBody.create(JSON, body == null ? "" : body)).build();
        deliver(request, callback, notice);
    }

    public void cancelTag(Object tag) {
        // Cancels queued and running calls that carry the tag; through post, their callbacks then
        // receive onAfter only.
        mOkHttpClient.cancel(tag);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deliver(final Request request, final ResultBack callback, final AsyncNoticeBean notice) {
        // onBefore runs synchronously on the caller's thread before the call is queued, so it may
        // show UI only when called from the main thread.
        callback.onBefore(request, notice);
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                // Network failures such as timeouts or DNS errors end in onError; HTTP error codes
                // take the onResponse path instead.
                post(call, () -> callback.onError(request, e, notice), callback);
            }

            @Override
            public void onResponse(Response response) {
                Object result = null;
                String message;
                try {
                    // The whole body is read into memory; an IOException while reading goes to
                    // onError, like a network failure.
                    String body = response.body().string();
                    if (response.code() == UtilHttpCode.SUCCESS) {
                        result = mGson.fromJson(body, callback.mType);
                        // Preset so that if Gson returns null, as with an empty body, the failure
                        // object still carries a parse-failure message.
                        message = "数据解析失败";
                    } else {
                        // A 404, for example, yields the message 服务器请求失败(404), and the body is not
                        // parsed.
                        message = "服务器请求失败(" + response.code() + ")";
                    }
                } catch (IOException e) {
                    post(call, () -> callback.onError(request, e, notice), callback);
                    return;
                } catch (JsonParseException e) {
                    message = "数据解析失败";
                }
                if (result != null) {
                    final Object success = result;
                    post(call, () -> callback.onSuccess(success), callback);
                } else {
                    // Failures are reported in the same type as successes: for a 500, the object
                    // {"success":false,"message":"服务器请求失败(500)"} is parsed through mType and
                    // passed to onFailure.
                    JsonObject object = new JsonObject();
                    object.addProperty("success", false);
                    object.addProperty("message", message);
                    final Object failure = mGson.fromJson(object, callback.mType);
                    post(call, () -> callback.onFailure(failure), callback);
                }
            }
        });
    }

    /** Runs the result callback and then onAfter on the main thread; a cancelled call gets only onAfter. */
    private void post(final Call call, final Runnable result, final ResultBack<?> callback) {
        // Binding the Handler to the main looper means all result callbacks touch UI only from the
        // main thread, even though OkHttp answers on a worker thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The call is checked when the posted task runs, not when the reply arrives, so a
            // cancel issued in between still suppresses the result.
            if (!call.isCanceled()) {
                result.run();
            }
            callback.onAfter();
        });
    }

    /**
     * Trusts the given X.509 certificates for HTTPS.
     */
    public class HttpsDelegate {
        public void setCertificates(InputStream... certificates) throws IOException {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty keystore, so only the given certificates end up in
                // it.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are "0", "1" and so on in argument order; each stream is closed
                    // after parsing, so callers must not reuse it.
                    keyStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
                    certificate.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
                // The new factory applies to every later HTTPS call of this client; servers must
                // then present a chain leading to one of these certificates, since the system's
                // default store is no longer used.
                mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Security failures such as a malformed certificate are rethrown as IOException,
                // so callers handle a single exception type.
                throw new IOException(e);
            }
        }
    }
}
