/*
 * Click listener that acts as a back button by forwarding to the pay hub activity's onBackPressed.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

class PayHubBackListener implements View.OnClickListener {

    final YYHPayHubActivity activity;

    PayHubBackListener(YYHPayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
