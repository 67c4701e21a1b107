/*
 * Asks the server to verify the calling app, sending the package name of the given context.
 */
package app.user.request;

import android.content.Context;

public class PackageVerifyRequest extends BaseRequest {

    @ParamName("package_name")
    private String packageName;

    public PackageVerifyRequest(Context context, ResultCallback callback) {
        super(context, "cpapp/verify.json", callback);

        packageName = context.getPackageName();
    }
}
