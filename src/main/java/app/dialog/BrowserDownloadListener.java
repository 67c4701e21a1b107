/*
 * Click handler for the ThirdLoginDialog submit button: it opens a fixed web address through the
 * dialog's tryStartActivity, shows a toast when that fails, and dismisses the dialog either way.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.sdk.core.SdkHelper;

class BrowserDownloadListener implements View.OnClickListener {

    final ThirdLoginDialog dialog;

    BrowserDownloadListener(ThirdLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.market.example/"));
        if (!dialog.tryStartActivity(dialog.activity, intent)) {
            SdkHelper.showToast(dialog.activity, "无法打开浏览器下载最新版示例市场客户端");
        }
        dialog.dismiss();
    }
}
