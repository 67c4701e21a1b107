/*
 * Builds a non-cancellable notice dialog with a title, HTML content, an optional link line and a
 * checkbox, filled through setters that return the dialog for chaining. The integer type controls
 * the checkbox: type 10200 hides it, and the close listener reads the type to decide whether to
 * save its state. The two-argument constructor takes orientation from the global YYHSDKAPI.cpInfo.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;

import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;

public class NotificationDialog extends Dialog {

    /**
     * Package-private so NotificationCloseListener can read it when the dialog closes.
     */
    int type;

    /**
     * These views are assigned in createContentView, which runs from the constructor, so the
     * setters work before show.
     */
    private TextView contentView;
    private TextView linkView;
    private TextView titleView;

    public NotificationDialog(Activity activity, int type) {
        this(activity, type, YYHSDKAPI.cpInfo.orientation);
    }

    public NotificationDialog(Activity activity, int type, int orientation) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        this.type = type;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            addContentView(createContentView(), DisplayUtils.getDialogLayoutParams(activity));
        } else {
            addContentView(createContentView(), DisplayUtils.getWideLayoutParams(activity));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private View createContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_notification_dialog"), null);
        ImageView iv_close = (ImageView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        contentView = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_content"));
        titleView = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "page_title"));
        linkView = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_link"));
        CheckBox checkBox = (CheckBox) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_ckbnomorealert"));

        // Makes links inside the HTML content tappable rather than only displayed.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // this type offers no "don't show again" option
        if (type == 10200) {
            checkBox.setVisibility(View.GONE);
        }

        iv_close.setOnClickListener(new NotificationCloseListener(this, checkBox));
        return dialogView;
    }

    public NotificationDialog setContent(String content) {
        // Html.fromHtml parses the string, so tags are rendered rather than shown as text.
        contentView.setText(Html.fromHtml(content));
        return this;
    }

    public NotificationDialog setLink(String link) {
        // A null or empty link leaves the link view as it is, so it does not hide a link set by an
        // earlier call.
        if (!TextUtils.isEmpty(link)) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(link);
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
            // the text into links.
            linkView.setAutoLinkMask(Linkify.ALL);
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public NotificationDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }
}
