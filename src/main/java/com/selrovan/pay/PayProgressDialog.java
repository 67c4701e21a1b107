/*
 * Progress dialog that cannot be dismissed by touching outside it; its style, layout and message
 * view are looked up by name through ResourceUtil at runtime.
 */
package com.selrovan.pay;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class PayProgressDialog extends Dialog {

    public PayProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "pay_progress_dialog"));
        setContentView(ResourceUtil.getLayoutId(getContext(), "pay_dialog_progress_layout"));
        setCanceledOnTouchOutside(false);
    }

    public PayProgressDialog setMessage(String message) {
        // If the layout has no view named progress_dialog_msg, findViewById returns null and
        // setText throws NullPointerException. The method returns this for chaining.
        TextView textView = (TextView) findViewById(ResourceUtil.getId(getContext(), "progress_dialog_msg"));
        textView.setText(message);
        return this;
    }
}
