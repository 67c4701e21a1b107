/*
 * Turns a request object into a Volley POST. The constructor fixes the URL from the subclass's
 * path. execute then merges the common parameters (app identity, channel, timestamp and salted MD5
 * sign) with every @ParamName field found by reflection, and queues the request on one shared
 * queue. Subclasses assign their fields after super() returns, so execute must only run once they
 * are filled. Replies and errors come back through this object's listener methods and are
 * forwarded to the ResultCallback.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.ChannelUtils;
import app.sdk.core.LogUtils;
import app.sdk.core.Md5Util;
import app.sdk.core.SdkHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * One queue serves every request in the process; it is built lazily from the context of the
     * first request that executes.
     */
    private static RequestQueue requestQueue;

    /**
     * All instance fields here are transient, so putAnnotatedFields skips them and they are never
     * sent.
     */
    private transient Context context;
    private transient String path;
    private transient String url;
    private transient String tag;
    /**
     * Always POST. A subclass field named method is a separate private field and only becomes the
     * "method" body parameter.
     */
    private transient int method = Request.Method.POST;
    private transient ResultCallback callback;

    public BaseRequest(Context context, String path, ResultCallback callback) {
        this.context = context.getApplicationContext();
        this.path = path;
        this.callback = callback;
        // buildUrl reads path, so path must be assigned first; the test or production host is
        // chosen here, at construction, not at execute.
        this.url = buildUrl();
        this.tag = getClass().getSimpleName();
    }

    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            synchronized (Volley.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
            }
        }
        return requestQueue;
    }

    protected static String createSign(long timestamp) {
        // The millisecond timestamp is put before a fixed salt; buildCommonParams sends the same
        // timestamp as t, so the server can recompute sk.
        String input = timestamp + "YOUR_SIGN_SALT";
        return Md5Util.md5(input);
    }

    private String buildUrl() {
        // With connectTestServer set, the base comes from a system property or its built-in
        // default; otherwise the production base is used.
        String domain = YYHSDKAPI.connectTestServer ? System.getProperty("yyh.test.server", "http://203.0.113.10:8081/vendor-usersdk") : "https://api.vendor.example/vendor-usersdk";
        return String.format("%s/%s", domain, path);
    }

    private void putAnnotatedFields(Map<String, String> map) {
        Class<?> clazz = getClass();
        // Walks from the concrete class up to BaseRequest inclusive, so fields declared in
        // intermediate subclasses are sent too.
        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields.length > 0) {
                for (Field field : fields) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                        continue;
                    }

                    // Any non-static, non-transient field must be annotated; otherwise execute
                    // throws IllegalArgumentException before anything is queued.
                    if (!field.isAnnotationPresent(ParamName.class)) {
                        throw new IllegalArgumentException("The field " + field.getName() + " must be configured ParamName annotation");
                    }

                    String name = field.getAnnotation(ParamName.class).value().trim();
                    if ("".equals(name)) {
                        throw new IllegalArgumentException("The field " + field.getName() + " cannot be empty");
                    }

                    field.setAccessible(true);
                    Object value = null;
                    try {
                        value = field.get(this);
                        // Null fields are left out. Other values go through toString, so an int
                        // amount of 0 is sent as "0". A repeated name overwrites the earlier map
                        // entry.
                        if (value != null) {
                            map.put(name, value.toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (clazz != BaseRequest.class) {
                clazz = clazz.getSuperclass();
            } else {
                clazz = null;
            }
        }
    }

    private Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", String.valueOf(SdkHelper.getAppId()));
        params.put("app_key", SdkHelper.getAppKey());
        params.put("sdk_version_name", SdkHelper.getSdkVersion());
        params.put("apiVer", String.valueOf(1));
        params.put("channel", ChannelUtils.getChannel(context));

        // t and sk share one timestamp taken when execute runs, not when the request was built.
        long timestamp = System.currentTimeMillis();
        params.put("t", String.valueOf(timestamp));
        params.put("sk", createSign(timestamp));
        return params;
    }

    public void execute() {
        // With no context, nothing is sent and the callback is never called.
        if (context == null) {
            return;
        }

        Map<String, String> params = buildCommonParams();
        // Annotated fields are added after the common ones, so on a key clash the field's value
        // wins.
        putAnnotatedFields(params);

        ParamsStringRequest request = new ParamsStringRequest(method, url, this, this);
        request.setParams(params);

        LogUtils.info("VendorRequest", tag + " - " + url);
        // The first attempt gets a 7 second timeout and there is one retry; a backoff multiplier
        // of 1.0 makes Volley double the timeout, so the retry waits up to 14 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(7 * 1000, 1, 1.0F));
        getRequestQueue(context).add(request);
    }

    @Override
    public void onResponse(String response) {
        // Volley delivers on the main thread; with no callback, the reply is dropped and not
        // logged.
        if (callback != null) {
            LogUtils.info("VendorRequest", tag + " - " + response);
            callback.onSuccess(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            LogUtils.error("VendorRequest", tag + " - " + error.getMessage());
            // The VolleyError is handed over as the Exception; a null message is logged as "null".
            callback.onFailure(error);
        }
    }
}
