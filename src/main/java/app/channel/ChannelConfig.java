/*
 * Holds channel settings parsed from a flat JSON object. The "version" key becomes an int, and
 * every other key becomes an Entry, appended in the order the JSON keys iterate. getValue searches
 * those entries without regard to case. ChannelManager builds this object from the text that
 * ChannelDecoder reads out of the APK. parse never sets name or label, so toString prints null for
 * them unless a caller assigns them.
 */
package app.channel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfig {

	/**
	 * Mutable key/value pair. Keys keep their original case; only getValue ignores case when
	 * matching.
	 */
	public static class Entry {

        public String key;
        public String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

    public int version;
    public String name;
    public String label;
    public List<Entry> entries;

    /**
     * Returns null for an empty object. A "version" value that is not a decimal integer throws
     * NumberFormatException. Example: {"version":"2","ch":"x"} gives version 2 and one entry ch=x.
     */
    public static ChannelConfig parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.length() <= 0) {
            return null;
        }
        ChannelConfig config = new ChannelConfig();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = jsonObject.getString(key);
            if ("version".equals(key)) {
                config.version = Integer.parseInt(value);
            } else {
                // entries stays null until a key other than "version" appears, so a JSON object
                // holding only "version" leaves it null.
                if (config.entries == null) {
                    config.entries = new LinkedList<Entry>();
                }
                config.entries.add(new Entry(key, value));
            }
        }
        return config;
    }

    /**
     * Linear scan where the first match wins. If two keys differ only in case, the one iterated
     * earlier is returned. Returns null when the key is absent or there are no entries.
     */
    public String getValue(String key) {
        if (key == null || entries == null || entries.size() == 0) {
            return null;
        }
        for (Entry entry : entries) {
            if (key.equalsIgnoreCase(entry.key)) {
                return entry.value;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(" ").append(version).append(" ").append(label);
        if (entries != null && entries.size() > 0) {
            for (Entry entry : entries) {
                // sb is never empty here because the header line was already appended, so each
                // entry starts on its own line.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(entry.key).append("=").append(entry.value);
            }
        }
        return sb.toString();
    }

}
