/*
 * Builds a non-cancellable dialog around a WidgetYYHFormView whose title, button label and help
 * line depend on an integer form type, which also goes to the form view through setUseType. The
 * submit listener checks the form and forwards to the callback from setCallback, while the close
 * icon only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.usersdk.widget.WidgetYYHFormView;

import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;

public class FormDialog extends Dialog {

    public interface FormSubmitCallback {
        void onSubmit(View view, WidgetYYHFormView formView);
    }

    private int formType;

    /**
     * Package-private so FormSubmitListener can read it at click time; while it is null, submits
     * are ignored.
     */
    FormSubmitCallback callback;

    public FormDialog(Activity activity, int formType, int orientation) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        this.formType = formType;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            addContentView(createContentView(), DisplayUtils.getDialogLayoutParams(activity));
        } else {
            addContentView(createContentView(), DisplayUtils.getWideLayoutParams(activity));
        }
        // Only the close icon dismisses; back and outside taps do not.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View createContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_dialog"), null);
        WidgetYYHFormView formView = (WidgetYYHFormView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_set_content"));
        Button submitBtn = (Button) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_submit"));
        TextView title = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "page_title"));
        ImageView cancelImg = (ImageView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        TextView helpTitle = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_account_help_qq"));

        // Types 7, 4, 3, 5 and 8 set the title and button text; any other value keeps the layout's
        // own texts and the help line's default visibility.
        if (formType == 7) {            // 验证原手机号
            title.setText("验证原手机号");
            submitBtn.setText("验证");
            // Type 7 is the only one that shows the help line.
            helpTitle.setVisibility(View.VISIBLE);
        } else if (formType == 4) {     // 绑定新手机号
            title.setText("绑定新手机号");
            submitBtn.setText("确认绑定");
            helpTitle.setVisibility(View.GONE);
        } else if (formType == 3) {      // 绑定手机号
            title.setText("绑定手机号");
            submitBtn.setText("确认绑定");
            helpTitle.setVisibility(View.GONE);
        } else if (formType == 5) {      // 修改密码
            title.setText("修改密码");
            submitBtn.setText("确认修改");
            helpTitle.setVisibility(View.GONE);
        } else if (formType == 8) {      // 设置密码
            title.setText("设置密码");
            submitBtn.setText("确认");
            helpTitle.setVisibility(View.GONE);
        }

        // Runs for every type, including values not matched above.
        formView.setUseType(formType);

        submitBtn.setOnClickListener(new FormSubmitListener(this, formView));
        cancelImg.setOnClickListener(new FormCloseListener(this));
        return dialogView;
    }

    /**
     * Returns this for chaining; it may also be set after show, because the listener reads the
     * field on each click.
     */
    public FormDialog setCallback(FormSubmitCallback callback) {
        this.callback = callback;
        return this;
    }
}
