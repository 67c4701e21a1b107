/*
 * Click listener for the charge activity that treats any tap as a back press.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

class ChargeBackClickListener implements View.OnClickListener {
    final YYHChargeActivity activity;

    ChargeBackClickListener(YYHChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
