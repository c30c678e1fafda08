/*
 * Sends the app's API calls and file downloads through one shared OkHttp client, and init must run
 * before any of them. init stores the client, a main-thread Handler and the Application, and every
 * request method reads these. Each API call wraps a method name and a params object from
 * ParamsBuilder in a JSON envelope with os, version, channel and token, and posts it as the form
 * field request (multipart when a file goes along). The raw reply bytes then reach a
 * ResponseCallback on the main thread. The requestBean and requestBase helpers build on
 * postRequest: they parse the reply into a bean and split it on code 200 into success or failure,
 * while download streams a GET into a file with optional resume.
 */
package com.meldano.app.net;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meldano.app.bean.BaseBean;
import com.meldano.app.bean.BaseBean2;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.HttpLoggingInterceptor;
import com.meldano.app.utils.MediaFileUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.evvelio.recycler.ValueAction;
import com.evvelio.alibx.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Null until init runs, so every request and download method needs init to have been called
     * first.
     */
    private static OkHttpClient httpClient;
    /**
     * Network results are posted through this Handler, so callers get them on the main looper
     * rather than on OkHttp's worker threads; the early argument errors are called directly on the
     * caller's thread instead.
     */
    private static Handler mainHandler;
    /**
     * Read in the transport-failure paths to check connectivity when choosing which error message
     * to send.
     */
    private static Application appContext;

    /**
     * Only the first call builds the client. Later calls, even with another Application, keep the
     * first client, Handler and context. The same 20-second timeout applies to connect, read and
     * write.
     */
    public static void init(Application context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OKGO");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setJavaLogLevel(Level.INFO);
        if (httpClient == null) {
            appContext = context;
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Bound to the Application's main looper, so later posts run on the UI thread whatever
            // thread init itself ran on.
            mainHandler = new Handler(appContext.getMainLooper());
        }
    }

    /**
     * Raw-bytes result of the post methods: onResponse gets the unparsed body of a 2xx reply, and
     * onError gets a message ready to show.
     */
    public interface ResponseCallback {
        void onResponse(byte[] data);
        void onError(String error);
    }
    /**
     * Download outcome. onProgress gets a fraction of the response body when its length is known,
     * otherwise a stepped estimate.
     */
    public interface DownloadListener {
        void onSuccess();
        void onProgress(float progress);

        void onError(String error);
    }

    /**
     * Builds the envelope with the stored token from AppConfig. A null params is written as an
     * empty string, so the params key is present either way. Any exception returns null, which
     * each caller turns into the request-parameter error before anything is sent.
     */
    private static String buildRequestJson(String method, JSONObject params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("version", AppConfig.getVersion());
            jsonObject.put("channel", AppConfig.getChannel());
            jsonObject.put("token", AppConfig.getToken());
            jsonObject.put("method", method);
            jsonObject.put("params", params == null ? "" : params);
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same envelope as buildRequestJson, but the caller's token takes the place of AppConfig's.
     */
    private static String buildRequestJsonWithToken(String method, String token, JSONObject params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("version", AppConfig.getVersion());
            jsonObject.put("channel", AppConfig.getChannel());
            jsonObject.put("token", token);
            jsonObject.put("method", method);
            jsonObject.put("params", params == null ? "" : params);
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Builder for the params object inside the request envelope (add, build).
     */
    public static class ParamsBuilder {
        /**
         * build returns this object itself, so adds made after build still change what the caller
         * already holds.
         */
        protected final JSONObject params = new JSONObject();

        /**
         * A JSONException from put is swallowed (org.json rejects NaN and infinite numbers, for
         * example). That key is simply left out and chaining goes on.
         */
        public ParamsBuilder add(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public JSONObject build() {
            return params;
        }
    }

    public static class RequestParams extends ParamsBuilder {

        /**
         * Same as add, but returns RequestParams so chains keep the subclass type.
         */
        public RequestParams put(String key, Object value) {
            add(key, value);
            return this;
        }
    }

    /**
     * Code, msg and the data object of a response envelope (data is null when it is not an
     * object).
     */
    public static class HttpResponseBean {
        /**
         * Stays -1 when the reply can't be parsed, so a parse failure never reads as code 200.
         */
        public int code = -1;
        public String msg;
        public JSONObject data;
    }

    /**
     * Parsed form of a response envelope with code, msg and data. Here data is the text of the
     * data value; the data object is dataObject (also HttpResponseBean.data).
     */
    public static class ApiResponse extends HttpResponseBean {
        public String data;
        public JSONObject dataObject;
        public JSONArray dataArray;

        /**
         * Parses the bytes as UTF-8 JSON; code and msg are required. A missing or wrong-typed one
         * throws, the catch swallows it, and fields already set stay set. For example, a reply
         * with code but no msg keeps that code, with msg and all data fields null.
         */
        public ApiResponse(byte[] data) {
            try {
                String responseStr = new String(data, StandardCharsets.UTF_8);
                JSONObject dataJsonObject = new JSONObject(responseStr);
                code = dataJsonObject.getInt("code");
                msg = dataJsonObject.getString("msg");
                // optString gives data as text whatever its type, for example an object's JSON
                // text.
                this.data = dataJsonObject.optString("data");
                this.dataObject = dataJsonObject.optJSONObject("data");
                // Copies the object into the shadowed superclass field, so code holding the result
                // as HttpResponseBean (the type parse returns) sees the same data.
                super.data = dataObject;
                // The array is tried only when data is not an object, so at most one of dataObject
                // and dataArray is non-null.
                if (dataObject == null) this.dataArray = dataJsonObject.optJSONArray("data");
            } catch (JSONException e) {
            }
        }
    }

    /**
     * createParams, newParams and params each return a fresh, empty builder; none of them share
     * state.
     */
    public static RequestParams createParams() {
        return new RequestParams();
    }

    public static RequestParams newParams() {
        return new RequestParams();
    }

    public static ParamsBuilder params() {
        return new ParamsBuilder();
    }

    /**
     * The response as code, msg and data object.
     */
    public static HttpResponseBean parse(byte[] data) {
        return new ApiResponse(data);
    }

    /**
     * Same parse as parse, but typed as ApiResponse so callers can reach dataObject, dataArray and
     * the text form of data.
     */
    public static ApiResponse parseResponse(byte[] data) {
        return new ApiResponse(data);
    }

    /**
     * Result of post: both methods run on the main thread, at most one per request.
     */
    public interface Callback {
        void onSuccess(byte[] result);

        void onError(String msg);
    }

    /**
     * Success of requestBean: the parsed bean.
     */
    public abstract static class HttpSuccessListener {
        public abstract void onSuccess(Object bean);
    }

    /**
     * Failure of requestBean: the message to show.
     */
    public abstract static class HttpErrorListener {
        public abstract void onError(String msg);
    }

    /**
     * Adapts a Callback onto postRequest. A null callback is allowed, and the result is then
     * dropped.
     */
    public static void post(String url, String method, JSONObject params, Callback callback) {
        postRequest(url, method, params, new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                if (callback != null) callback.onSuccess(data);
            }

            @Override
            public void onError(String error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /**
     * Passes straight through to postRequest with the caller's ResponseCallback.
     */
    public static void request(String url, String method, JSONObject params, ResponseCallback callback) {
        postRequest(url, method, params, callback);
    }

    /**
     * requestBaseLists for any kind of values.
     */
    public static void request(String method, List<String> keys, List<?> values, ValueAction<BaseBean2> success, ValueAction<String> failure) {
        // The values are copied into a new list, and requestBaseLists then pairs them with keys by
        // index.
        requestBaseLists(method, keys, new ArrayList<Object>(values), success, failure);
    }

    /**
     * request with onStart before and onFinish after the result (for a loading state).
     */
    public static void requestWithLoading(String method, List<String> keys, List<?> values, ValueAction<BaseBean2> success, ValueAction<String> failure,
                                          ValueAction<Object> onStart, ValueAction<Object> onFinish) {
        requestBaseListsWithCallbacks(method, keys, new ArrayList<Object>(values), success, failure, onStart, onFinish);
    }

    /**
     * requestBean under the name used for the debug reports.
     */
    public static <B extends BaseBean> void debugLog(String method, String[] key, Object[] value, B clazz, ValueAction<B> success, ValueAction<String> failure) {
        requestBean(method, key, value, clazz, success, failure);
    }

    /**
     * requestBean with listener classes instead of actions.
     */
    public static <B extends BaseBean> void requestBean(String url, String[] key, Object[] value, B clazz, HttpSuccessListener success, HttpErrorListener failure) {
        // The success lambda reads success only when a result arrives. failure::onError
        // dereferences failure at once, so a null failure listener throws right here.
        requestBean(url, key, value, clazz, bean -> success.onSuccess(bean), failure::onError);
    }

    /**
     * Another entry to the ApiResponse parse; it sends nothing.
     */
    public static ApiResponse createResponse(byte[] data) {
        return new ApiResponse(data);
    }

    /**
     * Needs init first. The envelope goes out as the form field request, and OkHttp runs the call
     * asynchronously, so the caller's thread never waits on the network. Every network outcome is
     * posted to the main thread, and a null callback is allowed on every path.
     */
    public static void postRequest(String url, String method, JSONObject params, ResponseCallback callback) {
        String json = buildRequestJson(method, params);
        // An envelope that failed to build is reported directly on the caller's thread, not
        // through the Handler, and nothing is sent.
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onError("请求参数错误");
            }
            return;
        }

        Request request = new Request.Builder().url(url).post(new FormBody.Builder().add("request", json).build()).build();

        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299 only. A 3xx left after OkHttp's redirect
                // handling, or any 4xx or 5xx, takes the else branch.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] data;
                        try {
                            // The body is read in full here on the OkHttp thread, so the main
                            // thread only receives a finished array. A read failure is reported as
                            // the server-data error.
                            data = body.bytes();
                        } catch (IOException e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            });
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    if (callback != null) callback.onResponse(data);
                                } else {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onError("服务器返回数据失败");
                            }
                        });
                    }
                } else {
                    // The unread body is released before posting, and the status code is still
                    // read from the Response afterwards. For example, a 404 gives the
                    // refused-access message ending in :404.
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError("服务器拒绝访问:" + response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures choose their message by asking CommonUtils whether a network
                // is connected. Offline gets the no-network text; otherwise the retry text is sent
                // with the exception's toString appended.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!CommonUtils.isNetworkConnected(appContext)) {
                                callback.onError("你的手机没有连接到网络");
                            } else {
                                callback.onError("网络故障，请稍后重试" + e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Request To Bean, 请调用带有Pair返回的方法
     */
    @Deprecated
    public static <B extends BaseBean> void requestBean(String url, String[] key, Object[] value, B clazz, ValueAction<B> success, ValueAction<String> failure) {
        // A key/value count mismatch throws on the caller's thread before anything is sent. Keys
        // and values pair by index into the params object. The url argument becomes the envelope
        // method, while the address is always AppConfig.baseUrl.
        if (key.length != value.length) throw new RuntimeException("参数错误，请仔细查看");
        RequestParams params = HttpUtils.createParams();
        for (int i = 0; i < key.length; i++) params.put(key[i], value[i]);
        HttpUtils.postRequest(AppConfig.baseUrl, url, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] arrayResponse) {
                try {
                    String json = new String(arrayResponse, StandardCharsets.UTF_8);
                    // clazz is a sample instance, so its runtime class is the Gson target, and a
                    // subclass instance gives that subclass. A null result (as Gson returns for
                    // empty input) or a parse error falls into the catch.
                    B response = new Gson().fromJson(json, (Type) clazz.getClass());
                    // Only code 200 counts as success; any other code, for example 401, sends the
                    // server's msg to failure.
                    if (response.getCode() == 200) success.accept(response);
                    else failure.accept(response.getMsg());
                } catch (Exception e) {
                    // Exceptions thrown inside success.accept are caught here as well, so failure
                    // can run after success already ran.
                    e.printStackTrace();
                    Logger2.log("request2 error " + e.getMessage());
                    failure.accept("服务器返回数据失败");
                }
            }

            @Override
            public void onError(String error) {
                // Transport and HTTP errors pass through with postRequest's message unchanged.
                failure.accept(error);
            }
        });
    }

    /**
     * Same flow as requestBean, but failure gets a code along with the message. That code is the
     * server's own code for a non-200 reply, -2 when the reply can't be parsed, and -1 for errors
     * from postRequest, for example (-1, no-network text).
     */
    public static <B extends BaseBean> void requestBeanWithPair(String url, String[] key, Object[] value, B clazz, ValueAction<B> success, ValueAction<Pair<Integer, String>> failure) {
        if (key.length != value.length) throw new RuntimeException("参数错误，请仔细查看");
        RequestParams params = HttpUtils.createParams();
        for (int i = 0; i < key.length; i++) params.put(key[i], value[i]);
        HttpUtils.postRequest(AppConfig.baseUrl, url, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] arrayResponse) {
                try {
                    String json = new String(arrayResponse, StandardCharsets.UTF_8);
                    B response = new Gson().fromJson(json, (Type) clazz.getClass());
                    if (response.getCode() == 200) success.accept(response);
                    else failure.accept(new Pair<>(response.getCode(), response.getMsg()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("request2 error " + e.getMessage());
                    failure.accept(new Pair<>(-2, "服务器返回数据失败"));
                }
            }

            @Override
            public void onError(String error) {
                failure.accept(new Pair<>(-1, error));
            }
        });
    }

    /**
     * Pairs keys with values from arrays, builds a BaseBean2 from the reply's JSON object and
     * splits on code 200. On a mismatch it logs both lengths before throwing, for example 3--2.
     */
    public static void requestBaseArrays(String url, String[] key, Object[] value, ValueAction<BaseBean2> success, ValueAction<String> failure) {
        if(key.length!=value.length) {
            Logger2.log("参数错误，请仔细查看" + key.length + "--" + value.length);
            throw new RuntimeException("参数错误，请仔细查看");
        }
        RequestParams params = HttpUtils.createParams();
        for (int i = 0; i < key.length; i++) params.put(key[i], value[i]);
        HttpUtils.postRequest(AppConfig.baseUrl, url, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] arrayResponse) {
                try {
                    String json = new String(arrayResponse, StandardCharsets.UTF_8);
                    // A reply that is not a JSON object throws here and takes the catch, much like
                    // a Gson failure in requestBean.
                    JSONObject o = new JSONObject(json);
                    BaseBean2 response = new BaseBean2(o);
                    if (response.getCode() == 200) {
                        success.accept(response);
                    }
                    else failure.accept(response.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("request3 error " + e.getMessage());
                    failure.accept("服务器返回数据失败");
                }
            }

            @Override
            public void onError(String error) {
                failure.accept(error);
            }
        });
    }

    /**
     * List form of requestBaseArrays: keys and values pair by index. Mismatched sizes log both
     * lists in full and throw before any request is made.
     */
    public static <V> void requestBaseLists(String url, List<String> key, List<V> value, ValueAction<BaseBean2> success, ValueAction<String> failure) {
        if(key.size()!=value.size()) {
            Logger2.log("参数错误，请仔细查看" + key + "--" + value);
            throw new RuntimeException("参数错误，请仔细查看");
        }
        RequestParams params = HttpUtils.createParams();
        for (int i = 0; i < key.size(); i++) params.put(key.get(i), value.get(i));
        HttpUtils.postRequest(AppConfig.baseUrl, url, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] arrayResponse) {
                try {
                    String json = new String(arrayResponse, StandardCharsets.UTF_8);
                    JSONObject o = new JSONObject(json);
                    BaseBean2 response = new BaseBean2(o);
                    if (response.getCode() == 200) {
                        success.accept(response);
                    }
                    else failure.accept(response.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("request4 error " + e.getMessage());
                    failure.accept("服务器返回数据失败");
                }
            }

            @Override
            public void onError(String error) {
                failure.accept(error);
            }
        });
    }

    /**
     * onStart runs synchronously before the request is built, and onFinish runs after success or
     * failure, so the two bracket the call. If the sizes differ, requestBaseLists throws after
     * onStart has run, and onFinish is not called.
     */
    public static <V> void requestBaseListsWithCallbacks(String url, List<String> key, List<V> value, ValueAction<BaseBean2> success, ValueAction<String> failure,
                                                         ValueAction<Object> onStart, ValueAction<Object> onFinish) {
        onStart.accept(null);
        requestBaseLists(url, key, value, bean -> {
            // success runs before onFinish. If success throws, requestBaseLists's catch calls
            // failure, which in turn calls onFinish.
            success.accept(bean);
            onFinish.accept(null);
        }, error -> {
            failure.accept(error);
            onFinish.accept(null);
        });
    }

    /**
     * An empty or null token falls back to the AppConfig token through buildRequestJson; otherwise
     * the given token replaces it. Everything after the envelope matches postRequest.
     */
    public static void postWithToken(String token, String url, String method, JSONObject params, ResponseCallback callback) {
        String json = TextUtils.isEmpty(token) ?
                buildRequestJson(method, params) :
                buildRequestJsonWithToken(method, token, params);
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onError("请求参数错误");
            }
            return;
        }

        Request request = new Request.Builder().url(url).post(new FormBody.Builder().add("request", json).build()).build();

        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] data = body.bytes();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    if (callback != null) callback.onResponse(data);
                                } else {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onError("服务器返回数据失败");
                            }
                        });
                    }
                } else {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError("服务器拒绝访问:" + response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!CommonUtils.isNetworkConnected(appContext)) {
                                callback.onError("你的手机没有连接到网络");
                            } else {
                                callback.onError("网络故障，请稍后重试" + e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The file is attached only if the path is non-empty and the file exists. A missing file
     * quietly becomes a plain form post, the same as postRequest's. An existing file goes as the
     * multipart field avatar, holding the string MediaFileUtils.encodeBase64FromPath returns, next
     * to the request field.
     */
    public static void postWithFile(String url, String method, JSONObject params, String filePath, ResponseCallback callback) {
        String json = buildRequestJson(method, params);
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onError("请求参数错误");
            }
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (!file.exists()) {
                // Clearing filePath is what routes the next step to the plain form body.
                filePath = null;
            }
        }
        Request request;
        if (TextUtils.isEmpty(filePath)) {
            request = new Request.Builder().url(url).post(new FormBody.Builder().add("request", json).build()).build();
        } else {
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("request", json)
                    .addFormDataPart("avatar", MediaFileUtils.encodeBase64FromPath(filePath))
                    .build();
            request = new Request.Builder().url(url).post(requestBody).build();
        }


        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] data = body.bytes();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    if (callback != null) callback.onResponse(data);
                                } else {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onError("服务器返回数据失败");
                            }
                        });
                    }
                } else {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError("服务器拒绝访问:" + response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!CommonUtils.isNetworkConnected(appContext)) {
                                callback.onError("你的手机没有连接到网络");
                            } else {
                                callback.onError("网络故障，请稍后重试" + e.toString());
                            }
                        }
                    }
                });
            }
        });
    }



    /**
     * Sends the file with the generic binary type application/octet-stream.
     */
    public static void uploadFile(String url, String method, JSONObject params, String filePath, ResponseCallback callback) {
        uploadFileWithMime(url, method, params, filePath, "application/octet-stream", callback);
    }

    /**
     * Unlike postWithFile, an empty path or a missing file is reported as an error on the caller's
     * thread, and nothing is sent. The file goes as its own part named Filedata, with a
     * url-encoded file name and the given MIME type. OkHttp reads it from disk when the body is
     * written.
     */
    public static void uploadFileWithMime(String url, String method, JSONObject params, String filePath, String mimeType, ResponseCallback callback) {
        String json = buildRequestJson(method, params);
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError("请求参数错误");
            }
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (callback != null) {
                callback.onError("上传文件路径错误");
            }
            return;
        }

        // MediaType.parse returns null for a malformed mimeType, and the part is then sent without
        // a content type.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("request", json)
                .addFormDataPart("Filedata", CommonUtils.urlEncode(file.getName()), RequestBody.create(MediaType.parse(mimeType), file))
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();

        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] data = body.bytes();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    if (callback != null) callback.onResponse(data);
                                } else {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onError("服务器返回数据失败");
                            }
                        });
                    }
                } else {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError("服务器拒绝访问:" + response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!CommonUtils.isNetworkConnected(appContext)) {
                                callback.onError("你的手机没有连接到网络");
                            } else {
                                // Unlike the other methods, this transport-failure message leaves
                                // out the exception text.
                                callback.onError("网络故障，请稍后重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as postWithFile, but the file string goes under the caller's fileKey instead of avatar.
     */
    public static void postWithFileField(String url, String method, String fileKey, JSONObject params, String filePath, ResponseCallback callback) {
        String json = buildRequestJson(method, params);
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onError("请求参数错误");
            }
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (!file.exists()) {
                filePath = null;
            }
        }
        Request request;
        if (TextUtils.isEmpty(filePath)) {
            request = new Request.Builder().url(url).post(new FormBody.Builder().add("request", json).build()).build();
        } else {
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("request", json)
                    .addFormDataPart(fileKey, MediaFileUtils.encodeBase64FromPath(filePath))
                    .build();
            request = new Request.Builder().url(url).post(requestBody).build();
        }


        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] data = body.bytes();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    if (callback != null) callback.onResponse(data);
                                } else {
                                    if (callback != null) callback.onError("服务器返回数据失败");
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onError("服务器返回数据失败");
                            }
                        });
                    }
                } else {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError("服务器拒绝访问:" + response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (!CommonUtils.isNetworkConnected(appContext)) {
                                callback.onError("你的手机没有连接到网络");
                            } else {
                                callback.onError("网络故障，请稍后重试" + e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs init first. It checks the target directory and free space, optionally resumes from the
     * bytes already on disk, then streams the GET reply into targetDir/fileName on OkHttp's
     * thread. Each outcome goes to the listener on the main thread, and a null listener is
     * allowed.
     */
    public static void download(String url, String targetDir, String fileName, boolean supportResume, DownloadListener listener) {
        File dirFile = new File(targetDir);
        // A missing directory is reported as an error; it is not created.
        if (!dirFile.exists()) {
            if (listener != null) mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    listener.onError("本地文件读写错误");
                }
            });
            return;
        }
        // Free space is measured now, before the request, and compared later with the reply
        // length.
        long storage = dirFile.getUsableSpace();
        File targetFile = new File(targetDir, fileName);
        long downloadedBytes = 0;
        // With resume on, the existing length becomes the start offset. Without it, the old file
        // is deleted, and a failed delete stops with the local read/write error.
        if (targetFile.exists()) {
            if (supportResume) {
                downloadedBytes = targetFile.length();
            } else if (!targetFile.delete()) {
                if (listener != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("本地文件读写错误");
                    }
                });
                return;
            }
        }

        Request.Builder requestBuilder = new Request.Builder().url(url)
                .addHeader("Connection", "close");
        if (downloadedBytes > 0) {
            // Asks only for the missing tail; for example, 1000 bytes on disk gives bytes=1000-.
            requestBuilder.header("Range", "bytes=" + downloadedBytes + "-");
        }
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("下载失败");
                        }
                    });
                    return;
                }
                // remote is -1 when content-length is missing or not an int. A value beyond int
                // range fails parseInt and also counts as unknown.
                int remote = 0;
                String contentLengthStr = response.header("content-length");
                try {
                    if (!TextUtils.isEmpty(contentLengthStr))
                        remote = Integer.parseInt(contentLengthStr);
                    else remote = -1;
                } catch (Exception e) {
                    remote = -1;
                }
                float contentLength = remote;

                // Requires one and a half times the reply length to be free; for example, 200 MB
                // reported needs 300 MB usable. With an unknown length needStorage is negative, so
                // the check passes. On a resume, the length covers the remaining part only.
                long needStorage = (long) (contentLength * 1.5f);
                if (needStorage > storage) {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("存储空间不足");
                        }
                    });
                    return;
                }

                ResponseBody responseBody = response.body();
                // A null body is reported as a failed download.
                if (responseBody == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("下载失败");
                        }
                    });
                    return;
                }

                // Append mode on a 206 reply is what makes resume work: new bytes land after the
                // existing ones. Any other reply carries the whole file, so it replaces the file.
                InputStream is = responseBody.byteStream();
                FileOutputStream fos = null;
                try {
                fos = new FileOutputStream(targetFile, response.code() == 206);
                byte[] buffer = new byte[8192];
                int len;
                // Progress is throttled: a report is posted only after at least 500 ms have passed
                // since the last one, so a small file may finish with none.
                long currentTimeMillis = System.currentTimeMillis();
                int downloaded = 0;
                float progress = 0;
                // read returns -1 at end of stream. Bytes go straight to disk, so memory use stays
                // at one 8192-byte buffer.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloaded += len;

                    // 更新进度回调
                    long lastTimeMillis = System.currentTimeMillis();
                    if (lastTimeMillis - currentTimeMillis >= 500) {
                        // 未知总长度时上报估算进度，每次递增 0.05，最多 0.95
                        float finalProgress = remote > 0 ? downloaded / contentLength : progress;
                        progress += 0.05f;
                        if (progress >= 0.95f) progress = 0.95f;
                        // finalProgress is a fresh local on each pass, so every posted Runnable
                        // keeps its own value.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(finalProgress);
                            }
                        });
                        currentTimeMillis = lastTimeMillis;
                    }
                }
                fos.close();
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("下载失败");
                        }
                    });
                    return;
                } finally {
                    // Runs on every path, including the error return, so the stream and the
                    // response are both closed before onSuccess is posted.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                }


                // Reached only when the copy loop ends normally. No final onProgress of 1 is
                // posted; onSuccess marks completion instead.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the API methods, connection failures here use one generic download
                // message without checking connectivity.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) listener.onError("下载失败");
                    }
                });
            }
        });
    }
}
