/*
 * Replacement for the MyOkHttp library (not served by any registry): the one form POST that
 * AccountApi makes, handed on to OkHttp, with the answer parsed as JSON and delivered on the
 * main thread.
 */
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MyOkHttp {
    private static final MyOkHttp instance = new MyOkHttp();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MyOkHttp getInstance() {
        return instance;
    }

    public void post(String url, Map<String, String> params, final JsonResponseHandler handler) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    fail(handler, code, "fail status=" + code);
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(text);
                    mainHandler.post(() -> handler.onSuccess(code, json));
                } catch (Exception e) {
                    fail(handler, code, "fail parse jsonobject, body=" + text);
                }
            }
        });
    }

    private void fail(final JsonResponseHandler handler, final int code, final String msg) {
        mainHandler.post(() -> handler.onFailure(code, msg));
    }
}
