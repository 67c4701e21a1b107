/*
 * Reports whether an active network is connected or connecting. It returns false for a null
 * context, a missing ConnectivityManager or no active network. LogWriter uses it to choose between
 * uploading now and queuing to the file.
 */
package app.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkCheck {

    static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
}
