/*
 * Progress dialog whose style, layout and message view are looked up by name. Touches outside do
 * not cancel it. setMessage returns this, so it can be chained between construction and show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.sdk.core.ResourceUtil;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "YYHProgressDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "yyh_dialog_progress"));
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialog setMessage(String message) {
        // Works right after construction, because setContentView in the constructor already
        // attached the layout.
        TextView textView = (TextView) findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_msg"));
        textView.setText(message);
        return this;
    }
}
