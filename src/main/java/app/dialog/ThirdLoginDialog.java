/*
 * Builds a non-cancellable dialog with a message, a submit button and a close icon, with the texts
 * set afterwards through setMessage and setSubmitText. The submit listener calls tryStartActivity
 * with the stored activity to open a browser, then dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;

import java.util.List;

public class ThirdLoginDialog extends Dialog {


    /**
     * Package-private so BrowserDownloadListener can launch from it and show its toast.
     */
    Activity activity;

    private Button submitButton;
    private TextView messageView;

    public ThirdLoginDialog(Activity activity, int orientation) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        this.activity = activity;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            addContentView(createContentView(), DisplayUtils.getDialogLayoutParams(activity));
        } else {
            addContentView(createContentView(), DisplayUtils.getWideLayoutParams(activity));
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View createContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_dialog_third_login"), null);
        View closeView = dialogView.findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        closeView.setOnClickListener(new ThirdLoginCloseListener(this));

        messageView = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "tv_message"));
        submitButton = (Button) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "btn_submit"));

        submitButton.setOnClickListener(new BrowserDownloadListener(this));

        return dialogView;
    }


    /**
     * Returns true only if some activity resolves the intent and startActivity does not throw
     * ActivityNotFoundException; a null list, an empty list or that exception gives false.
     */
    final boolean tryStartActivity(Context context, Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the flag is
        // added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setSubmitText(String text) {
        // submitButton is assigned during construction, so this works before show.
        this.submitButton.setText(text);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
