/*
 * Builds a small confirm dialog with a positive button that calls the callback from setCallback
 * and a negative button that dismisses. It needs only a Context and can be cancelled by back or an
 * outside tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

public class PayCancelDialog extends Dialog {

    public interface PayCancelCallback {
        void onClick(View view);
    }

    /**
     * Read by PayCancelPositiveListener on each click; while it is null, the positive button does
     * nothing.
     */
    PayCancelCallback callback;

    public PayCancelDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "YYHDialogTheme"));
        // A fixed width from 300 dp and a wrapped height, instead of the DisplayUtils params used
        // elsewhere.
        int dialogWidth = SdkHelper.dpToPx(context, 300);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(createContentView(), params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private View createContentView(){
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_pay_cancel_dialog"), null);
        Button yes = (Button) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_pay_cancel_positive_button"));
        Button no = (Button) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_pay_cancel_negative_button"));

        yes.setOnClickListener(new PayCancelPositiveListener(this));
        no.setOnClickListener(new PayCancelNegativeListener(this));

        return dialogView;
    }

    public PayCancelDialog setCallback(PayCancelCallback callback) {
        this.callback = callback;
        return this;
    }
}
