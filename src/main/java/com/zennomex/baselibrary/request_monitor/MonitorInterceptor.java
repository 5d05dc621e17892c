/*
 * Records each OkHttp call as a RequestData and hands it to the RequestMonitorManager singleton.
 * The request's URL, method, body text and headers are captured first, and then the call proceeds
 * down the chain. If proceeding fails, the partial record is still stored and the exception is
 * rethrown. On success, the code, headers, a copy of the body text and the elapsed time are added,
 * and the untouched response is returned.
 */
package com.zennomex.baselibrary.request_monitor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class MonitorInterceptor implements Interceptor {
    private final static String TAG = "MonitorInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RequestData data = new RequestData();

        Request request = chain.request();
        data.setUrl(request.url().uri().toString());
        data.setMethod(request.method());

        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is serialized into a local buffer only so it can be decoded as text for the
            // record.
            requestBody.writeTo(buffer);

            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                data.setRequestContentType(contentType.type());
                // charset(UTF_8) returns the declared charset, or UTF-8 when the media type
                // declares none.
                charset = contentType.charset(StandardCharsets.UTF_8);
            }

            if (charset != null) {
                String body = buffer.readString(charset);
                data.setRequestBody(body);
            }
        }

        Headers headers = request.headers();
        for (String key : headers.names()) {
            data.addHeaders(key, headers.get(key));
        }

        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The exception message replaces the captured request body, so a failed entry shows
            // the error text in that field.
            data.setRequestBody(e.getMessage());
            RequestMonitorManager.getInstance().addRequest(data);
            throw e;
        }

        data.setResponseCode(response.code());

        ResponseBody responseBody = response.body();
        Headers responseHeaders = response.headers();
        for (String key : responseHeaders.names()) {
            data.addResponseHeaders(key, responseHeaders.get(key));
        }

        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes loads the whole body into the source's buffer.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }

            String responseString = null;
            if (charset != null) {
                // Reading a clone leaves the buffered bytes in place, so the caller can still read
                // the response body.
                responseString = buffer.clone().readString(charset);
            }

            buffer.close();

            // Long non-JSON responses are truncated
            if (responseString != null && responseString.length() > 5000 && (!responseString.startsWith("{") && !responseString.startsWith("["))) {
                // For example, an 8000-character HTML page is cut to its first 5000 characters,
                // while an 8000-character body starting with "{" is kept whole.
                responseString = responseString.substring(0, 5000);
            }

            data.setResponseBody(responseString);
        }
        // Milliseconds between the request being sent and the response headers being received;
        // reading the body above is not included.
        data.setCost(response.receivedResponseAtMillis() - response.sentRequestAtMillis());
        RequestMonitorManager.getInstance().addRequest(data);
        return response;
    }
}
