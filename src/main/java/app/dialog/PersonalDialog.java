/*
 * Builds its view once, in the constructor, before the dialog is shown. The style, layout and
 * content view are looked up by name through ResourceUtil, so resources with these exact names
 * must exist at runtime.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;

/**
 * Dialog that shows the personal layout at wide width. Taps on the content text go to
 * OpenAccountPageClickListener with this dialog.
 */
public class PersonalDialog extends Dialog {

    /**
     * Package-visible, so other classes in app.dialog can reach the hosting activity.
     */
    Activity activity;

    public PersonalDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        this.activity = activity;
        addContentView(createView(), DisplayUtils.getWideLayoutParams(activity));
    }

    private View createView() {
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_personal_dialog"), null);
       
        // Looked up in the inflated tree rather than through the dialog, because addContentView
        // has not attached the view yet.
        TextView dialogContentView = (TextView) view.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_content"));
        dialogContentView.setOnClickListener(new OpenAccountPageClickListener(this));
        return view;
    }

}
