/*
 * Builds a request signature. Parameters are collected in a key-sorted map, concatenated, joined
 * with a fixed salt, and hashed with Md5Util. The sorted TreeMap makes the result independent of
 * the order of put calls, and putting a key again replaces its earlier value.
 */
package app.sdk.core;

import java.util.TreeMap;

public class ParamBuilder {

    private TreeMap<String, Object> params;

    public ParamBuilder setClientTime(long value) {
        return put("clientTime", value);
    }

    public ParamBuilder setTicket(String value) {
        return put("ticket", value);
    }

    public ParamBuilder put(String key, Object value) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * For example, put("b", 2) then put("a", 1) yields "a=1b=2", followed by the salt, before
     * hashing. There are no separators between pairs, and a null value appears as "null". With no
     * put calls at all, this throws.
     */
    public String build() {
        if (params == null) {
            throw new IllegalArgumentException("param map is empty");
        }

        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key));
        }
        sb.append("YOUR_SIGN_SALT");
        return Md5Util.md5(sb.toString());
    }
}
