package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.RadioGroup;

class BottomGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final YYHChargeActivity activity;

    BottomGroupCheckedListener(YYHChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 comes from a cleared selection. It is ignored so that resets by sibling groups do not
        // loop.
        if (checkedId != View.NO_ID) {
            activity.resetRadioGroup(activity.topGroup, activity.topListener);
            activity.resetRadioGroup(activity.middleGroup, activity.middleListener);
            // Must run before updateAmountText, because clearing the input resets the shown amount
            // to 0.
            activity.clearInput();
            activity.updateAmountText();
        }
    }
}
