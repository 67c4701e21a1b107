/*
 * Lazily creates one process-wide instance. On construction it reads the channel JSON from the
 * app's own installed APK through ChannelDecoder and parses it into a ChannelConfig. getChannel
 * then looks up one fixed key. A missing package, an empty read or bad JSON leaves config null, so
 * lookups return null.
 */
package app.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;

public class ChannelManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ChannelManager instance;
    private ChannelConfig config;

    private ChannelManager(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        File apk = new File(packageInfo.applicationInfo.sourceDir);
        String json = ChannelDecoder.readChannel(apk, "CHANNEL_KEY_PLACEHOLDER");
        if (!TextUtils.isEmpty(json)) {
            try {
                config = ChannelConfig.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the context passed on the first call is used; later calls ignore their argument.
     */
    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(context);
                }
            }
        }
        return instance;
    }

    private String lookup(String key) {
        return config != null ? config.getValue(key) : null;
    }

    public String getChannel() {
        // Matching is case-insensitive through ChannelConfig.getValue.
        return lookup("SelroVanChannel");
    }

}
