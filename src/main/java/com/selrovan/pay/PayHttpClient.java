/*
 * Sends form-encoded HTTP requests one at a time on a single worker thread and delivers each
 * outcome to an OrderQueryListener on the main thread. requestAsync queues an HttpRequestTask on
 * the shared instance's executor. The task opens the connection, writes an optional body and reads
 * the whole response. It then posts either a SuccessCallbackTask or an ErrorCallbackTask to the
 * main-looper handler, and the first failing step posts an error and ends the task.
 */
package com.selrovan.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台线程发送 HTTP 请求，并在主线程回调结果
 */
class PayHttpClient {

    private static final PayHttpClient _instance = new PayHttpClient();
    /**
     * One core thread, one maximum thread and an unbounded queue, so requests run strictly in
     * submission order and never in parallel.
     */
    private Executor executor = new ThreadPoolExecutor(1, 1,
            1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    /**
     * Every listener call is posted through this handler, so onSuccess and onError run on the main
     * thread and never on the worker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    static void requestAsync(Context context, String url, List<Pair<String, String>> params, OrderQueryListener queryListener) {
        _instance.executor.execute(new HttpRequestTask(context, url, params, queryListener));
    }

    private static class SuccessCallbackTask implements Runnable {
        private OrderQueryListener callback;
        private String result;

        SuccessCallbackTask(OrderQueryListener callback, String result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            callback.onSuccess(result);
        }
    }

    private static class ErrorCallbackTask implements Runnable {
        private OrderQueryListener callback;
        private Exception error;

        ErrorCallbackTask(OrderQueryListener callback, Exception error) {
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {
            callback.onError(error);
        }
    }

    private static class HttpRequestTask implements Runnable {

        Context context;
        String url;
        List<Pair<String, String>> params;
        OrderQueryListener callback;

        HttpRequestTask(Context context, String url, List<Pair<String, String>> params,
                        OrderQueryListener callback) {
            this.context = context;
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        /**
         * Both timeouts are 8 seconds; exceeding them throws an IOException subclass, which run
         * turns into an error callback.
         */
        private HttpURLConnection openConnection() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(8 * 1000);
            connection.setConnectTimeout(8 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            return connection;
        }

        private void writeRequestBody(HttpURLConnection connection) throws IOException {
            byte[] content;
            // With null or empty params no body is sent and the request method stays at the
            // connection's default.
            if ((content = encodeParams(params)) != null) {
                try {
                    connection.setRequestMethod("POST");
                } catch (ProtocolException e) {
                    throw new IllegalArgumentException(e);
                }
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // try-with-resources closes the output stream even when write fails, and the
                // IOException still reaches run.
                try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                    dos.write(content);
                }
            }
        }

        private byte[] readResponse(InputStream inputStream) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count = 0;
            try {
                // Copies in 8 KB chunks until read returns a non-positive count. The stream is
                // closed in finally either way, and a failed close is only printed.
                while ((count = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bos.toByteArray();
        }

        private byte[] encodeParams(List<Pair<String, String>> params) {
            byte[] content = null;
            if (params != null && !params.isEmpty()) {
                StringBuilder encodeBuilder = new StringBuilder();
                JSONObject paramsJson = new JSONObject();
                try {
                    for (Pair<String, String> param : params) {
                        // Each key and value is URL-encoded on its own and stored in a JSON
                        // object, where a duplicate key overwrites the earlier value. For example,
                        // [("orderId","a b")] becomes the body params={"orderId":"a+b"}.
                        paramsJson.put(URLEncoder.encode(param.first, "UTF-8"), URLEncoder.encode(param.second, "UTF-8"));
                    }
                    encodeBuilder.append(URLEncoder.encode("params", "UTF-8"));
                    encodeBuilder.append('=').append(paramsJson.toString());
                    content = encodeBuilder.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Encoding not supported: UTF-8", e);
                } catch (JSONException e) {
                    throw new RuntimeException("Json JSONException");
                }
            }
            return content;
        }

        @Override
        public void run() {
            // Each step has its own try, so an IOException from opening, writing or reading posts
            // one ErrorCallbackTask and returns before the later steps run.
            HttpURLConnection connection;
            try {
                connection = openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    _instance.mainHandler.post(new ErrorCallbackTask(callback, e));
                }
                return;
            }

            try {
                writeRequestBody(connection);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    _instance.mainHandler.post(new ErrorCallbackTask(callback, e));
                }
                return;
            }

            byte[] content;
            try {
                // getInputStream throws IOException for HTTP error statuses, so those responses
                // reach onError rather than onSuccess.
                content = readResponse(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    _instance.mainHandler.post(new ErrorCallbackTask(callback, e));
                }
                return;
            }

            // Decodes with the platform default charset.
            String decodeContent = new String(content);
            // With a null listener the request is still sent, but its outcome is dropped.
            if (callback != null) {
                _instance.mainHandler.post(new SuccessCallbackTask(callback, decodeContent));
            }
        }
    }
}
