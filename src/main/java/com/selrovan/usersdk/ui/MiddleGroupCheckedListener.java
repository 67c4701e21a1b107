package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.RadioGroup;

class MiddleGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final YYHChargeActivity activity;

    MiddleGroupCheckedListener(YYHChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared selection (-1) is ignored so that resets from other groups do not loop back.
        if (checkedId != View.NO_ID) {
            activity.resetRadioGroup(activity.topGroup, activity.topListener);
            activity.resetRadioGroup(activity.bottomGroup, activity.bottomListener);
            // Order matters: the cleared input sets the amount text to 0, and the update then
            // shows this preset.
            activity.clearInput();
            activity.updateAmountText();
        }
    }
}
