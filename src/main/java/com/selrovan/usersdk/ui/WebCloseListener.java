package com.selrovan.usersdk.ui;

import android.view.View;

class WebCloseListener implements View.OnClickListener {
    final YYHWebActivity activity;

    WebCloseListener(YYHWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
