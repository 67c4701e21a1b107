/*
 * Watches the custom amount field of the charge screen. Any typed text clears all three preset
 * radio groups and recomputes the amount, and an emptied field sets the shown amount to 0.
 */
package com.selrovan.usersdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
    final YYHChargeActivity activity;

    AmountTextWatcher(YYHChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Null or empty text counts as no custom amount.
        if (editable != null && editable.length() > 0) {
            activity.resetRadioGroup(activity.topGroup, activity.topListener);
            activity.resetRadioGroup(activity.bottomGroup, activity.bottomListener);
            activity.resetRadioGroup(activity.middleGroup, activity.middleListener);
            activity.updateAmountText();
        } else {
            // Only the label is reset here; updateAmountText is not called.
            activity.amountText.setText(String.valueOf(0));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
