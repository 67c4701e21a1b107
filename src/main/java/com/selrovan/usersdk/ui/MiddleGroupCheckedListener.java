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
        // NO_ID means the selection was cleared. It is ignored so that resets from other groups
        // do not cascade.
        if (checkedId != View.NO_ID) {
            activity.resetRadioGroup(activity.topGroup, activity.topListener);
            activity.resetRadioGroup(activity.bottomGroup, activity.bottomListener);
            // Clearing the input makes the watcher show 0. Updating afterwards replaces that with
            // this preset's amount.
            activity.clearInput();
            activity.updateAmountText();
        }
    }
}
