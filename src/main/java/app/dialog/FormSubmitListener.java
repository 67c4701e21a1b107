/*
 * Submit handler for FormDialog that passes the clicked view and form to the dialog's callback.
 * Nothing happens when no callback is set or the form reports invalid, and isFormValid is only
 * called when a callback exists.
 */
package app.dialog;

import android.view.View;

import com.selrovan.usersdk.widget.WidgetYYHFormView;

class FormSubmitListener implements View.OnClickListener {

    final FormDialog dialog;
    final WidgetYYHFormView formView;

    FormSubmitListener(FormDialog dialog, WidgetYYHFormView formView) {
        this.dialog = dialog;
        this.formView = formView;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null && formView.isFormValid()) {
            dialog.callback.onSubmit(v, formView);
        }
    }
}
