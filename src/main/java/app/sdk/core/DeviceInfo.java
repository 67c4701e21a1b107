/*
 * Reads the device id from TelephonyManager and returns an empty string instead of null when the
 * service is absent, when the id is null, or when reading it throws.
 */
package app.sdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    /**
     * 设备号, 读取不到时返回 ""
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
