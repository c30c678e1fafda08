/*
 * OkHttp interceptor that writes request and response details to a java.util.logging Logger at a
 * configurable depth. At NONE, intercept returns immediately. Otherwise it logs the request, times
 * chain.proceed, and passes the response to logResponse, which may rebuild it with a buffered
 * body. BASIC writes start and end lines, HEADERS adds headers, and BODY adds text bodies; request
 * bodies are also parsed as a request=JSON form to show method and params. Static helpers read
 * streams fully and URL-decode strings.
 */
package com.meldano.app.utils;

import com.meldano.app.AppConfig;
import com.evvelio.alibx.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;

import org.json.JSONObject;

/**
 * An OkHttp interceptor which logs request and response information.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * volatile so that a level changed from another thread is seen by the next intercept call.
     */
    private volatile Level printLevel = Level.NONE;

    private Logger logger;
    /**
     * Passed to every Logger.log call and null until setJavaLogLevel runs, so it must be set
     * before printLevel leaves NONE.
     */
    private java.util.logging.Level javaLogLevel;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setJavaLogLevel(java.util.logging.Level level) {
        javaLogLevel = level;
    }

    public void setPrintLevel(Level level) {
        Objects.requireNonNull(printLevel, "printLevel == null. Use Level.NONE instead.");
        printLevel = level;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request, chain.connection());
        // Timing starts after the request is logged, so tookMs covers the rest of the chain and
        // the network exchange but not the request logging.
        long           startNs  = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged, so callers still see the original
            // exception.
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        return logResponse(response, tookMs);
    }

    private void logRequest(Request request, Connection connection) throws IOException {
        boolean logBody    = printLevel == Level.BODY;
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;
        RequestBody requestBody   = request.body();
        boolean    hasRequestBody = requestBody != null;
        // connection is null when this runs as an application interceptor, so HTTP/1.1 is printed
        // by default.
        Protocol   protocol     = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            log("--> " + request.method() + ' ' + request.url() + ' ' + protocol);
            // BASIC stops after the start line; the finally block still writes the END line.
            if (!logHeaders) {
                return;
            }
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    log("\tContent-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    log("\tContent-Length: " + requestBody.contentLength());
                }
            }
            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name)
                        && !"Content-Length".equalsIgnoreCase(name)) {
                    log("\t" + name + ": " + headers.value(i));
                }
            }
            log(" ");

            // Bodies are logged only at BODY and only for text-like media types, as decided by
            // isPlainText.
            if (logBody && hasRequestBody) {
                if (isPlainText(requestBody.contentType())) {
                    logRequestBody(request);
                } else {
                    log("\tbody: maybe [binary body], omitted!");
                }
            }
        } catch (Exception e) {
        } finally {
            log("--> END " + request.method());
        }
    }

    private static boolean isPlainText(MediaType mediaType) {
        if (mediaType == null) return false;
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * @param mediaType 媒体类型
     * @return 根据媒体类型转码成对应的Charset
     */
    private static Charset getCharsetOrDefault(MediaType mediaType) {
        // Uses the media type's charset parameter when present, otherwise UTF-8; e.g. text/plain;
        // charset=GBK gives GBK, and text/plain gives UTF-8.
        Charset charset;
        if (mediaType != null) {
            charset = mediaType.charset(UTF8);
        } else {
            charset = UTF8;
        }
        return charset == null ? UTF8 : charset;
    }

    private Response logResponse(Response response, long tookMs) {
        Response.Builder    builder      = response.newBuilder();
        // copy is built from the original response's builder, so it shares the same body and is
        // used only for reading the status and headers.
        Response            copy         = builder.build();
        ResponseBody        responseBody = copy.body();

        boolean logBody    = printLevel == Level.BODY;
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;

        try {
            log("<-- " +
                    copy.code() +
                    ' ' +
                    copy.message() +
                    ' ' +
                    copy.request().url() + " (" + tookMs + "ms）");
            if (!logHeaders) {
                return response;
            }
            Headers headers = copy.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                log("\t" + headers.name(i) + ": " + headers.value(i));
            }
            log(" ");
            // HttpHeaders.hasBody rules out responses that carry no body, such as replies to HEAD
            // requests and 204 or 304 statuses.
            if (!(logBody && HttpHeaders.hasBody(copy))) {
                return response;
            }
            if (responseBody == null) {
                return response;
            }
            if (!isPlainText(responseBody.contentType())) {
                log("\tbody: maybe [binary body], omitted!");
                return response;
            }
            // Peeking holds the whole body in memory without consuming the one-shot body stream.
            // The bytes are wrapped in a fresh body below so the caller can still read it.
            byte[] bytes = response.peekBody(Long.MAX_VALUE).bytes();
            MediaType mediaType = responseBody.contentType();
            String           body      = new String(bytes, getCharsetOrDefault(mediaType));
            log("\tbody:" + body);
            responseBody = ResponseBody.create(responseBody.contentType(), bytes);
            return response.newBuilder().body(responseBody).build();
        } catch (Exception e) {
        } finally {
            log("<-- END HTTP");
        }
        // Reached only when an exception was swallowed above, in which case the untouched original
        // response is returned.
        return response;
    }

    /**
     * 读取输入流中的全部字节
     * @param inputStream inputStream
     * @return byte[]
     * @throws IOException IOException
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream);
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Loops until read returns -1, writing only bytesRead bytes each pass, so a final partial
        // chunk is copied exactly.
        byte[] buffer     = new byte[4096];
        int    bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    public static String decodeUrl(String url) {
        // Null and empty input both give an empty string. URLDecoder turns + into a space and %XX
        // sequences into bytes decoded as UTF-8, e.g. a%20b+c becomes a b c.
        if (url == null || url.equals("")) return "";
        String newStr = "";
        try {
            newStr = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newStr;
    }

    private void log(String message) {
        logger.log(javaLogLevel, message);
    }

    private void logRequestBody(Request request) {
        try {
            // request.newBuilder().build() yields an equivalent request, so this is the body the
            // request carries, which is then written into the buffer below.
            RequestBody requestBody = request.newBuilder().build().body();
            if (requestBody == null) return;
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String requestString = buffer.readString(getCharsetOrDefault(requestBody.contentType()));
            String decodedRequest = decodeUrl(requestString);
            log("\t" + AppConfig.logTag + decodedRequest);
            log("\t" + AppConfig.logTag + requestString);
            Logger2.log(AppConfig.logTag + requestString);

            // Worked case: the form body
            // request=%7B%22method%22%3A%22a%22%2C%22params%22%3A%22b%22%7D decodes to
            // request={"method":"a","params":"b"}, loses its prefix here, and logs method:a and
            // params:b. A body that is not JSON, or lacks either key, ends in the silent catch
            // after the raw lines.
            decodedRequest = decodedRequest.replace("request=", "");
            JSONObject requestObj = new JSONObject(decodedRequest);
            log("\tmethod:" + requestObj.getString("method"));
            log("\tparams:" + requestObj.getString("params"));
            Logger2.log("method:" + requestObj.getString("method") + " params:" + requestObj.getString("params"));
        } catch (Exception e) {
        }
    }
}
