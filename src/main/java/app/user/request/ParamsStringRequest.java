/*
 * A Volley StringRequest whose POST body comes from a map that BaseRequest fills in before
 * queueing.
 */
package app.user.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class ParamsStringRequest extends StringRequest {

    private Map<String, String> params;

    ParamsStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley calls this to build the body; it returns null until setParams runs, which execute
        // always does before queueing.
        return params;
    }
}
