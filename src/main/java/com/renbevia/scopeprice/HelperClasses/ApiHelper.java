/*
 * Sends GET requests through a single static OkHttpClient and can show a toast from any thread.
 * Answers arrive on OkHttp's worker threads, so code reacting to them shows messages through
 * backgroundThreadShortToast rather than building a Toast directly.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One shared OkHttp client for every request of the app.
 */
public class ApiHelper {

    /**
     * Shared so that every call reuses one connection pool and dispatcher instead of creating a
     * new client for each request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends a GET for url on OkHttp's own thread; the callback runs on that thread too.
     */
    public static void getUrlInstance(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Shows a short toast from any thread by posting it to the main looper.
     */
    public static void backgroundThreadShortToast(final Context context, final String message) {
        // A Handler bound to the main looper queues the toast there, because Toast needs a thread
        // that has a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
