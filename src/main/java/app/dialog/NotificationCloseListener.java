/*
 * Close-icon handler for NotificationDialog that saves checkbox state for type 10100 only, then
 * dismisses.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

import app.account.login.PreferenceHelper;

class NotificationCloseListener implements View.OnClickListener {

    final CheckBox checkBox;
    final NotificationDialog dialog;

    NotificationCloseListener(NotificationDialog dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // remember whether this notification should be shown again
        if (dialog.type == 10100) {
            // The stored value is the inverse of the box: checked stores false, unchecked stores
            // true. For other types the checkbox state is dropped.
            PreferenceHelper.putBoolean(dialog.getContext(), "key_if_show_cp_notification_dialog", !checkBox.isChecked());
        }
        dialog.dismiss();
    }
}
